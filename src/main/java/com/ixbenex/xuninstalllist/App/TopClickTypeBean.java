/*
 * Event posted on EventBus by AutoThread, pairing a TopClickType with a message. SHOW carries the
 * text to display, and EXIT carries an empty string.
 */
package com.ixbenex.xuninstalllist.App;

public class TopClickTypeBean {
    private TopClickType mTopClickType;
    private String msg;

    public TopClickTypeBean(TopClickType topClickType, String msg) {
        mTopClickType = topClickType;
        this.msg = msg;
    }

    public TopClickType getTopClickType() {
        return mTopClickType;
    }

    public void setTopClickType(TopClickType topClickType) {
        mTopClickType = topClickType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
