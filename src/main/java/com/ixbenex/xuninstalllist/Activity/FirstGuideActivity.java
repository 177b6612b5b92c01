/*
 * Runs a three-page first-run guide in a full-screen ViewPager with a SpringIndicator. The page
 * views are inflated once into mViewList, and the pager adapter adds and removes those same views
 * as pages come and go. The button on the last page records in DataUtil that the guide has been
 * shown, opens FirstActivity and finishes. The back key closes the guide only when pressed twice
 * within 2 seconds.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbenex.xuninstalllist.AD.FirstActivity;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import github.chenupt.springindicator.SpringIndicator;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends BaseActivity {

    ViewPager mIdViewpager;
    SpringIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_first_guide);
        initView();
        setViewpager();
    }

    private List<View> mViewList;

    private void setViewpager() {
        mViewList = new ArrayList<View>();

        View view01 = View.inflate(FirstGuideActivity.this, R.layout.activity_help01, null);
        mViewList.add(view01);

        View view02 = View.inflate(FirstGuideActivity.this, R.layout.activity_help02, null);
        mViewList.add(view02);

        View view03 = View.inflate(FirstGuideActivity.this, R.layout.activity_help03, null);

        TextView mIdStart = view03.findViewById(R.id.id_start);
        mIdStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtil.setHasShowGuide(FirstGuideActivity.this, true);
                startActivity(new Intent(FirstGuideActivity.this, FirstActivity.class));
                finish();
            }
        });
        mViewList.add(view03);

        MyAdapter adapter = new MyAdapter();
        mIdViewpager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it sees the pager with its three
        // pages.
        mIndicator.setViewPager(mIdViewpager);
    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cached view is detached but kept, so instantiateItem can add the same instance
            // again later; isViewFromObject can compare by identity because instantiateItem
            // returns the view itself.
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are 1-based, so positions 0, 1 and 2 give "1", "2" and "3".
            return (position + 1) + "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void initView() {
        mIdViewpager = findViewById(R.id.id_viewpager);
        mIndicator = findViewById(R.id.indicator);
    }

    /**
     * A starting value of 0 makes the first back press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning false without calling super stops the default back action from finishing
            // the activity.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        try {
            // Example: a press at time t shows the hint; another at t+1500 ms finishes, but one at
            // t+2500 ms shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.info("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
