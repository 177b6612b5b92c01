/*
 * Runs the screenshot-tool settings page. Two switches, for the notification and the floating
 * ball, are stored through DataUtil. The page also shows the save folder, lets the user pick a new
 * folder after granting storage permission, offers a tip about background pop-up permission, and
 * shows "cut" history entries in a grid. onCreateView binds the views and calls setView to attach
 * listeners. onResume rereads every displayed value from storage and from the permission checks,
 * so changes made on other screens show up when the user comes back.
 */
package com.ixbenex.xuninstalllist.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.CutSettingActivity;
import com.ixbenex.xuninstalllist.Activity.HistoryActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.ImgBrowser.HistoryAdapter;
import com.ixbenex.xuninstalllist.Notic.NoticEnum;
import com.ixbenex.xuninstalllist.Notic.NoticManager;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.UnDev.CutSetting001;
import com.ixbenex.xuninstalllist.Util.ActivityUtil;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.DebugUtil;
import com.ixbenex.xuninstalllist.Util.LayoutDialogUtil;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.util.List;

public class CutToolFragment extends Fragment implements View.OnClickListener {


    /**
     * mContext is set here and again from the host activity in onAttach, so an instance the
     * framework recreates through the no-argument constructor has it too.
     */
    public CutToolFragment(Context context) {
        mContext = context;
    }

    /**
     * Used for dialogs, launching activities, the permission and picker SDKs, and the history
     * adapter.
     */
    private Context mContext;

