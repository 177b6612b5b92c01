/*
 * Robolectric tests for the float-ball uninstall flow: the main screen's switch needs overlay
 * permission, a tap on the ball captures the screen, the recognised text is matched against app
 * names, and matches are queued and shown in DelListActivity. Other cases cover the per-day OCR
 * count with its ad gate, the text-to-app matching, and how the ball settings screen stores size,
 * alpha and types. Each case starts from empty app lists, no CutView float view, no ocr.jar file
 * and a debuggable app, and tearDown undoes the shared singletons between cases.
 */
package com.ixbenex.xuninstalllist;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.CutSettingActivity;
import com.ixbenex.xuninstalllist.Activity.DelListActivity;
import com.ixbenex.xuninstalllist.Activity.MainActivityPro;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.OCR.OCRSDK;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.DebugUtil;
import com.ixbenex.xuninstalllist.Util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxxhdpi")
public class FloatBallTest {
    /**
     * Storage permissions that decide whether the OCR count also goes to the shared file on
     * external storage.
     */
    private static final String[] SD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    /**
     * Order matters: the debuggable flag is set before init and initAD run, so both see a
     * debuggable app.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Checks that the flag set on the Robolectric application is visible through MyApp's
        // context before init depends on it.
        assertTrue(DebugUtil.isDebugVersion(MyApp.getContext()));
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        ADSDK.mIsGDT = false;
        // Fresh lists so apps or queued entries left by an earlier case cannot satisfy this case's
        // asserts.
        DataUtil.mAppList = new ArrayList<>();
        DataUtil.mDelList = new ArrayList<>();
        // The float view may not exist yet, so a failure to destroy it is ignored.
        try { YYFloatViewSDK.getInstance().destroy(FloatEnum.CutView.toString()); } catch (Exception ignored) { }
        // Removes this external-storage file before every case, so no case starts with one an
        // earlier case wrote.
        new File(Environment.getExternalStorageDirectory() + "/AndroidData", ADSDK.appFlag + "ocr.jar").delete();
    }

    @After
    public void tearDown() {
        try { YYFloatViewSDK.getInstance().destroy(FloatEnum.CutView.toString()); } catch (Exception ignored) { }
        // EventBus.getDefault() lives for the whole process, so the subscriber is dropped here and
        // the next case's init starts without the earlier one.
        EventBus.getDefault().unregister(MyApp.getInstance());
    }

    private static void idle() {
        // Runs every task already posted to the main looper, which is where toasts, dialogs and
        // activity starts show up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The float ball: the app's overlay window holding an ImageView. */
    private static ImageView ball() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            // The ball is found by its window, not by id: an ImageView added with the overlay
            // window type; null when no such window exists.
            if (v instanceof ImageView && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (ImageView) v;
            }
        }
        return null;
    }

    private static void idleUntil(Callable<Boolean> cond) throws Exception {
        // Polls for at most 400 rounds of 20 ms, about 8 s, idling the main looper each round; on
        // timeout it returns quietly and the asserts after it report the failure.
        for (int i = 0; i < 400 && !cond.call(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // Switch (overlay permission) -> ball -> tap -> capture -> OCR -> matching apps queued in DelListActivity.
    @Test
    public void floatBallReadsScreenAndQueuesMatchingApp() throws Exception {
        String[] names = {"Weather", "Mailbox", "音乐播放器"};
        for (int i = 0; i < names.length; i++) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "com.example.app" + i;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            // nonLocalizedLabel is the label the package manager reports, so these three names are
            // what the text is matched against, including a non-Latin one.
            pi.applicationInfo.nonLocalizedLabel = names[i];
            shadowOf(app.getPackageManager()).installPackage(pi);
        }

        // Without overlay permission the switch must refuse, show a toast, stay off, store nothing
        // and send the user to the overlay-permission settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivityPro main = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        Switch sw = (Switch) ((MyNameDetailView) main.findViewById(R.id.id_float_layout)).getChildAt(1);
        sw.performClick();
        idle();
        assertEquals("请先打开悬浮权限！", ShadowToast.getTextOfLatestToast());
        assertFalse(sw.isChecked());
        assertFalse(DataUtil.getShowBall(app));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(ball());

        // With permission granted, the same click stores the choice to show the ball.
        ShadowSettings.setCanDrawOverlays(true);
        sw.performClick();
        assertTrue(DataUtil.getShowBall(app));
        // the switch only stores the choice: the ball comes up when the main screen is created again
        main = Robolectric.buildActivity(MainActivityPro.class).setup().get();
        final GridView grid = main.findViewById(R.id.id_gridview);
        idleUntil(() -> grid.getChildCount() == names.length); // the names stand side by side
        // The ball window exists only after the second main screen is created.
        ImageView ball = ball();
        assertNotNull(ball);

        ShadowToast.reset();
        String today = TimeUtils.getAlarmTimeDay();
        // A count of 0 keeps this tap below the daily ad threshold that the next case tests, so
        // OCR runs at once.
        OCRSDK.setAccountingNum(app, today, 0);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits for whichever comes first, the DelListActivity start or a failure toast.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(DelListActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from outside an Activity, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Set<String> queued = new HashSet<>();
        for (AppBean b : DataUtil.mDelList) {
            queued.add(b.getPackageName());
        }
        // (the screen's title names this app too, which is in its own list)
        assertTrue(queued.containsAll(Arrays.asList("com.example.app0", "com.example.app1", "com.example.app2")));
        // One completed recognition raises today's count from 0 to 1.
        assertEquals(1, OCRSDK.getAccountingNum(app, today));
        // The ball stays visible after the capture.
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    // From the 4th OCR of a day the ad dialog comes first; the ad is not watched, so no OCR runs.
    @Test
    public void fourthOcrOfTheDayAsksForAnAd() throws Exception {
        String today = TimeUtils.getAlarmTimeDay();
        // A stored count of 3 makes this call the 4th of the day.
        OCRSDK.setAccountingNum(app, today, 3);
        final List<String> results = new ArrayList<>();
        File img = new File(app.getFilesDir(), "blank.png");
        OCRSDK.getInstance().startOCR(app, img.getAbsolutePath(), results::add);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The count is already 4 while the dialog shows, so it is raised before the ad is offered.
        assertEquals(4, OCRSDK.getAccountingNum(app, today));
        // The positive button is pressed, but no ad is completed in the test.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("需要观看完整广告哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(img.exists()); // the recogniser never ran (it would create the missing file)
        assertTrue(results.isEmpty());
        // Declining the ad leaves the count at 4; it is not raised a second time.
        assertEquals(4, OCRSDK.getAccountingNum(app, today));
    }

    // The daily OCR count, kept per day in preferences, or in the shared file when storage is granted.
    @Test
    public void ocrCountIsPerDay() {
        String today = TimeUtils.getAlarmTimeDay();
        // With storage denied, the count lives only in preferences, keyed by day, so another day
        // reads 0.
        shadowOf(app).denyPermissions(SD);
        OCRSDK.setAccountingNum(app, today, 2);
        assertEquals(2, OCRSDK.getAccountingNum(app, today));
        assertEquals(0, OCRSDK.getAccountingNum(app, "2000-01-01"));

        shadowOf(app).grantPermissions(SD);
        OCRSDK.setAccountingNum(app, today, 3);
        assertEquals(3, OCRSDK.getAccountingNum(app, today));
        shadowOf(app).denyPermissions(SD);
        // Still 3 after storage is revoked, so the write made with storage granted also updated
        // preferences, which held 2.
        assertEquals(3, OCRSDK.getAccountingNum(app, today));
        // the shared file carries an earlier day: today counts 0
        shadowOf(app).grantPermissions(SD);
        OCRSDK.saveOCRNum("2000-01-01", 5);
        // Preferences hold 3 for today, but the shared file, which names another day, wins and
        // today reads 0.
        assertEquals(0, OCRSDK.getAccountingNum(app, today));
    }

    // OCR text -> apps (case-insensitive, name contains the line, first app per line,
    // blank lines match none); else "暂时无法识别".
    @Test
    public void recognisedTextPicksAppsByName() throws Exception {
        // checkAPP is private, so it is reached by reflection and called directly with text,
        // skipping capture and OCR.
        Method checkAPP = MyApp.class.getDeclaredMethod("checkAPP", String.class);
        checkAPP.setAccessible(true);
        AppBean calc = new AppBean("Calculator", "com.example.calc", null);
        AppBean notes = new AppBean("My Notes", "com.example.notes", null);
        DataUtil.mAppList = new ArrayList<>(Arrays.asList(calc, notes, new AppBean("Notes Pro", "com.example.np", null)));

        // "notes" matches both "My Notes" and "Notes Pro", but only the first in list order is
        // queued; the empty line, the space-only line and the unmatched name add nothing.
        checkAPP.invoke(MyApp.getInstance(), "CALCULATOR\n\nnotes\n \n天气\n");
        idle();
        // The queue follows line order: Calculator from the first line, then My Notes.
        assertEquals(Arrays.asList(calc, notes), DataUtil.mDelList);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DelListActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // No app name contains "Weather" in this list, so recognition fails.
        checkAPP.invoke(MyApp.getInstance(), "Weather\n");
        idle();
        assertEquals("暂时无法识别", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        checkAPP.invoke(MyApp.getInstance(), "");
        idle();
        assertEquals("暂时无法识别", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Failed recognitions neither start an activity nor clear the queue left by the earlier
        // match.
        assertEquals(Arrays.asList(calc, notes), DataUtil.mDelList);
    }

    // CutSettingActivity shows stored size/alpha /10 and the stored types; changes store x10 and types, rebuild the ball.
    @Test
    public void ballSettingsStoreAndRebuildBall() {
        // The stored values are set before the activity is built, so its setup reads them.
        DataUtil.setFirstData(app, false);
        DataUtil.setSize(app, 150);
        DataUtil.setAlpha(app, 80);
        DataUtil.setBallType(app, 2);
        DataUtil.setResultType(app, 1);
        CutSettingActivity act = Robolectric.buildActivity(CutSettingActivity.class).setup().get();
        SeekBar size = act.findViewById(R.id.id_ball_seekbar_width);
        SeekBar alpha = act.findViewById(R.id.id_ball_seekbar_alpha);
        // Stored values are shown divided by ten: size 150 gives progress 15, alpha 80 gives 8.
        assertEquals(15, size.getProgress());
        assertEquals(8, alpha.getProgress());
        // Ball type 2 checks the slide button and result type 1 checks share.
        assertTrue(((RadioButton) act.findViewById(R.id.id_bt_slide)).isChecked());
        assertTrue(((RadioButton) act.findViewById(R.id.id_bt_share)).isChecked());
        // Opening the settings screen alone does not create the ball.
        assertNull(ball());

        size.setProgress(12);
        idle();
        // Progress 12 is stored as 120, and the change brings up a ball.
        assertEquals(120, DataUtil.getSize(app));
        // Under xxxhdpi a dp conversion would give 480, so this checks the stored size is used as
        // pixels.
        assertEquals(120, ball().getLayoutParams().width);
        alpha.setProgress(5);
        idle();
        assertEquals(50, DataUtil.getAlpha(app));
        assertEquals(50, ball().getImageAlpha());

        // Button index equals stored type: move, stop and slide give ball types 0 to 2; toast,
        // share and edit give result types 0 to 2.
        int[] ids = {R.id.id_bt_move, R.id.id_bt_stop, R.id.id_bt_slide};
        int[] results = {R.id.id_bt_toast, R.id.id_bt_share, R.id.id_bt_edit};
        for (int i = 0; i < 3; i++) {
            act.findViewById(ids[i]).performClick();
            assertEquals(i, DataUtil.getBallType(app));
            act.findViewById(results[i]).performClick();
            assertEquals(i, DataUtil.getResultType(app));
        }
        // The ball is still there after the type changes.
        assertNotNull(ball());
    }
}
