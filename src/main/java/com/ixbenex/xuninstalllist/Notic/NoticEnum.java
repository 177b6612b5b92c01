/*
 * Defines the notifications the app can post, each pairing a display label with the numeric ID
 * that the notice SDK posts and cancels it under.
 */
package com.ixbenex.xuninstalllist.Notic;

/**
 * 类功能说明:通知栏的枚举
 */
public enum NoticEnum {
    /**
     * This is the only constant, so show() and hide() always use ID 6001.
     */
    CutNotic("通知栏截图",6001);

    private String name;
    private int noticID;

    NoticEnum(String name, int noticID) {
        this.name = name;
        this.noticID = noticID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoticID() {
        return noticID;
    }

    public void setNoticID(int noticID) {
        this.noticID = noticID;
    }
}
