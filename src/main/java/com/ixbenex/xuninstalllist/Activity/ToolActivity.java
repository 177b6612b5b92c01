/*
 * Shows two fragments as swipeable pages in a ViewPager that is built in code rather than from a
 * layout.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixbenex.xuninstalllist.Fragment.CutToolFragment;
import com.ixbenex.xuninstalllist.Fragment.PhoneCutFragment;

/**
 * Hosts the screenshot settings (CutToolFragment) and the picture tools (PhoneCutFragment) as two
 * swipeable pages. Opened from the drawer of MainActivityPro.
 */
public class ToolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fragments are created once per onCreate and kept in the array, and the adapter
        // hands out these same instances.
        final Fragment[] fragments = {new CutToolFragment(this), new PhoneCutFragment(this)};
        ViewPager pager = new ViewPager(this);
        // The pager needs a view id because FragmentPagerAdapter names its fragments after the
        // container's id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position is only 0 or 1, since getCount returns the array length of two.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        setContentView(pager);
    }
}
