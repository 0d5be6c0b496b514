/*
 * Gift description made of five strings set once by the constructor, with getters for all but
 * gift_cartoon.
 */
package com.norviza.clubprogram.easemob.domain;

public class EaseGift {

    private String count;
    private String gift_cartoon;
    private String gift_diamond;
    private String gift_name;
    private String gift_url;

    /**
     * The argument order is url, name, diamond, cartoon, count, which is not the field order; all
     * five are Strings, so a swapped pair still compiles.
     */
    public EaseGift(String gift_url, String gift_name, String gift_diamond, String gift_cartoon, String count) {
        this.gift_url = gift_url;
        this.gift_name = gift_name;
        this.gift_diamond = gift_diamond;
        this.gift_cartoon = gift_cartoon;
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public String getGift_diamond() {
        return gift_diamond;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_url() {
        return gift_url;
    }
}
