package com.ixbenex.xuninstalllist.App;

/**
 * The overlay windows; each constant's name is its float-window tag and its key for the stored
 * position.
 */
public enum FloatEnum {
    CutView,
    PauseView
}
