package com.bravero.iktchen.entity;

/**
 * A device category (factory/getDeviceList) or a product of one (factory/getProductList).
 */
public class SelectDeviceData {

    private int id;
    private String name;
    private int category_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCategory_id() {
        return category_id;
    }
}
