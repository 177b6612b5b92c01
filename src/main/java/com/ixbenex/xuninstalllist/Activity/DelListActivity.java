/*
 * Shows the shared pending-uninstall list (DataUtil.mDelList) in a grid, where the user can drop
 * entries, uninstall one app directly, or start the batch run. The adapter is built over that same
 * list object, so a removal in the grid also shrinks DataUtil.mDelList. onResume sets the
 * accessibility tip's visibility, refreshes the count, and closes the screen once the list is
 * empty. The start button goes through a network check, an occasional ad, then a permission check
 * and an accessibility check. Only then does it publish the list and a package-name set to
 * DataUtil and call MyApp's startThread.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.AsSDK.AsSDK;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.LayoutDialogUtil;
import com.ixbenex.xuninstalllist.Util.RandomUtil;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.util.HashSet;
import java.util.List;

public class DelListActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private GridView mIdGridview;
    private LinearLayout mIdTipLayout;
    private TextView mIdTipMsg;
    private TextView mBtStart;
    private MyAdapter mMyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_list);
        // initView must run first because init and showListView use the view fields it fills; the
        // other order would throw a NullPointerException.
        initView();
        init();
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        showListView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tip is shown only while the accessibility service checked by AsSDK is off; tapping
        // it opens the guidance dialog in onClick.
        if (AsSDK.getInstance().checkAs(MyApp.getContext())) {
            mIdTipLayout.setVisibility(View.GONE);
        } else {
            mIdTipLayout.setVisibility(View.VISIBLE);
        }

        // Entries uninstalled or removed while this screen was in the background can leave the
        // list empty, and then there is nothing to show.
        if (DataUtil.mDelList.size() == 0) {
            finish();
        } else {
            if (mMyAdapter != null) {
                mBtStart.setText("开始批量卸载" + DataUtil.mDelList.size());
                // Rebinding to DataUtil.mDelList picks up the list even if another component
                // replaced the reference while this screen was paused.
                mMyAdapter.setData(DataUtil.mDelList);
            }
        }
    }

    private void showListView() {
        // The button label carries the current entry count, and every change to the list updates
        // it the same way.
        mBtStart.setText("开始批量卸载" + DataUtil.mDelList.size());

        // The adapter keeps the reference, not a copy, so its mList and DataUtil.mDelList are one
        // list until either side is reassigned.
        mMyAdapter = new MyAdapter(DataUtil.mDelList);
        mIdGridview.setAdapter(mMyAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tip_layout:
                LayoutDialogUtil.showSureDialog(DelListActivity.this,
                        "开启说明",
                        "无障碍——已下载的服务——应用批量卸载器——找到后打开即可",
                        true, false,
                        "取消", "前往开启",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isSure) {
                                if (isSure) {
                                    AsSDK.getInstance().openAs(MyApp.getContext());
                                }
                            }
                        });
                break;
            case R.id.bt_start:
                // Without a network the click stops here and neither the ad nor the uninstall run
                // starts.
                if (!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())) {
                    ToastUtil.warning("请先打开网络");
                    return;
                }

                // When ADSDK.mIsGDT is set, the random ad draw below is skipped entirely.
                if (ADSDK.mIsGDT) {
                    start();
                } else {
                    // Occasionally show an ad before starting
                    int randomCount = RandomUtil.getRandomNum(1, 6);

                    // Only a draw of 3 shows the ad; start then runs from the ad callback whatever
                    // isFinish reports, so a failed ad still starts the batch.
                    if (randomCount == 3) {
                        ADSDK.getInstance().showAD(DelListActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isFinish) {
                                start();
                            }
                        });
                    } else {
                        start();
                    }
                }

                break;
        }
    }

    /**
     * Each failing gate returns early, so after granting the permission or enabling accessibility
     * the user must press start again.
     */
    private void start() {
        if (!YYPerUtils.hasOp()) {
            YYPerUtils.openOp();
            return;
        }

        if (!AsSDK.getInstance().checkAs(MyApp.getContext())) {
            LayoutDialogUtil.showSureDialog(DelListActivity.this,
                    "请先开启无障碍",
                    "无障碍——已下载的服务——应用批量卸载器——找到后打开即可",
                    true, false,
                    "取消", "前往开启",
                    new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean isSure) {
                            if (isSure) {
                                AsSDK.getInstance().openAs(MyApp.getContext());
                            }
                        }
                    });

            return;
        }

        // The list is taken from the adapter so that removals made in the grid are included, and
        // the set is rebuilt on each run so package names from an earlier batch do not carry over;
        // duplicate names collapse into one entry.
        DataUtil.mDelList = mMyAdapter.getList();
        DataUtil.mPackSet = new HashSet<>();
        for (AppBean bean : DataUtil.mDelList) {
            DataUtil.mPackSet.add(bean.getPackageName());
        }

        MyApp.getInstance().startThread();
    }

    /**
     * Returns true only for an installed package whose flags include FLAG_SYSTEM; a null context,
     * a missing package manager, a null or empty name, or an unknown package all give false.
     */
    public static boolean isSystemApp(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || packageName == null || packageName.length() == 0) {
            return false;
        }

        try {
            ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getItem returns null and getItemId returns 0, so rows are identified only by their position
     * in mList.
     */
    private class MyAdapter extends BaseAdapter {

        private List<AppBean> mList;

        public List<AppBean> getList() {
            return mList;
        }

        public MyAdapter(List<AppBean> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // listeners capture the position current at that render.
            convertView = View.inflate(DelListActivity.this, R.layout.item_app_del, null);

            ImageView mIdImg = convertView.findViewById(R.id.id_img);
            ImageView mIdDel = convertView.findViewById(R.id.id_del);
            TextView mBtUninstall = convertView.findViewById(R.id.bt_uninstall);
            TextView mIdAppName = convertView.findViewById(R.id.id_app_name);
            TextView mIdAppPackage = convertView.findViewById(R.id.id_app_packname);

            final AppBean appBean = mList.get(position);
            String appName = appBean.getAppName();

            mIdAppPackage.setText(appBean.getPackageName());
            mIdAppName.setText(appName);
            Glide.with(DelListActivity.this).load(appBean.getAppIcon()).into(mIdImg);

            mIdDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position stays valid because notifyDataSetChanged re-renders
                    // every row with fresh positions; removing the last entry closes the screen
                    // instead.
                    MyAdapter.this.mList.remove(position);
                    mBtStart.setText("开始批量卸载" + MyAdapter.this.mList.size());

                    if (mList.size() == 0) {
                        finish();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });

            mBtUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uninstalls just this package through MyApp, outside the batch run and
                    // without the start-button checks.
                    MyApp.getInstance().uninstallAPK(DelListActivity.this, appBean.getPackageName());
                }
            });


            return convertView;
        }

        /**
         * Replaces the reference rather than copying the list, so later removals again write
         * through to the caller's list.
         */
        public void setData(List<AppBean> list) {
            mList = list;
            notifyDataSetChanged();
        }

    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);
        mIdTipMsg = findViewById(R.id.id_tip_msg);
        mIdTipLayout = findViewById(R.id.id_tip_layout);
        mIdTipLayout.setOnClickListener(this);
        mBtStart = findViewById(R.id.bt_start);
        mBtStart.setOnClickListener(this);
    }
}
