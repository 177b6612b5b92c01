/*
 * Holds the object that created it and serves as the people-matting SDK's result callback, which
 * receives a success flag, a float, a bitmap and a message.
 */
package com.ixbenex.xuninstalllist.Fragment;

import android.graphics.Bitmap;

import com.brabevel.peoplemattinglibrary.YYPeopleMattingSDK;

class MattingResultListener implements YYPeopleMattingSDK.OnMattingResult {
    // enclosing listener that created this callback
    final Object owner;

    MattingResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void result(boolean isSuccess, float per, Bitmap bitmap, String msg) {
    }
}
