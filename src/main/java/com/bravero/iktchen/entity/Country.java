package com.bravero.iktchen.entity;

import java.io.Serializable;

/**
 * A country or region of the register screen's list: its English name, its Chinese name and the
 * pinyin of that name (the index letter in Chinese).
 */
public class Country implements Serializable {

    private String en;
    private String sc;
    private String pinyin;

    public String getEn() {
        return en;
    }

    public String getSc() {
        return sc;
    }

    public String getPinyin() {
        return pinyin;
    }
}
