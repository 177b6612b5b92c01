/*
 * One saved image in the history table: its file path (unique), the save type tag ("cut" or
 * "edit") and the time it was saved. HistoryBeanDao maps it to HISTORY_BEAN.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

public class HistoryBean {
    private Long id;
    private String imgPath;
    private String saveType;
    private String time;

    public HistoryBean(Long id, String imgPath, String saveType, String time) {
        this.id = id;
        this.imgPath = imgPath;
        this.saveType = saveType;
        this.time = time;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSaveType() {
        return this.saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
