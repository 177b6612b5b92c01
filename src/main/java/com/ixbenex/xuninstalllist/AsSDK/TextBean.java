package com.ixbenex.xuninstalllist.AsSDK;

/**
 * A leaf node's text with its bounds on screen and the point to tap (the centre of the bounds).
 */
public class TextBean {
    private String text;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int clickX;
    private int clickY;

    public TextBean(String text, int left, int right, int top, int bottom, int clickX, int clickY) {
        this.text = text;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.clickX = clickX;
        this.clickY = clickY;
    }

    public String getText() {
        return text;
    }

    public int getClickX() {
        return clickX;
    }

    public int getClickY() {
        return clickY;
    }
}
