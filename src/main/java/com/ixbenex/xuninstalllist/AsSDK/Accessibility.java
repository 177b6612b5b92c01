/*
 * Accessibility service that exposes itself through a static instance, set on connect and cleared
 * on interrupt or destroy, so other code can read and act on the active window. Screen text is
 * gathered by walking the active window's node tree into TextBean records with centre coordinates.
 * waitTextAndClick polls that text, and clickText taps the first match with a dispatched gesture.
 * Each tap blocks the caller until the gesture callback reports on a dedicated looper thread.
 * Global actions such as Home are mapped from ActionType. onAccessibilityEvent does nothing, so
 * the service only acts when its methods are called.
 */
package com.ixbenex.xuninstalllist.AsSDK;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixbenex.xuninstalllist.App.AutoThread;
import com.ixbenex.xuninstalllist.App.SDK;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Accessibility extends AccessibilityService {

    private static final String TAG = "Accessibility";
    private String backKey;
    private String homeKey;
    private String recentKey;
    /**
     * Null until onServiceConnected and again after onInterrupt or onDestroy, so callers must
     * handle a null instance.
     */
    private static Accessibility instance;
    private List<TextBean> mTextBeanList;
    private String mNowPackName;
    private String mNowActivityName;
    private long mLastActivityTime;
    private boolean mResult;
    private String mClickText;

    public static Accessibility getInstance() {
        return instance;
    }

    /**
     * Each constant maps to one global action in performAction.
     */
    public enum ActionType {
        ActionBack,
        ActionHome,
        ActionRecent,
        ActionNotic,
        ActionQuickSetting,
        ActionLongPressPower,
        ActionDoubleWindow,
        ActionLockScreen,
        ActionShortCut,

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Labels are read from the system UI package's string resources; an empty string is stored
        // when they cannot be found.
        backKey = getVirtualNavigationKey(this, "accessibility_back", "com.android.systemui", "");
        homeKey = getVirtualNavigationKey(this, "accessibility_home", "com.android.systemui", "");
        recentKey = getVirtualNavigationKey(this, "accessibility_recent", "com.android.systemui", "");


    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    /**
     * Returns null when the package manager does not know the component.
     */
    private ActivityInfo tryGetActivity(ComponentName componentName) {
        try {
            Log.i("younchen", "get appInfo:" + componentName.getPackageName());
            return getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    @Override
    public void onInterrupt() {
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Looks up a string resource by name in another installed package and returns defaultValue
     * when the package or the name is missing.
     */
    public static String getVirtualNavigationKey(Context context, String name, String packageName, String defaultValue) {
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which is caught below.
            int id = resources.getIdentifier(name, "string", packageName);
            return resources.getString(id);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }

    }

    /**
     * Polls the screen up to time times, sleeping one second after each miss, so time 10 waits
     * about 10 seconds. It honours the worker's pause and stops early when SDK.isRunning is false.
     * It returns true once clickText has been called, whatever the gesture's outcome. An exception
     * in one poll is swallowed and the next poll runs.
     */
    public boolean waitTextAndClick(AutoThread autoThread, String text, int time) {

        boolean isCanClick = false;
        for (int i = 0; i < time; i++) {

            try {
                if (autoThread.pause) {
                    autoThread.onPause();
                }
                if (!SDK.isRunning) {
                    break;
                }
                String data = findJoinedText();
                // Tests the concatenation of all leaf texts. clickText then taps only a node whose
                // text equals the target exactly.
                if (data.contains(text)) {
                    tip(true, "发现目标文字");
                    clickText(text, true);
                    isCanClick = true;
                    break;
                }
                Thread.sleep(1000);
                // The timeout toast appears only after the last poll and its sleep.
                if (i == time - 1) {
                    tip(false, "等待超时");
                }
            } catch (Exception e) {

            }
        }
        return isCanClick;
    }

    /**
     * isEqual picks the match rule: true needs equal text, false also accepts nodes containing
     * text. Only the first match in tree order is tapped, for 50 ms.
     */
    public void clickText(String text, boolean isEqual) {

        // A fresh scan of the active window is made on every call.
        List<TextBean> mTextBeanList = findAllText();
        if (mTextBeanList == null) {
            mTextBeanList = new ArrayList<>();
        }
        List<TextBean> textBeanList = new ArrayList<>();
        for (TextBean textBean : mTextBeanList) {
            if (textBean != null) {

                if (isEqual) {
                    if (textBean.getText().equals(text)) {
                        textBeanList.add(textBean);
                    }
                } else {
                    if (textBean.getText().equals(text) || textBean.getText().contains(text)) {
                        textBeanList.add(textBean);
                    }
                }
            }
        }
        if (textBeanList.size() > 0) {
            TextBean mTextBean = textBeanList.get(0);
            clickXY(mTextBean.getClickX(), mTextBean.getClickY(), 50);

        }
    }

    /**
     * A time of zero or less becomes 50 ms. Negative coordinates, a stopped run, or an API level
     * below 24 (N, where dispatchGesture first exists) return false without sending a gesture.
     */
    public boolean clickXY(int x, int y, int time) {
        if (time <= 0) {
            time = 50;
        }
        if (x < 0 || y < 0) {
            return false;
        }
        if (!SDK.isRunning) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // dispatchGesture reports back on a Handler of a new looper thread for each tap; this
        // thread waits until a callback quits that looper.
        resetResult();

        // A new HandlerThread per tap; it ends once its looper quits, which is what gestureMethod
        // waits for.
        HandlerThread loopThread = new HandlerThread(TAG);
        loopThread.start();
        Handler handler = new Handler(loopThread.getLooper());
        Log.d(TAG, "ADDDDDD:开始：" + x + "：" + y);
        final GestureDescription.Builder build = new GestureDescription.Builder();
        Path path = new Path();
        path.moveTo(x, y);
        // A single-point stroke starting at once and lasting time ms acts as a tap at (x, y).
        build.addStroke(new GestureDescription.StrokeDescription(path, 0, time));
        return gestureMethod(build.build(), handler);

    }

    private void tip(boolean isSuccess, String text) {
        if (isSuccess) {
            ToastUtil.success(text);
        } else {
            ToastUtil.err(text);
        }
    }

    /**
     * Texts are joined with no separator, e.g. "取消" and "确定" give "取消确定".
     */
    public String findJoinedText() {
        StringBuffer mStringBuffer = new StringBuffer();
        List<TextBean> mTextBeanList = findAllText();
        for (TextBean textBean : mTextBeanList) {
            mStringBuffer.append(textBean.getText());
        }
        return mStringBuffer.toString();
    }

    public List<TextBean> findAllText() {
        // recycleText appends into this field, so it is replaced before each walk.
        mTextBeanList = new ArrayList<>();
        recycleText(getRootInActiveWindow());

        return mTextBeanList;
    }

    /**
     * Depth-first walk that records only leaf nodes with text, with the centre of their screen
     * bounds as the click point. For example, bounds left 100, right 300, top 50, bottom 150 give
     * (200, 100). Recorded leaves are recycled after their bounds are read. A failure in one child
     * is logged and the remaining siblings are still visited.
     */
    private void recycleText(AccessibilityNodeInfo nodeInfo) {
        if (nodeInfo == null) return;
        try {
            if (nodeInfo.getChildCount() == 0) {
                if (nodeInfo.getText() != null) {
                    if (nodeInfo.getText().toString() != null) {

                        Rect mRect = new Rect();

                        nodeInfo.getBoundsInScreen(mRect);
                        int left = mRect.left;
                        int right = mRect.right;
                        int top = mRect.top;
                        int bottom = mRect.bottom;

                        int X = left + (right - left) / 2;
                        int Y = top + (bottom - top) / 2;

                        TextBean mTextBean = new TextBean(nodeInfo.getText().toString(), left, right, top, bottom, X, Y);
                        mTextBeanList.add(mTextBean);
                        nodeInfo.recycle();
                    }
                }
            } else {
                for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                    try {
                        recycleText(nodeInfo.getChild(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns performGlobalAction's result, or false for a type with no case.
     */
    public boolean performAction(ActionType type) {
        switch (type) {
            case ActionBack:
                return performGlobalAction(GLOBAL_ACTION_BACK);
            case ActionHome:
                return performGlobalAction(GLOBAL_ACTION_HOME);
            case ActionRecent:
                return performGlobalAction(GLOBAL_ACTION_RECENTS);
            case ActionNotic:
                return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            case ActionQuickSetting:
                return performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            case ActionLongPressPower:
                return performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            case ActionDoubleWindow:
                return performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
            case ActionLockScreen:
                return performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            case ActionShortCut:
                return performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
        }
        return false;
    }

    /**
     * If dispatchGesture refuses or throws, no callback will run, so the looper is quit here.
     */
    private boolean gestureMethod(GestureDescription gestureDescription, Handler handler) {
        // Stays false if dispatchGesture throws, so the looper is then quit below.
        boolean sent = false;
        try {
            sent = dispatchGesture(gestureDescription, new GestureResultCallback() {
                @Override
                public void onCompleted(GestureDescription gestureDescription) {
                    super.onCompleted(gestureDescription);
                    Log.d(TAG, "ADDDDDD:开始：成功");
                    quitLoop(true);
                }

                @Override
                public void onCancelled(GestureDescription gestureDescription) {
                    super.onCancelled(gestureDescription);
                    Log.d(TAG, "ADDDDDD:开始：失败");
                    quitLoop(false);
                }
            }, handler);
        } catch (Throwable e) {
        }
        if (!sent) {
            handler.getLooper().quit();
        }
        // Blocks until the gesture callback quits the looper
        try {
            handler.getLooper().getThread().join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * mResult is cleared first so a stale value from an earlier gesture is not returned. The
     * gesture's looper is its own HandlerThread, so the calling thread needs none.
     */
    private void resetResult() {
        mResult = false;
    }

    /**
     * Quits the looper of the thread running this callback, the Handler's own thread, which then
     * ends and lets the waiting caller go on.
     */
    private void quitLoop(boolean result) {
        // Written on the looper thread; the caller reads it after join(), which makes the write
        // visible.
        mResult = result;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Returns null when there is no active window.
     */
    public List<AccessibilityNodeInfo> findViewByID(String key) {
        AccessibilityNodeInfo info = getRootInActiveWindow();
        if (info == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodeInfo = info.findAccessibilityNodeInfosByViewId(key);
        return nodeInfo;
    }

    /**
     * Searches only under the given node; null for a null node.
     */
    public List<AccessibilityNodeInfo> findItemViewByID(String key, AccessibilityNodeInfo info) {
        if (info == null) {
            return null;
        }
        List<AccessibilityNodeInfo> nodeInfo = info.findAccessibilityNodeInfosByViewId(key);
        return nodeInfo;
    }

    /**
     * Returns an empty string rather than null.
     */
    public String findPackName() {
        if (TextUtils.isEmpty(mNowPackName)) {
            return "";
        } else {
            return mNowPackName;
        }

    }

    public String findActivityName() {
        if (TextUtils.isEmpty(mNowActivityName)) {
            return "";
        } else {
            return mNowActivityName;
        }

    }


}
