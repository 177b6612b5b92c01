package com.ixbenex.xuninstalllist.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixbenex.xuninstalllist.AD.MyApp;

/**
 * Base of the app's activities: each one is handed to MyApp while it lives, so MyApp.exit() can
 * finish them all.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApp.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
