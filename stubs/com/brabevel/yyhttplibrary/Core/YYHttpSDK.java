// Stand-in for the maker's backend library (yyhttplibrary): no backend here; init() only keeps
// what it is given.
package com.brabevel.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {

    private static final YYHttpSDK sInstance = new YYHttpSDK();

    private Context mContext;
    private String mVersion;
    private String mDeviceId;

    public static YYHttpSDK getInstance() {
        return sInstance;
    }

    public void init(Context context, String version, String deviceId) {
        mContext = context;
        mVersion = version;
        mDeviceId = deviceId;
    }
}
