package com.bravero.basecommom.entity;

import java.util.List;

/**
 * One page of a paged server list: the page number, the number of pages, the total count and the rows.
 */
public class PageList<T> {

    private int page;
    private int page_count;
    private int total;
    private List<T> list;

    public int getPage() {
        return page;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
