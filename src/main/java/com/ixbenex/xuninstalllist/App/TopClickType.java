package com.ixbenex.xuninstalllist.App;

/**
 * Commands and notices posted on EventBus for the floating control.
 */
public enum TopClickType {
    PAUSE,//暂停
    RESUME,//恢复
    EXIT,//运行结束
    SHOW//显示文字
}
