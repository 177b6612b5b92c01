/*
 * Waits for a removal notice about one package by running a temporary looper thread and blocking
 * the caller on join() until that thread ends. The thread installs a listener in the static
 * mOnAppUninstall. A call to its result() with the matching package name ends the wait with true,
 * while a delayed runnable ends it with false after the timeout. All state is static, so the
 * fields describe the most recent wait.
 */
package com.ixbenex.xuninstalllist.AsSDK;

import android.os.Handler;
import android.os.Looper;

import com.ixbenex.xuninstalllist.Util.LogUtil;

public class LoopUtils {
    private static final String TAG = "LoopUtils";
    private static Runnable runnable;
    private static boolean isRunning = false;
    private static int waitDuration = 8000;
    private static Handler mHandler;
    private static boolean mResult;
    public static OnAppUninstall mOnAppUninstall;
    private static Thread mThread;

    public interface OnAppUninstall {

        void result(String packName);

    }

    public static boolean waitUninstall(final String packName, int time) {
        // Seconds to milliseconds, e.g. time 10 gives 10000.
        waitDuration = time * 1000;
        try {
            mResult = false;
            mThread = new Thread() {
                @Override
                public void run() {
                    setLoopPrepare();
                    mOnAppUninstall = new OnAppUninstall() {
                        @Override
                        public void result(String packageName) {
                            // Notices for other packages are ignored and the wait goes on.
                            if (packageName.equals(packName)) {
                                LogUtil.d(TAG, "clickText001:" + packageName + ":" + packName);
                                mResult = true;
                                quitLoop();
                            }
                        }
                    };
                    // Runs until quitLoop() quits this looper, either on a match or on timeout.
                    Looper.loop();
                    LogUtil.d(TAG, "clickText000000000099999:");
                }
            };
            mThread.start();
            // Blocks the caller for up to about waitDuration.
            mThread.join();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable mThrowable) {

        }
        return mResult;
    }

    private static void setLoopPrepare() {
        isRunning = true;
        // A freshly started thread has no looper, so one is prepared here.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mHandler = new Handler(Looper.myLooper());
        // The timeout is posted to this thread's handler, so it runs on the waiting thread.
        startTimerOut();
    }

    private static void quitLoop() {
        LogUtil.d(TAG, "clickText000000000099999:quitLoop");
        // Cleared so a timeout still pending does nothing.
        isRunning = false;


        mHandler.getLooper().quit();


    }

    private static void startTimerOut() {
        try {
            // Drops an earlier timeout before posting a new one.
            if (runnable != null) {
                mHandler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Ends the wait only if it has not already ended, leaving mResult false.
                    if (isRunning) {
                        quitLoop();
                    }
                }
            };
            mHandler.postDelayed(runnable, waitDuration);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }
}
