/*
 * Lists the picture tools offered to the user. Each tool has a display name, a short description,
 * a drawable icon, two flags and the activity class to open. The constructor takes vip before as,
 * while the fields are declared the other way round, so arguments must follow the constructor's
 * order. The setters change the single shared enum constant, so any change is seen everywhere for
 * the rest of the process.
 */
package com.ixbenex.xuninstalllist.CutTool;

import com.ixbenex.xuninstalllist.R;

//切图
public enum ToolEnum {
    /**
     * Every entry currently targets WebToPngActivity, and both flags are false in all of them.
     */
    WaterPng("水印图片","给图片添加任意水印",R.drawable.tool_water,false,false, WebToPngActivity.class),
    DrawPng("自由绘图","自由绘制任意图片",R.drawable.tool_draw,false,false, WebToPngActivity.class),
    EditPng("图片裁剪","对图片进行任意裁剪",R.drawable.tool_edit,false,false, WebToPngActivity.class),
    WebToPng("网页转图片","将任意网页转为图片",R.drawable.tool_web,false,false, WebToPngActivity.class),
    APPPng("应用图标提取","提取已安装APP图标",R.drawable.tool_app,false,false, WebToPngActivity.class)
    ;
    private String name;
    private String detail;
    private int img;
    private boolean as;
    private boolean vip;
    private Class<?> cls;
    /**
     * Argument order is name, detail, icon resource, vip, as, then the class to open.
     */
    ToolEnum(String name, String detail, int img,boolean vip,boolean as,Class<?> cls) {
        this.name=name;
        this.detail=detail;
        this.img=img;
        this.vip=vip;
        this.as=as;
        this.cls=cls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAs() {
        return as;
    }

    public void setAs(boolean as) {
        this.as = as;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}
