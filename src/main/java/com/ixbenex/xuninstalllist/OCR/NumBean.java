package com.ixbenex.xuninstalllist.OCR;

/**
 * The daily OCR counter, stored as JSON ({"day":..., "num":...}) through Gson.
 */
public class NumBean {
    private String day;
    private int num;

    public NumBean(String day, int num) {
        this.day = day;
        this.num = num;
    }

    public String getDay() {
        return day;
    }

    public int getNum() {
        return num;
    }
}
