/*
 * Holds process-wide state and links several features: the screen-capture floating ball, OCR
 * lookup of installed apps, the pause, resume and exit controls for an automation thread, and
 * saving and sharing of screenshots. onCreate stores the singleton and context, registers this
 * object on the default EventBus and registers a package-removed receiver. init has to run after
 * onCreate to set up the libraries and databases. Tapping the floating ball hides it, captures
 * part of the screen, runs OCR on the saved image and matches each text line against
 * DataUtil.mAppList, then opens DelListActivity with the matches. The pause panel posts
 * TopClickTypeBean events that onMessageEvent handles on the main thread, updating the SDK flags
 * and mAutoThread, while the receiver keeps DataUtil's app lists in step with uninstalls.
 */
package com.ixbenex.xuninstalllist.AD;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yyfloatviewlibrary.YYFloatView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.ixbenex.xuninstalllist.Activity.DelListActivity;
import com.ixbenex.xuninstalllist.Activity.MainActivityPro;
import com.ixbenex.xuninstalllist.App.AutoThread;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.App.SDK;
import com.ixbenex.xuninstalllist.App.TopClickType;
import com.ixbenex.xuninstalllist.App.TopClickTypeBean;
import com.ixbenex.xuninstalllist.AsSDK.AsSDK;
import com.ixbenex.xuninstalllist.AsSDK.LoopUtils;
import com.ixbenex.xuninstalllist.Bean.SQL.DateBeanSqlUtil;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.OCR.OCRSDK;
import com.ixbenex.xuninstalllist.R;
import com.ixbenex.xuninstalllist.Util.ClickUtils;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.ImgUtil;
import com.ixbenex.xuninstalllist.Util.LayoutDialogUtil;
import com.ixbenex.xuninstalllist.Util.LogUtil;
import com.ixbenex.xuninstalllist.Util.PhoneUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yyhttplibrary.Core.YYHttpSDK;
import com.brabevel.yynoticlibrary.YYNoticSDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyscreencutlibrary.SDK.YYScreenCutSDK;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApp extends Application {
    private static final String TAG = "MyApp";
    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApp instance;
    /**
     * Activities added through addActivity, each of which exit finishes. An entry stays here until
     * removeActivity is called with the same activity.
     */
    private List<Activity> activityList = new LinkedList();
    /**
     * Application context captured in onCreate. The static getContext, used throughout this class,
     * returns null until then.
     */
    private static Context mContext;

    /*
     * 当前设备屏幕宽度和高度
     * */
    public static int mWidth;
    /**
     * Both sizes are filled by setWidthAndHeight during init, so they stay 0 until init has run.
     */
    public static int mHeight;
    /**
     * Guards the one-time library setup in init, so a repeated init call only redoes the database,
     * HTTP and OCR steps.
     */
    private boolean mHasSet;
    /**
     * Holds the last intent built to open an activity from checkAPP or stopAuto; each launch
     * builds a new one.
     */
    private Intent mIntent;
    /**
     * Automation thread created by startThread. It is null before the first start and after
     * stopThread, which is why pause and resume check it first.
     */
    private AutoThread mAutoThread;
    /**
     * The pause-panel views are assigned in showPauseView and stay null until then, so each event
     * handler null-checks them before changing them.
     */
    private TextView mPauseTip;
    private TextView mPauseStep;
    private ImageView mPausePause;
    private ImageView mPauseResume;
    private ImageView mPauseExit;

    /**
     * Registered in onCreate and unregistered only in exit.
     */
    private UninstBroadcast mUninstBroadcast;


    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = this.getApplicationContext();
        // Registering here lets onMessageEvent receive TopClickTypeBean posts for the whole life
        // of the process; the pause panel's buttons depend on it.
        EventBus.getDefault().register(this);

        registerBroadcast();
    }

    private void registerBroadcast() {
        //卸载广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removed broadcasts carry a package: data URI, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        mUninstBroadcast = new UninstBroadcast();
        LogUtil.d("UninstallReceiver11", "监听应用卸载");
        registerReceiver(mUninstBroadcast, filter);
    }

    /*
    注意：  以下代码只能放到onCreate的后面，否则报错，因为context需要初始化才能用
     */
    public void init() {
        if (!mHasSet) {
            mHasSet = true;
            YYSDK.getInstance().init(this);
            //初始化  权限
            YYPerUtils.initContext(this);
            YYNoticSDK.getInstance().init(this);
        }
        // Every step below runs on each init call and shares one try block, so an exception in any
        // step skips all the steps after it.
        try {
            //数据库初始化
            DateBeanSqlUtil.getInstance().initDbHelp(getContext());
            //数据库初始化
            HistoryBeanSqlUtil.getInstance().initDbHelp(getContext());

            resolveProvideFile();

            //记录当前设备宽高
            setWidthAndHeight();

            YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));

            OCRSDK.getInstance().init();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void initAD() {
        try {
            // Any exception from ADSDK setup is printed and swallowed, and the rest of the app
            // keeps running.
            ADSDK.getInstance().init(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 把当前设备宽高记录在静态变量中
     */
    private void setWidthAndHeight() {
        // The width and height are read once; a later rotation or display change does not update
        // mWidth and mHeight.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        mWidth = display.getWidth();
        mHeight = display.getHeight();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        try {
            // Removal uses equals; an activity that is not in the list leaves the list unchanged.
            activityList.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes each tracked activity, releases the notice SDK and the receiver, then ends the
     * process with System.exit(0). If any step throws, the catch prints the error and the later
     * steps, including the exit, do not run.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            YYNoticSDK.getInstance().destroy();
            unregisterReceiver(mUninstBroadcast);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void resolveProvideFile() {
        //设置空的VmPolicy，不再检查文件Uri暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }


    /**
     * 显示悬浮球
     */
    public void showFloatView(FloatEnum floatEnum) {
        try {
            // Destroying any ball with the same tag first keeps one ball per FloatEnum. The
            // finally block builds the new ball even when destroy throws.
            YYFloatViewSDK.getInstance().destroy(floatEnum.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Restores the last position that onMove saved for this ball, so it reappears where
            // the user left it.
            int startX = DataUtil.getlocation(getContext(), floatEnum, "X");
            int startY = DataUtil.getlocation(getContext(), floatEnum, "Y");
            int size = DataUtil.getSize(MyApp.getContext());
            int alpha = DataUtil.getAlpha(MyApp.getContext());

            ImageView view = new ImageView(MyApp.getContext());
            view.setImageResource(R.drawable.floaticon);
            // This int overload of setAlpha takes a value from 0 (transparent) to 255 (opaque).
            view.setAlpha(alpha);


            YYFloatView.FloatType mType = YYFloatView.FloatType.Move;

            int type = DataUtil.getBallType(MyApp.getContext());
            // Maps stored ball type 0, 1 and 2 to Move, Stop and Slid; any other value keeps the
            // Move default.
            switch (type) {
                case 0:
                    mType = YYFloatView.FloatType.Move;
                    break;
                case 1:
                    mType = YYFloatView.FloatType.Stop;
                    break;
                case 2:
                    mType = YYFloatView.FloatType.Slid;
                    break;
            }

            // When getFirstData returns true, the ball is forced to Stop whatever type is stored.
            if (DataUtil.getFirstData(MyApp.getContext())) {
                mType = YYFloatView.FloatType.Stop;
            }


            // The floatEnum string is the tag that hide, show and destroy use to address this ball
            // elsewhere in the class.
            YYFloatViewSDK.getInstance().
                    getBulider(MyApp.getContext())
                    .setTag(floatEnum.toString())
                    .setStartX(startX)
                    .setStartY(startY)
                    .setWidth(size)
                    .setHeight(size)
                    .setFloatType(mType)
                    .setView(view)
                    .setShowDuration(-1)
                    .setOnMoveListener(new YYFloatView.OnMoveListener() {
                        @Override
                        public void onMove(int x, int y) {
                            // Both coordinates are saved on each move so the next showFloatView
                            // starts from this spot.
                            DataUtil.setlocation(MyApp.getContext(), floatEnum, x, "X");
                            DataUtil.setlocation(MyApp.getContext(), floatEnum, y, "Y");
                        }
                    })
                    .setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                        @Override
                        public void onClick(String tag, View view) {
                            //隐藏悬浮球
                            YYFloatViewSDK.getInstance().hide(floatEnum.toString());
                            // The ball is hidden before the capture so it does not appear in the
                            // image. The callback shows it again whether or not the capture
                            // succeeded.
                            YYScreenCutSDK.getInstance().
                                    cutRect(MyApp.getContext(), null, new YYScreenCutSDK.OnCutListener() {
                                        @Override
                                        public void result(boolean success, Bitmap bitmap) {
                                            //显示悬浮球
                                            YYFloatViewSDK.getInstance().show(floatEnum.toString());
                                            if (success) {
                                                //OCR识别
                                                String imgPath = ImgUtil.saveBitmapToAPPFile(bitmap, TimeUtils.createActionID());
                                                OCRSDK.getInstance().startOCR(MyApp.getContext(), imgPath, new OCRSDK.OnOCRResultListener() {
                                                    @Override
                                                    public void result(String msg) {
                                                        //通过文本查找卸载列表
                                                        checkAPP(msg);
                                                    }
                                                });
                                            }
                                        }
                                    });
                        }
                    }).build();
        }

    }

    /*
    通过识别文字的结果，分析所要查找的卸载文件列表
     */
    private void checkAPP(String msg) {
        // Empty OCR text and text that matches no app both end in the same error toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.err("暂时无法识别");
        } else {
            List<AppBean> mFoundList = new ArrayList<>();
            // Each line of OCR text is matched on its own. For example, two lines reading "Maps"
            // and "Notes" can add up to two apps, one per line. The same app is added twice if two
            // lines both match it.
            String[] msgList = msg.split("\\n");
            for (String s : msgList) {
                // A blank line is contained in every name, so it matches no app.
                if (TextUtils.isEmpty(s.trim())) {
                    continue;
                }
                // Lower-casing the line here and the app name in findBean makes the match ignore
                // case.
                AppBean mAppBean = findBean(s.toLowerCase());
                if (mAppBean != null) {
                    mFoundList.add(mAppBean);
                }
            }
            if (mFoundList.size() == 0) {
                ToastUtil.err("暂时无法识别");
            } else {
                // The matches replace DataUtil.mDelList before DelListActivity opens to show them.
                // NEW_TASK is required because the start comes from the application context, not
                // from an activity.
                DataUtil.mDelList = mFoundList;
                mIntent = new Intent(getContext(), DelListActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(mIntent);

            }
        }

    }

    /*
    查看列表中是否有含有该文字的应用
     */
    private AppBean findBean(String s) {
        // Returns the first app in list order whose lower-cased name contains the line, or null if
        // none does. For example, "cam" matches whichever of "Camera" or "CamScanner" comes first
        // in mAppList.
        for (AppBean bean : DataUtil.mAppList) {
            String name = bean.getAppName().toLowerCase();
            if (name.equals(s) || name.contains(s)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Builds the pause panel for automation runs. It uses the same destroy-then-build pattern and
     * saved position as showFloatView, but shows an inflated layout instead of an icon.
     */
    public void showPauseView(FloatEnum floatEnum) {
        try {
            YYFloatViewSDK.getInstance().destroy(floatEnum.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            int startX = DataUtil.getlocation(getContext(), floatEnum, "X");
            int startY = DataUtil.getlocation(getContext(), floatEnum, "Y");
            View mView = View.inflate(getContext(), R.layout.layout_float_pause, null);
            // The panel views are kept in fields so the EventBus handlers can update them later.
            // Rebuilding the panel points these fields at the new panel's views.
            mPausePause = mView.findViewById(R.id.id_pause);
            mPauseResume = mView.findViewById(R.id.id_play);
            mPauseExit = mView.findViewById(R.id.id_exit);
            mPauseTip = mView.findViewById(R.id.id_tip);
            mPauseStep = mView.findViewById(R.id.id_step);
            // Each button vibrates, swaps its own visibility and posts an event instead of calling
            // pauseAuto or resumeAuto directly. onMessageEvent then handles the event on the main
            // thread.
            mPausePause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ClickUtils.onlyVibrate(MyApp.getContext());
                    mPausePause.setVisibility(View.GONE);
                    mPauseResume.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new TopClickTypeBean(TopClickType.PAUSE, ""));

                }
            });
            mPauseResume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ClickUtils.onlyVibrate(MyApp.getContext());
                    mPauseResume.setVisibility(View.GONE);
                    mPausePause.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new TopClickTypeBean(TopClickType.RESUME, ""));

                }
            });
            // EXIT only posts the event; stopAuto, run by the handler, destroys this panel.
            mPauseExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.onlyVibrate(MyApp.getContext());
                    EventBus.getDefault().post(new TopClickTypeBean(TopClickType.EXIT, ""));

                }
            });

            // This panel is built with width and height of 0 and an empty ball-click listener; the
            // panel's own buttons take the taps.
            YYFloatViewSDK.getInstance().
                    getBulider(MyApp.getContext())
                    .setTag(floatEnum.toString())
                    .setStartX(startX)
                    .setStartY(startY)
                    .setWidth(0)
                    .setHeight(0)
                    .setFloatType(YYFloatView.FloatType.Move)
                    .setView(mView)
                    .setShowDuration(-1)
                    .setOnMoveListener(new YYFloatView.OnMoveListener() {
                        @Override
                        public void onMove(int x, int y) {
                            DataUtil.setlocation(MyApp.getContext(), floatEnum, x, "X");
                            DataUtil.setlocation(MyApp.getContext(), floatEnum, y, "Y");
                        }
                    })
                    .setOnViewClickListener(new YYFloatView.OnViewClickListener() {
                        @Override
                        public void onClick(String tag, View view) {

                        }
                    }).build();
        }

    }

    /**
     * Adds the image to the MediaStore images table, then sends a media-scan broadcast for the
     * file. If the insert fails, the error is printed and the broadcast is still sent.
     */
    public static void noticSystem(String path) {
        try {
            File file = new File(path);
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri uri = Uri.fromFile(new File(path));
            // From API 24 (N) on, the URI comes from the FileProvider authority packageName +
            // ".fileprovider". getUriForFile throws if no provider with that authority is
            // configured, and the outer catch absorbs that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //参数2指定共享的Uri
                uri = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".fileprovider", new File(path));
            }
            Intent v = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getContext().sendBroadcast(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImg(Bitmap img, File sdFile, final String saveType) {
        //存入数据库
        //写入文件
        HistoryBeanSqlUtil.getInstance().addPath(sdFile.getAbsolutePath(), saveType);
        ImgUtil.saveBitmapToFile(img, sdFile);
        // The stored result type picks what happens next: 0 shows a toast and notifies the
        // gallery, 1 opens the share chooser, 2 shows the preview dialog. Any other value only
        // saves.
        switch (DataUtil.getResultType(getContext())) {
            case 0: {
                ToastUtil.success("截图成功:" + sdFile.getAbsolutePath());
                //刷新文件路径
                noticSystem(sdFile.getAbsolutePath());
            }
            break;
            case 1: {
                share(sdFile.getAbsolutePath());
            }
            break;
            case 2: {
                showImgDialog(sdFile);
            }
            break;
        }
    }

    /**
     * Shows the saved image in a system dialog with close, share, edit, rotate and delete actions.
     * Edit and rotate overwrite the same file, then call this method again on it, so each change
     * builds a new dialog.
     */
    private void showImgDialog(final File sdFile) {
        // If the overlay permission is missing, a warning is shown and the settings page opens,
        // and the dialog is still created afterwards.
        if (!YYPerUtils.hasOp()) {
            ToastUtil.warning("请先打卡悬浮权限！");
            YYPerUtils.openOp();
        }
        final Dialog dialog = LayoutDialogUtil.createSysDialog(getContext(), R.layout.dialog_show_img);

        PhotoView mPhotoView = dialog.findViewById(R.id.id_yy_photoview);

        ImageView mClose = dialog.findViewById(R.id.id_close);
        ImageView mShare = dialog.findViewById(R.id.id_share);
        ImageView mEdit = dialog.findViewById(R.id.id_edit);
        ImageView mRotate = dialog.findViewById(R.id.id_rotate);
        ImageView mDel = dialog.findViewById(R.id.id_del);
        View mMainLayout = dialog.findViewById(R.id.id_main_layout);

        // Tapping the outer layout dismisses the dialog, in addition to the close button.
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final String imgPath = sdFile.getAbsolutePath();
        Uri uri = Uri.fromFile(new File(imgPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数2指定共享的Uri
            uri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", new File(imgPath));
        }

        mPhotoView.setImageURI(uri);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                share(sdFile.getAbsolutePath());
            }
        });

        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //弹出编辑页面
                YYCutSDK.getInstance(MyApp.getContext()).
                        cut(imgPath, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                            @Override
                            public void result(boolean success, String msg, Bitmap mCutBitmap) {
                                // Only a successful cut is written over the original path and
                                // reopened. A failed cut leaves the file unchanged and the dialog
                                // closed.
                                if (success) {
                                    ImgUtil.saveBitmapToFile(mCutBitmap, new File(imgPath));
                                    showImgDialog(new File(imgPath));
                                }
                            }
                        });

            }
        });
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //对文件进行旋转
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                Bitmap mRotate = ImgUtil.rotateBitmap(bitmap, 90);
                ImgUtil.saveBitmapToFile(mRotate, new File(imgPath));
                showImgDialog(new File(imgPath));

            }
        });
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Removes the history record for this path and its file.
                HistoryBeanSqlUtil.getInstance().delByPath(imgPath);
            }
        });


    }

    private void share(String imgPath) {
        // An empty path shows an error toast and returns without starting anything.
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.err("分享失败！");
            return;
        }

        Uri uri = Uri.fromFile(new File(imgPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数2指定共享的Uri
            uri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider", new File(imgPath));
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        //设置分享的截图路径
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = Intent.createChooser(shareIntent, "分享到");
        // The chooser needs NEW_TASK as well, because it is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * MAIN thread mode runs this handler on the main thread even when an event is posted from
     * another thread, so it can change the panel views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TopClickTypeBean topbean) {
        // SHOW refreshes the panel, while PAUSE, RESUME and EXIT control the thread. Other
        // TopClickType values are ignored.
        switch (topbean.getTopClickType()) {
            case SHOW: {
                showPause(topbean);
            }
            break;
            case PAUSE: {
                pauseAuto();
            }
            break;
            case RESUME: {
                resumeAuto();

            }
            break;
            case EXIT: {
                stopAuto();
            }
            break;
        }
    }

    /**
     * Removes the panel, clears both SDK flags and stops the thread. It then opens DelListActivity
     * if mDelList has entries, or MainActivityPro if it is empty.
     */
    private void stopAuto() {
        YYFloatViewSDK.getInstance().destroy(FloatEnum.PauseView.toString());
        SDK.pause = false;
        SDK.isRunning = false;
        //停止线程
        stopThread();
        //显示卸载列表
        LogUtil.d(TAG, "mDelList=" + DataUtil.mDelList.size());
        if (DataUtil.mDelList.size() == 0) {
            mIntent = new Intent(getContext(), MainActivityPro.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
        } else {
            mIntent = new Intent(getContext(), DelListActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
        }
    }

    private void showPause(TopClickTypeBean bean) {
        try {
            // Shows whichever of the pause and resume buttons fits the current SDK.pause, then
            // shows the event message as the tip.
            if (!SDK.pause) {
                if (mPauseResume != null) {
                    mPauseResume.setVisibility(View.GONE);
                }
                if (mPausePause != null) {
                    mPausePause.setVisibility(View.VISIBLE);
                }
            } else {
                if (mPauseResume != null) {
                    mPauseResume.setVisibility(View.VISIBLE);
                }
                if (mPausePause != null) {
                    mPausePause.setVisibility(View.GONE);
                }
            }
            if (mPauseTip != null) {
                mPauseTip.setText(bean.getMsg());
            }
            if (mPauseStep != null) {
                String stepText = "";
                // Progress is shown as nowNum + 1, capped at allNum. With allNum 5, nowNum 2 shows
                // （3/5）, and nowNum 4 or higher shows （5/5）.
                int num = SDK.nowNum + 1;
                if (num >= SDK.allNum) {
                    stepText = "（" + SDK.allNum + "/" + SDK.allNum + "）";
                } else {
                    stepText = "（" + num + "/" + SDK.allNum + "）";
                }
                mPauseStep.setText(stepText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAuto() {
        // Sets the shared flag first, then pauses the thread, then swaps the buttons. The swap
        // repeats what the pause button already did, and also covers PAUSE events posted from
        // other places.
        SDK.pause = true;
        //暂停线程
        pauseThread();

        try {
            if (mPausePause != null) {
                mPausePause.setVisibility(View.GONE);
            }
            if (mPauseResume != null) {
                mPauseResume.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeAuto() {
        // Clears the shared flag before resuming the thread, then shows the pause button again in
        // place of resume.
        SDK.pause = false;
        LogUtil.d(TAG, "恢复自动化");
        resumeThread();

        try {
            if (mPauseResume != null) {
                mPauseResume.setVisibility(View.GONE);
            }
            if (mPausePause != null) {
                mPausePause.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startThread() {
        // Builds and shows the pause panel, sets SDK.isRunning, initialises AsSDK with the
        // application context, and only then creates and starts a new AutoThread, which replaces
        // the mAutoThread reference.
        MyApp.getInstance().showPauseView(FloatEnum.PauseView);
        //显示暂停悬浮球
        YYFloatViewSDK.getInstance().show(FloatEnum.PauseView.toString());
        SDK.isRunning = true;
        AsSDK.getInstance().init(getContext());
        mAutoThread = new AutoThread();
        mAutoThread.start();
    }

    public void pauseThread() {
        // Does nothing when no thread has started or the last one was stopped.
        if (mAutoThread != null) {
            mAutoThread.pauseThread();
        }
    }

    public void resumeThread() {
        if (mAutoThread != null) {
            mAutoThread.resumeThread();
        }
    }

    public void stopThread() {
        try {
            if (mAutoThread != null) {
                mAutoThread.stopThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is cleared in finally, so after this call pauseThread and resumeThread do
            // nothing even if stopThread threw.
            mAutoThread = null;
        }

    }

    public void uninstallAPK(Context context, String packagename) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_DELETE with a package: URI opens the system uninstall screen for packagename.
        Uri uri = Uri.parse("package:" + packagename);
        intent.setData(uri);
        // NEW_TASK is added only when the caller passes this Application; an activity context
        // starts the screen in its own task.
        if (context instanceof MyApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Handles each package-removed broadcast. It removes every entry for the package from
     * DataUtil.mAppList and mDelList, tells the LoopUtils listener if one is set, and drops the
     * package from mPackSet.
     */
    public class UninstBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update removes the old version with this flag set; the app stays installed.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            LogUtil.d("UninstallReceiver11", "被卸载的包名Package removed: " + packageName);
            // Removing through the iterator allows deletion during the walk without a
            // ConcurrentModificationException. Every matching entry is removed, not only the first
            // one.
            Iterator<AppBean> it = DataUtil.mAppList.iterator();

            while (it.hasNext()) {
                AppBean bean = it.next();
                if (packageName.equals(bean.getPackageName())) {
                    it.remove();
                }
            }

            Iterator<AppBean> itNext = DataUtil.mDelList.iterator();
            while (itNext.hasNext()) {
                AppBean bean = itNext.next();
                if (packageName.equals(bean.getPackageName())) {
                    itNext.remove();
                }
            }

            // The listener runs after both lists are updated, so it already sees them without the
            // removed package.
            if (LoopUtils.mOnAppUninstall != null) {
                LoopUtils.mOnAppUninstall.result(packageName);
            }

            if (DataUtil.mPackSet.contains(packageName)) {
                DataUtil.mPackSet.remove(packageName);
            }

        }

    }

}
