/*
 * Works through DataUtil.mDelList on its own thread. For each package it starts the system
 * uninstall, taps the confirmation text through AsSDK, and waits for LoopUtils to report the
 * package removed before pressing Home and counting progress in SDK.nowNum. Status text and the
 * final EXIT go out as TopClickTypeBean events on EventBus. Other threads steer it through the
 * volatile pause and exit flags: the worker checks them before each item and blocks in onPause()
 * on the shared lock, which resumeThread() and stopThread() notify. Sleeps end early once
 * SDK.isRunning turns false.
 */
package com.ixbenex.xuninstalllist.App;

import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.AsSDK.Accessibility;
import com.ixbenex.xuninstalllist.AsSDK.AsSDK;
import com.ixbenex.xuninstalllist.AsSDK.LoopUtils;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.LogUtil;
import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class AutoThread extends Thread {
    private static final String TAG = "AutoThread";
    /**
     * Monitor shared by onPause() and the notify calls in resumeThread() and stopThread().
     */
    private final Object lock = new Object();
    /**
     * Volatile so a flag set from another thread is seen by the worker at its next check.
     */
    public volatile boolean pause = false;//true:暂停
    public volatile boolean exit = false;

    /**
     * Also wakes a worker held in onPause, so it can end.
     */
    public void stopThread() {
        LogUtil.d(TAG, getName() + ":暂停");
        this.exit = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    public void pauseThread() {
        LogUtil.d(TAG, getName() + ":暂停");
        // Does not block anything itself; the worker stops only when it next checks pause, before
        // the next package.
        this.pause = true;
    }

    public void resumeThread() {
        LogUtil.d(TAG, getName() + ":恢复");
        this.pause = false;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Blocks the calling thread on lock while paused, until resumeThread() or stopThread()
     * notifies; an interrupt only logs and returns.
     */
    public void onPause() {
        synchronized (lock) {
            try {
                // Loops rather than waiting once so a spurious wakeup does not resume, and
                // rechecks exit so stopThread() can release a paused worker.
                while (pause && !exit) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        super.run();

        // Progress starts from the list size, e.g. 3 packages give allNum 3 and nowNum counting 0
        // to 3 as each removal is confirmed.
        SDK.allNum = DataUtil.mDelList.size();
        SDK.nowNum = 0;
        uninstallList();
        LogUtil.d(TAG, "clickText000," + "异常退出了：" + DataUtil.mDelList.size());
        // Runs uninstallList() up to 100 more times while mDelList is not empty; uninstallList()
        // never removes items itself, so the list has to shrink elsewhere for this loop to end
        // early.
        for (int j = 0; j < 100; j++) {
            if (DataUtil.mDelList.size() <= 0) {
                break;
            }
            LogUtil.d(TAG, "clickText000," + "异常重新执行一次");
            uninstallList();

        }
        LogUtil.d(TAG, "clickText000," + "最终：" + DataUtil.mDelList.size());
        // EXIT is posted only when the run ends by itself, not after stopThread().
        if (!exit) {
            EventBus.getDefault().post(new TopClickTypeBean(TopClickType.EXIT, ""));
        }

    }

    private void uninstallList() {
        for (int i = 0; i < DataUtil.mDelList.size(); i++) {
            final AppBean mAppBean = DataUtil.mDelList.get(i);
            LogUtil.d(TAG, "clickText000," + "第" + i + "个," + mAppBean.getAppName());
            // Posted before the exit check, so the item the thread stops on is still announced.
            EventBus.getDefault().post(new TopClickTypeBean(TopClickType.SHOW, "卸载：" + mAppBean.getAppName()));
            if (exit) {
                break;
            }
            if (pause) {
                onPause();
            }
            // Checked again because stopThread() also wakes a worker blocked in onPause().
            if (exit) {
                break;
            }

            String packageName = mAppBean.getPackageName();
            MyApp.getInstance().uninstallAPK(MyApp.getContext(), packageName);
            breakSleep(1000);

            // The button text to tap depends on whether ADSDK.nowCheckVersion starts with "HW".
            String findText = ADSDK.nowCheckVersion.startsWith("HW") ? "卸载" : "确定";

            // Polls for the text up to 10 times, one second apart.
            boolean isFind = AsSDK.getInstance().waitTextAndClick(this, findText, 10);

            LogUtil.d(TAG, "clickText000:" + mAppBean.getAppName() + ":" + isFind);

            boolean result = LoopUtils.waitUninstall(mAppBean.getPackageName(), 10);
            LogUtil.d(TAG, "clickText000:waitUninstall," + mAppBean.getAppName() + ":" + result);

            breakSleep(1000);
            // A package not reported removed within 10 seconds ends this pass; run() may then
            // start another pass while the list is not empty.
            if (!result) {
                ToastUtil.err("自动卸载失败，请手动卸载");
                break;
            }
            AsSDK.getInstance().performAction(Accessibility.ActionType.ActionHome);

            AsSDK.getInstance().performAction(Accessibility.ActionType.ActionHome);
            breakSleep(1000);
            // Counted only after a confirmed removal.
            SDK.nowNum = SDK.nowNum + 1;
        }
    }

    /**
     * Sleeps time milliseconds in 1 ms steps, checking SDK.isRunning each step. For example, 1000
     * gives up to 1000 short sleeps, and a stop cuts it short. Values up to 10 sleep in one call
     * without the check. Any exception, interrupt included, is printed and swallowed.
     */
    private void breakSleep(int time) {
        try {
            if (time <= 10) {
                Thread.sleep(time);
            } else {
                for (int i = 0; i < time; i++) {
                    if (!SDK.isRunning) {
                        break;
                    }
                    Thread.sleep(1);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
