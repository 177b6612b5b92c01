package com.ixbenex.xuninstalllist.AD;

import android.content.Intent;
import android.os.Bundle;

import com.ixbenex.xuninstalllist.Activity.BaseActivity;
import com.ixbenex.xuninstalllist.Activity.FirstGuideActivity;
import com.ixbenex.xuninstalllist.Activity.MainActivityPro;
import com.ixbenex.xuninstalllist.Util.DataUtil;

/**
 * The launcher: sets the app up, then opens the guide on the first run, else the main screen.
 * The guide's start button comes back here after marking itself seen.
 */
public class FirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        if (!DataUtil.getHasShowGuide(this)) {
            startActivity(new Intent(this, FirstGuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivityPro.class));
        }
        finish();
    }
}