    /**
     * Until onAttach runs, mContext stays null on an instance built this way.
     */
    public CutToolFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the root's layout_* attributes from XML
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_cut_tool, null);

        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdTipMsg = view.findViewById(R.id.id_tip_msg);
        mIdTipLayout = view.findViewById(R.id.id_tip_layout);
        mIdNoticLayout = view.findViewById(R.id.id_notic_layout);
        mIdFloatLayout = view.findViewById(R.id.id_float_layout);
        mIdSaveFolder = view.findViewById(R.id.id_save_folder);
        mIdChoseFolder = view.findViewById(R.id.id_chose_folder);
        mIdEmpty = view.findViewById(R.id.id_empty);
        mIdGridviewHistory = view.findViewById(R.id.id_gridview_history);


        // Only the tip and choose-folder views route clicks through onClick. The two switches use
        // their own listeners in setView.
        mIdTipLayout.setOnClickListener(this);
        mIdChoseFolder.setOnClickListener(this);

        setView();


        return view;
    }


    private void setView() {

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                // The back button here opens the history list with flag "cut". Because it starts
                // from the application context, FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(MyApp.getContext(), HistoryActivity.class);
                intent.putExtra("flag", "cut");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getContext().startActivity(intent);
            }

            @Override
            public void onMenuClick(View view) {
                ActivityUtil.skipActivity(mContext, CutSettingActivity.class);
            }

            @Override
            public void onTitleClick(View view) {

            }
        });

        mIdNoticLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {


                // The preference is saved first, and then the notification is shown or hidden to
                // match.
                DataUtil.setCutNotic(MyApp.getContext(), isChecked);


                if (isChecked) {
                    NoticManager.getInstance().show(NoticEnum.CutNotic);
                } else {
                    NoticManager.getInstance().hide(NoticEnum.CutNotic);
                }
            }

            @Override
            public void onItemClick(View view) {

            }
        });

        mIdFloatLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onChecked(boolean isChecked) {

                // When YYPerUtils.hasOp() is false, a warning toast shows, the switch is set back
                // to off, YYPerUtils.openOp() runs and the stored preference stays unchanged.
                // Otherwise the checked value is saved.
                if (!YYPerUtils.hasOp()) {
                    ToastUtil.warning("请先打开悬浮权限！");
                    mIdFloatLayout.setChecked(false);
                    YYPerUtils.openOp();
                } else {
                    DataUtil.setShowBall(MyApp.getContext(), isChecked);
                }


            }

            @Override
            public void onItemClick(View view) {

            }
        });

        // The long-press shortcut to CutSetting001 is attached only when DebugUtil reports a debug
        // build.
        if (DebugUtil.isDebugVersion(MyApp.getContext())) {
            mIdTipLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ActivityUtil.skipActivity(mContext, CutSetting001.class);


                    return true;
                }
            });
        }







    }

    TitleBarView mIdTitleBar;
    TextView mIdTipMsg;
    LinearLayout mIdTipLayout;
    MyNameDetailView mIdNoticLayout;
    MyNameDetailView mIdFloatLayout;
    TextView mIdSaveFolder;
    TextView mIdChoseFolder;
    LinearLayout mIdEmpty;
    GridView mIdGridviewHistory;

    @Override
    public void onResume() {
        super.onResume();


        // The tip row is shown only while YYPerUtils.hasBgOp() is false, and this is checked again
        // on every resume.
        if (YYPerUtils.hasBgOp()) {
            mIdTipLayout.setVisibility(View.GONE);
        } else {
            mIdTipLayout.setVisibility(View.VISIBLE);

        }

        // Both switches are reloaded from the stored values, which replaces any state a listener
        // set before the screen paused.
        mIdNoticLayout.setChecked(DataUtil.getCutNotic(MyApp.getContext()));
        mIdFloatLayout.setChecked(DataUtil.getShowBall(MyApp.getContext()));



        String folder = DataUtil.getSaveFolder(MyApp.getContext());


        // An empty stored folder is displayed as the app's files directory path.
        if (TextUtils.isEmpty(folder)) {
            File filesDir = MyApp.getContext().getFilesDir();
            mIdSaveFolder.setText(filesDir.getAbsolutePath());
        } else {
            mIdSaveFolder.setText(folder);
        }



        // History is reloaded on every resume, so entries added while the page was hidden appear.
        showHistory();
    }

    private void showHistory() {
        List<HistoryBean> historyBeans = HistoryBeanSqlUtil.getInstance().searchAllByType("cut");
        // When the list is empty, the grid is emptied and the empty view is shown.
        if (historyBeans.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            // A new adapter is built from the freshly queried list on each refresh.
            mIdGridviewHistory.setAdapter( new HistoryAdapter(mContext, historyBeans,"cut"));
        }else{
            mIdGridviewHistory.setAdapter(null);
            mIdEmpty.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Opens the system app-details screen for packageName. From API 9 it uses
     * APPLICATION_DETAILS_SETTINGS with a package: URI, and at API 8 or lower it uses ACTION_VIEW
     * on a settings component. NEW_TASK allows a non-activity context. Any exception is printed
     * and swallowed.
     */
    public void gotoSettingByPackName(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", packageName, null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.id_tip_layout:
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "小米手机需要允许后台弹出窗口,步骤如下：\n" +
                        "1.打开应用管理;\n" +
                        "2.找到应用权限;\n" +
                        "3.允许后台弹出窗口;", true, false, "取消", "前往打开", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSuccess) {


                        // The settings screen opens only for the confirm button, which reports
                        // isSuccess true, and it targets this app's own package.
                        if (isSuccess) {
                            gotoSettingByPackName(mContext, mContext.getPackageName());
                        }
                    }
                });
                break;
            case R.id.id_chose_folder:

                YYPerUtils.sdThree(mContext, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {

                        // The folder picker opens only after storage permission is granted. The
                        // chosen path is saved and then shown right away.
                        if (success) {
                            YYPickSDK.getInstance(mContext).choseFolder(new YYPickSDK.OnFolderListener() {
                                @Override
                                public void result(boolean isSuccess, String name, String path) {

                                    if (isSuccess) {

                                        DataUtil.setSaveFolder(MyApp.getContext(), path);
                                        mIdSaveFolder.setText( path );
                                    }
                                }
                            });
                        }

                    }
                });


                break;
        }
    }
}
