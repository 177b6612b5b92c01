/*
 * Lists user-installed apps in a grid, lets the user tick apps to uninstall, and passes the ticked
 * ones to DelListActivity. onCreate resets the shared DataUtil.mAppList and mPackSet and wires up
 * the views. searchAllApp then loads and filters the apps on a background thread and posts
 * showListView back to the UI thread, which builds the adapter and the search filter. Selection
 * state is kept only as package names in DataUtil.mPackSet. toggleChoose, onResume and the
 * adapter's getView all read it, so the tick marks and the uninstall button label stay in step.
 * The side drawer offers a feedback mail, the policy pages, the share screens and exit.
 */
package com.ixbenex.xuninstalllist.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.Notic.NoticEnum;
import com.ixbenex.xuninstalllist.Notic.NoticManager;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.ActivityUtil;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.DebugUtil;
import com.ixbenex.xuninstalllist.Util.LayoutDialogUtil;
import com.ixbenex.xuninstalllist.Util.PhoneUtil;
import com.ixbenex.xuninstalllist.Util.RandomUtil;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.MySearchView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivityPro extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "MainActivity";
    private LinearLayout mIdEmpty;
    private GridView mIdGridview;
    private Intent mIntent;
    private TextView mBtUninstall;
    private LinearLayout mIdRemain;
    private ImageView mIdLogo;
    private LinearLayout mIdBtQuetion;
    private TextView mIdVersion;
    private TextView mIdBtExit;
    private LinearLayout mIdBtUpdate;
    private TitleBarView mIdTitleBar;
    private MyNameDetailView mIdFloatLayout;
    private MySearchView mIdSearchView;
    private LinearLayout mIdServer;
    private LinearLayout mIdPrivate;
    /**
     * Null until showListView runs after the background load, which is why onResume checks it
     * before use.
     */
    private MyAdapter mMyAdapter;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private LinearLayout mBtShareList;
    private LinearLayout mBtShareSdk;
    /**
     * Latest search text, read by getView for highlighting; it is null before the first input, and
     * TextUtils.isEmpty treats that the same as no search.
     */
    private String mSearchName;
    private View mIdServerLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pro);

        // Fresh shared collections on every create, so ticks from an earlier instance do not carry
        // over; this must happen before searchAllApp fills the list and before any tap reaches
        // toggleChoose.
        DataUtil.mAppList = new ArrayList<>();
        DataUtil.mPackSet = new HashSet<>();

        initView();

        //校验签名
        if(!DebugUtil.isDebugVersion(MyApp.getContext())){
            //说明不是debug模式
            boolean isRightSign = YYSDK.getInstance().isRightSign(SignEnum.yuchuang);
            // Only reached in non-debug builds; a failed signature check exits the whole app.
            if(!isRightSign){
                MyApp.getInstance().exit();
            }
        }

        // Runs once: it seeds the default float positions, size and alpha, then clears the
        // first-run flag.
        if (DataUtil.getFirstData(MyApp.getContext())) {
            //第一次进入
            DataUtil.setlocation(MainActivityPro.this, FloatEnum.CutView, 300, "X");
            DataUtil.setlocation(MainActivityPro.this, FloatEnum.CutView, 300, "Y");

            // PauseView starts at the screen centre, e.g. a 1080x2340 screen gives (540, 1170).
            DataUtil.setlocation(MainActivityPro.this, FloatEnum.PauseView,
                    MyApp.mWidth / 2, "X");
            DataUtil.setlocation(MainActivityPro.this, FloatEnum.PauseView,
                    MyApp.mHeight / 2, "Y");

            DataUtil.setSize(MainActivityPro.this, 150);
            DataUtil.setAlpha(MainActivityPro.this, 1000);

            DataUtil.setFirstData(MyApp.getContext(), false);
        }

        //默认悬浮球显示或隐藏
        if (YYPerUtils.hasOp() && DataUtil.getShowBall(MyApp.getContext())) {
            // The float ball is shown only when overlay permission is held and the stored
            // preference is on.
            MyApp.getInstance().showFloatView(FloatEnum.CutView);
            YYFloatViewSDK.getInstance().show(FloatEnum.CutView.toString());
        }

        //常驻通知
        if (DataUtil.getCutNotic(MyApp.getContext())) {
            NoticManager.getInstance().show(NoticEnum.CutNotic);
        }

        //列出所有普通APP
        searchAllApp();

    }

    private void searchAllApp() {
        // The empty or loading view stays visible until showListView hides it.
        mIdEmpty.setVisibility(View.VISIBLE);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Filled here and published when complete, so a load still running from an
                // earlier instance never adds to the list another one is filling or showing.
                List<AppBean> appList = new ArrayList<>();
                //获取所有用户app,返回对象
                List<AppBean> mList = YYSDK.getAllApp(MyApp.getContext(), YYSDK.APPType.USER);
                for (AppBean appInfo : mList) {

                    String packName = appInfo.getPackageName();
                    // A case-sensitive substring test on the package name, so "com.android.chrome"
                    // is dropped, as is any package containing "vivo" anywhere in it.
                    if(packName.contains("android")||packName.contains("xiaomi")
                            ||packName.contains("oppo")||packName.contains("coloros")
                            ||packName.contains("oplus")||packName.contains("vivo")
                    ){
                        continue;
                    }

                    String appName = appInfo.getAppName();
                    // Apps are also dropped when their label contains any of these words.
                    if(appName.contains("屏幕录制")
                            ||appName.contains("电话")
                            ||appName.contains("系统")
                            ||appName.contains("设置")){
                        continue;
                    }

                    //说明不是系统app
                    appList.add(appInfo);

                }
                DataUtil.mAppList = appList;

                // The adapter and views may only be touched on the UI thread.
                MainActivityPro.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showListView();
                    }
                });

            }
        });
    }

    private void showListView() {
        //设置监听
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String s) {
                mSearchName = s;
                // Empty text restores the full list.
                if (TextUtils.isEmpty(mSearchName)) {
                    mMyAdapter.setData(DataUtil.mAppList);
                } else {
                    //名称已转小写,关键字同样转小写
                    String searchKey = mSearchName.toLowerCase();
                    List<AppBean> mList = new ArrayList<>();
                    for (AppBean appInfo : DataUtil.mAppList) {
                        String appName = appInfo.getAppName().toLowerCase();
                        String packName = appInfo.getPackageName().toLowerCase();
                        if (appName.equals(searchKey) || appName.contains(searchKey) ||
                                packName.equals(searchKey) || packName.contains(searchKey)) {
                            mList.add(appInfo);
                        }
                    }
                    // The filtered list is a new list and mAppList is untouched, and ticks are
                    // keyed by package name, so selections survive searching.
                    mMyAdapter.setData(mList);
                }
            }

            @Override
            public void onclick(String s) {

            }
        });

        // The empty view is hidden only once the list is ready, and the adapter wraps the shared
        // list itself.
        mIdEmpty.setVisibility(View.GONE);
        mMyAdapter = new MyAdapter(DataUtil.mAppList);
        mIdGridview.setAdapter(mMyAdapter);
    }


    /**
     * Flips the package's membership in mPackSet and shows or hides the tick overlay that getView
     * passed in. It then refreshes the button: red with the count while at least one app is
     * ticked, e.g. two ticks give "马上开始批量卸载:2", and the prompt text when none are.
     */
    private void toggleChoose(String packName, RelativeLayout view) {
        if (DataUtil.mPackSet.contains(packName)) {
            DataUtil.mPackSet.remove(packName);
            view.setVisibility(View.GONE);
        } else {
            DataUtil.mPackSet.add(packName);
            view.setVisibility(View.VISIBLE);
        }

        if (DataUtil.mPackSet.size() > 0) {
            mBtUninstall.setBackgroundResource(R.drawable.bt_press_red);
            mBtUninstall.setText("马上开始批量卸载:" + DataUtil.mPackSet.size());
        } else {
            mBtUninstall.setBackgroundResource(R.drawable.bt_press);
            mBtUninstall.setText("请勾选要卸载的应用");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so the switch matches the stored preference.
        mIdFloatLayout.setChecked(DataUtil.getShowBall(MyApp.getContext()));
        mIdVersion.setText(getString(R.string.now_version) + getVersion());

        // Same button rule as toggleChoose, reapplied each time this screen returns to the front.
        if (DataUtil.mPackSet.size() > 0) {
            mBtUninstall.setBackgroundResource(R.drawable.bt_press_red);
            mBtUninstall.setText("马上开始批量卸载:" + DataUtil.mPackSet.size());
        } else {
            mBtUninstall.setBackgroundResource(R.drawable.bt_press);
            mBtUninstall.setText("请勾选要卸载的应用");
        }

        // Clears the search and shows the full list again; this is skipped until the background
        // load has created the adapter.
        if(mMyAdapter != null){
            mIdSearchView.setText("");
            mMyAdapter.setData(DataUtil.mAppList);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds an ACTION_SENDTO mail intent whose subject carries the app version and whose body
     * lists brand, model, Android version and a PhoneUtil device identifier. If no app can take
     * it, startActivity throws and a toast is shown instead.
     */
    private void sendMail() {
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            String content = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n"
                    + getString(R.string.pdn) + PhoneUtil.getModel() + "\n"
                    + "【手机版本】: Android" + PhoneUtil.getSystemVersion() + "\n"
                    + "【用户信息】:" + PhoneUtil.getIMEI(MyApp.getContext()) + "\n"
                    + getString(R.string.qsn);
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
            data.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(data);
        } catch (Exception e) {
            ToastUtil.warning(getString(R.string.pnsp));
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionName from PackageManager, or "" when the lookup throws, so
     * callers can concatenate the result directly.
     */
    private String getVersion() {
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            String versionName = info.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // Handle clicks for this Activity
        switch (v.getId()) {


            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(this);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(this);
                break;
            case R.id.bt_uninstall:
                // Network is required before uninstalling. After that, ADSDK.mIsGDT goes straight
                // to startUninstall; otherwise an ad is shown first only when
                // RandomUtil.getRandomNum(1, 6) returns 3.
                if(!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())){
                    ToastUtil.warning("请先打开网络");
                    return;
                }

                if(ADSDK.mIsGDT){
                    startUninstall();
                }else {
                    //随机展示广告后再卸载
                    int randomNum = RandomUtil.getRandomNum(1, 6);
                    if(randomNum == 3){
                        ADSDK.getInstance().showAD(MainActivityPro.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isFinish) {
                                // Uninstall proceeds whatever isFinish reports.
                                startUninstall();
                            }
                        });
                    }else {
                        startUninstall();
                    }
                }

                break;
            case R.id.id_bt_exit:
                LayoutDialogUtil.showSureDialog(MainActivityPro.this,
                        "温馨提示", "您是否要退出APP?",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isYes) {
                        if (isYes) {
                            MyApp.getInstance().exit();
                        }
                    }
                });
                break;
            case R.id.id_bt_quetion:
                sendMail();
                break;
            case R.id.id_bt_tools:
                ActivityUtil.skipActivity(this, ToolActivity.class);
                break;
            case R.id.id_bt_update:
                ToastUtil.info("已经是最新版！");
                break;
            case R.id.id_private:
                // WebViewActivity reads the "title" and "url" extras.
                mIntent = new Intent(MainActivityPro.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
                break;
            case R.id.id_server:
                mIntent = new Intent(MainActivityPro.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
                break;


        }
    }

    /**
     * Shows a toast and stops when nothing is ticked. Otherwise it collects the AppBeans from the
     * full mAppList, not the filtered view, whose package is in mPackSet, keeping list order. It
     * hands them to DelListActivity through the static DataUtil.mDelList rather than Intent
     * extras.
     */
    private void startUninstall() {
        if(DataUtil.mPackSet.size() == 0){
            ToastUtil.warning("请先选择一个应用");
            return;
        }

        List<AppBean> mList = new ArrayList<>();
        for(AppBean bean:DataUtil.mAppList){
            if(DataUtil.mPackSet.contains(bean.getPackageName())){
                mList.add(bean);
            }
        }
        mIntent = new Intent(MainActivityPro.this, DelListActivity.class);
        DataUtil.mDelList = mList;
        startActivity(mIntent);
    }

    /**
     * Looks up every view and routes clicks to onClick; it must run before any other code in
     * onCreate touches these fields.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdFloatLayout = findViewById(R.id.id_float_layout);
        mIdSearchView = findViewById(R.id.id_search_view);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdGridview = findViewById(R.id.id_gridview);
        mBtUninstall = findViewById(R.id.bt_uninstall);
        mIdRemain = findViewById(R.id.id_remain);
        mIdLogo = findViewById(R.id.id_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdVersion = findViewById(R.id.id_version);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);

        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

        mBtUninstall.setOnClickListener(this);
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);
        findViewById(R.id.id_bt_tools).setOnClickListener(this);

        //设置标题监听
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                // The title bar's back button opens the side drawer instead of leaving.
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onMenuClick(View view) {
                ActivityUtil.skipActivity(MainActivityPro.this, CutSettingActivity.class);
            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        //设置悬浮球开关
        mIdFloatLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onChecked(boolean isChecked) {
                // Without overlay permission the switch is forced back off and the permission
                // screen is opened; the preference is saved only when permission is held.
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！");
                    mIdFloatLayout.setChecked(false);
                    YYPerUtils.openOp();
                } else {
                    DataUtil.setShowBall(MyApp.getContext(), isChecked);
                }
            }
        });

    }

    /**
     * Renders AppBean rows from whichever list it was last given: the shared mAppList or a
     * filtered copy.
     */
    private class MyAdapter extends BaseAdapter {
        private List<AppBean> mList;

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
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, so the tick state and click listener below
            // are always set on a new view.
            View mView = View.inflate(MainActivityPro.this, R.layout.item_app, null);
            ImageView mIdImg = mView.findViewById(R.id.id_img);
            RelativeLayout mIdChoose = mView.findViewById(R.id.id_chose);
            TextView mIdAppName = mView.findViewById(R.id.id_app_name);
            TextView mIdAppPackName = mView.findViewById(R.id.id_app_packname);

            AppBean data = mList.get(position);
            String appName = data.getAppName();
            String packName = data.getPackageName();

            if(TextUtils.isEmpty(mSearchName)){
                mIdAppName.setText(appName);
            }else {
                // Wraps the typed text in a red font tag and renders the label as HTML; replace
                // matches only the exact case that was typed.
                String nameHtml = appName.replace(mSearchName,
                        "<font color='#FF0000'>" + mSearchName + "</font>");
                mIdAppName.setText(Html.fromHtml(nameHtml));
            }

            if(TextUtils.isEmpty(mSearchName)){
                mIdAppPackName.setText(packName);
            }else {
                // The same highlighting is applied to the package name.
                String packNameHtml = packName.replace(mSearchName,
                        "<font color='#FF0000'>" + mSearchName + "</font>");
                mIdAppPackName.setText(Html.fromHtml(packNameHtml));
            }

            Glide.with(MainActivityPro.this).load(data.getAppIcon()).into(mIdImg);

            // The tick overlay is driven by mPackSet, so it stays correct after filtering or
            // scrolling.
            if (DataUtil.mPackSet.contains(packName)) {
                mIdChoose.setVisibility(View.VISIBLE);
            } else {
                mIdChoose.setVisibility(View.GONE);
            }

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured package name and overlay let toggleChoose update this row
                    // without a refresh.
                    toggleChoose(packName, mIdChoose);
                }
            });

            return mView;
        }

        /**
         * Swaps in the new list and redraws; getView then reads the current mSearchName for
         * highlighting.
         */
        public void setData(List<AppBean> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }
    }
}
