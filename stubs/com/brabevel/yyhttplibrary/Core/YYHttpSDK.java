// Stand-in for the maker's backend library (yyhttplibrary): no backend here, so init() has
// nothing to set up.
package com.brabevel.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {

    private static final YYHttpSDK sInstance = new YYHttpSDK();

    public static YYHttpSDK getInstance() {
        return sInstance;
    }

    public void init(Context context, String version, String deviceId) {
    }
}
