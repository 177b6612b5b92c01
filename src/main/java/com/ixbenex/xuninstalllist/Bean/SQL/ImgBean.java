/*
 * Holds one image entry's sort number, name, detail text and time string. ImgBean_Converter stores
 * lists of these as Gson JSON, where the field names become JSON keys. Renaming a field therefore
 * leaves that field empty when older stored rows are read.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

public class ImgBean {
    private int sortNum;
    private String imgName;
    private String imgDetail;
    private String time;

    public ImgBean(int sortNum, String imgName, String imgDetail, String time) {
        this.sortNum = sortNum;
        this.imgName = imgName;
        this.imgDetail = imgDetail;
        this.time = time;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getImgDetail() {
        return imgDetail;
    }

    public void setImgDetail(String imgDetail) {
        this.imgDetail = imgDetail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
