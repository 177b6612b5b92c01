/*
 * Shows saved images of one record type as a swipeable pager, starting at the position passed in
 * the intent. showViewPager re-queries the records by the flag and builds one ImgFragment per
 * record. It sets mPosition and mHistoryBean for the starting page, and its page listener keeps
 * them on the visible page. The share, crop, rotate and delete buttons all act on that current
 * record. Crop and rotate overwrite the file at the same path, delete removes the record, and each
 * then calls showViewPager to reload the whole pager from the database. ImgFragment taps call
 * showBottom to hide or show the top and bottom bars together.
 */
package com.ixbenex.xuninstalllist.ImgBrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.BaseActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.ImgUtil;
import com.ixbenex.xuninstalllist.Util.StateBarUtil;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImgActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout mIdRemain;
    ImageView mIdBack;
    TextView mIdPath;
    TextView mIdPositonNow;
    LinearLayout mIdTopLayout;
    ViewPager mIdViewPager;
    ImageView mIdShare;
    ImageView mIdEdit;
    ImageView mIdRotate;
    ImageView mIdDel;
    LinearLayout mIdBottomLayout;
    /**
     * Index of the visible page, used for both mHistoryBeanList and mFragmentArrayList, which are
     * built in the same order.
     */
    private int mPosition;
    private ArrayList<Fragment> mFragmentArrayList;
    private ImgFragment mImgFragment;
    private List<HistoryBean> mHistoryBeanList;
    private String mFlag;
    /**
     * Record behind the visible page; share, crop and rotate read its path.
     */
    private HistoryBean mHistoryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        initView();
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, mIdRemain);
        // Falls back to the first image when no position was passed.
        mPosition = getIntent().getIntExtra("position", 0);
        mFlag = getIntent().getStringExtra("flag");
        // initView must run first, because showViewPager writes into the path and counter views.
        showViewPager();
    }

    private void showViewPager() {
        mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAllByType(mFlag);
        // With no records left there is nothing to page through, so the activity closes; the
        // return keeps the code below from indexing an empty list.
        if (mHistoryBeanList.size() == 0) {
            finish();
            return;
        }
        mFragmentArrayList = new ArrayList<>();
        // mPosition must be below the list size here; onClick's delete branch moves it back by one
        // before calling this method again.
        mIdPath.setText(mHistoryBeanList.get(mPosition).getImgPath());
        mIdPositonNow.setText("(" + (mPosition + 1) + "/" + mHistoryBeanList.size() + ")");
        mHistoryBean = mHistoryBeanList.get(mPosition);
        // All pages are built up front, and each keeps its own path in its arguments.
        for (HistoryBean historyBean : mHistoryBeanList) {
            mFragmentArrayList.add(new ImgFragment(this, historyBean));
        }
        MyPagerAdapter mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentArrayList);
        mIdViewPager.setAdapter(mMyPagerAdapter);
        mIdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the current index, fragment and record aligned with the visible page, so
                // the buttons act on the image the user sees.
                mPosition = position;
                mImgFragment = (ImgFragment) mFragmentArrayList.get(position);
                mHistoryBean = mHistoryBeanList.get(position);
                mIdPath.setText(mHistoryBean.getImgPath());
                mIdPositonNow.setText("(" + (mPosition + 1) + "/" + mHistoryBeanList.size() + ")");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // No scroll animation. The current record and fragment are also set directly because
        // moving to the page that is already current may not call onPageSelected.
        mIdViewPager.setCurrentItem(mPosition, false);
        mImgFragment = (ImgFragment) mFragmentArrayList.get(mPosition);
    }

    public void showBottom() {
        // The top bar's visibility decides the new state, and the bottom bar follows it.
        if (mIdTopLayout.getVisibility() == View.VISIBLE) {
            mIdTopLayout.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
        } else {
            mIdTopLayout.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mIdRemain = findViewById(R.id.id_remain);
        mIdBack = findViewById(R.id.id_back);
        mIdPath = findViewById(R.id.id_path);
        mIdPositonNow = findViewById(R.id.id_positon_now);
        mIdTopLayout = findViewById(R.id.id_top_layout);
        mIdViewPager = findViewById(R.id.id_view_pager);
        mIdShare = findViewById(R.id.id_share);
        mIdEdit = findViewById(R.id.id_edit);
        mIdRotate = findViewById(R.id.id_rotate);
        mIdDel = findViewById(R.id.id_del);
        mIdBottomLayout = findViewById(R.id.id_bottom_layout);
        mIdBack.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        mIdEdit.setOnClickListener(this);
        mIdRotate.setOnClickListener(this);
        mIdDel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_share:
                //分享
                share(mHistoryBean.getImgPath());
                break;
            case R.id.id_edit:
                //自定义
                YYCutSDK.getInstance(this).cut(mHistoryBean.getImgPath(), true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                    @Override
                    public void result(boolean isOk, String err, Bitmap bitmap) {
                        if (isOk) {
                            ImgUtil.saveBitmapToFile(bitmap, new File(mHistoryBean.getImgPath()));
                            showViewPager();
                        }
                    }
                });
                break;
            case R.id.id_rotate:
                //旋转
                Bitmap bitmap = BitmapFactory.decodeFile(mHistoryBean.getImgPath());
                Bitmap rotate = ImgUtil.rotateBitmap(bitmap, 90);
                ImgUtil.saveBitmapToFile(rotate, new File(mHistoryBean.getImgPath()));
                showViewPager();
                break;
            case R.id.id_del:
                //删除
                try {
                    HistoryBeanSqlUtil.getInstance().delByPath(mHistoryBeanList.get(mPosition).getImgPath());
                    // Moves to the previous image after deleting. Deleting index 3 of 5 leaves 4
                    // records and shows index 2; deleting index 0 gives -1, which is clamped to 0.
                    mPosition--;
                    if (mPosition <= 0) {
                        mPosition = 0;
                    }
                    // An empty result closes the activity; otherwise showViewPager runs the same
                    // query again and rebuilds from it.
                    mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAllByType(mFlag);
                    if (mHistoryBeanList.size() == 0) {
                        finish();
                    } else {
                        showViewPager();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
        }
    }

    /**
     * 分享
     *
     * @param imgPath
     */
    private void share(String imgPath) {
        // An empty path gets the error toast and no share intent.
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.err("分享失败！");
        } else {
            Uri imgUri = Uri.fromFile(new File(imgPath));
            // From API level N on, sharing a file Uri with another app throws
            // FileUriExposedException, so a FileProvider content Uri replaces the plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(imgPath));
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            intent.setType("image/*");
            // The chooser is started from the application context, which is not an activity, so it
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, "分享到");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(chooser);
        }
    }

    /**
     * Serves the prebuilt fragment list; a new instance is set on the pager each time
     * showViewPager runs.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> mFragmentList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
            mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells ViewPager that every page is gone whenever a data
            // change is reported, so all pages are created again instead of old ones being kept.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are shown.
            return "";
        }


    }
}
