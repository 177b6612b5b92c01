/*
 * Robolectric tests of batch uninstall. They cover the DelListActivity queue screen and a full
 * automated run through MyApp's AutoThread worker and the Accessibility service. Also covered are
 * LoopUtils' package-removed handling and waitUninstall, the floating pause panel, AutoThread
 * pause and stop, and Accessibility.clickXY. SDK flags, the DataUtil lists and
 * LoopUtils.mOnAppUninstall are static and shared between tests, so setUp resets them and installs
 * two fake packages. The worker runs on its own thread, so tests poll with waitFor, which also
 * drains the main looper. Helpers play the system's parts: removeApp for the installer, complete
 * for the gesture answer.
 */
package com.ixbenex.xuninstalllist;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.DelListActivity;
import com.ixbenex.xuninstalllist.Activity.MainActivityPro;
import com.ixbenex.xuninstalllist.App.AutoThread;
import com.ixbenex.xuninstalllist.App.FloatEnum;
import com.ixbenex.xuninstalllist.App.SDK;
import com.ixbenex.xuninstalllist.App.TopClickType;
import com.ixbenex.xuninstalllist.App.TopClickTypeBean;
import com.ixbenex.xuninstalllist.AsSDK.Accessibility;
import com.ixbenex.xuninstalllist.AsSDK.LoopUtils;
import com.ixbenex.xuninstalllist.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UninstallTest {
    /**
     * PKG_A is a prefix of PKG_B, so removal and waiting must match exact package names; the
     * removal tests check that B survives A's removal.
     */
    private static final String PKG_A = "com.example.appa";
    private static final String PKG_B = "com.example.appa.pro";
    private Application app;
    /**
     * Kept so tearDown can destroy whichever service a test created.
     */
    private ServiceController<Accessibility> service;
    /**
     * getNextStartedActivity consumes intents, so hasStarted keeps every drained intent here for
     * later checks.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // earlier tests' MyApp instances stay subscribed to the default EventBus: drop them
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // Iterates a copy of the keys because unregister removes entries from the map being read.
        for (Object o : new ArrayList<>(subscribers.keySet())) {
            if (o instanceof MyApp && o != MyApp.getInstance()) EventBus.getDefault().unregister(o);
        }
        MyApp.getInstance().init(); // as AD.FirstActivity does
        // The worker and the pause panel read these statics, so each test starts not running, not
        // paused, at step 1 of 1.
        SDK.isRunning = false;
        SDK.pause = false;
        SDK.allNum = 1;
        SDK.nowNum = 1;
        // Cleared so a later check for a non-null waiter sees only one registered in this test.
        LoopUtils.mOnAppUninstall = null;
        ShadowSettings.setCanDrawOverlays(false);
        // Both packages are installed so removeApp has something to remove. The queue starts as a
        // copy of the app list, and the package set holds the same two names.
        installApp(PKG_A);
        installApp(PKG_B);
        DataUtil.mAppList = new ArrayList<>(Arrays.asList(bean("AppA", PKG_A), bean("AppA Pro", PKG_B)));
        DataUtil.mDelList = new ArrayList<>(DataUtil.mAppList);
        DataUtil.mPackSet = new HashSet<>(Arrays.asList(PKG_A, PKG_B));
    }

    @After
    public void tearDown() {
        // The run flag is cleared and the worker stopped before the service is destroyed, so no
        // worker step outlives the test.
        SDK.isRunning = false;
        MyApp.getInstance().stopThread();
        if (service != null) service.destroy();
        EventBus.getDefault().unregister(MyApp.getInstance());
    }

    // The queue screen lists the queue, removes a row, starts the system uninstall, opens the a11y settings.
    @Test
    public void queueScreen() {
        DelListActivity activity = Robolectric.buildActivity(DelListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.id_gridview);
        TextView start = activity.findViewById(R.id.bt_start);
        // The start button text ends with the queue size, here 2.
        assertEquals("开始批量卸载2", start.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_tip_layout).getVisibility());
        assertEquals(2, grid.getChildCount());
        assertEquals("AppA", ((TextView) grid.getChildAt(0).findViewById(R.id.id_app_name)).getText().toString());

        // A row's uninstall button sends ACTION_DELETE with that package's URI.
        grid.getChildAt(0).findViewById(R.id.bt_uninstall).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + PKG_A), uninstall.getData());

        // Removing the first row updates the button, the grid and mDelList together, leaving only
        // PKG_B.
        grid.getChildAt(0).findViewById(R.id.id_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始批量卸载1", start.getText().toString());
        assertEquals(1, grid.getChildCount());
        assertEquals(PKG_B, ((TextView) grid.getChildAt(0).findViewById(R.id.id_app_packname)).getText().toString());
        assertEquals(1, DataUtil.mDelList.size());

        // The tip opens the explanation dialog; its positive button opens the accessibility
        // settings.
        activity.findViewById(R.id.id_tip_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开启说明", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Removing the last row finishes the activity.
        grid.getChildAt(0).findViewById(R.id.id_del).performClick();
        assertTrue(activity.isFinishing());
    }

    // Start -> overlay permission -> a11y check -> AutoThread with the pause panel, confirm click,
    // removal wait, home, EXIT -> main screen.
    @Test
    public void batchUninstall() throws Exception {
        DelListActivity activity = Robolectric.buildActivity(DelListActivity.class).setup().get();
        View start = activity.findViewById(R.id.bt_start);

        // the host has a network with internet (the start button checks it)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        // With overlays refused, the first press asks for the overlay permission for this package.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent op = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, op.getAction());
        assertEquals("package:" + app.getPackageName(), op.getDataString());

        // With overlays granted but accessibility off, the press shows a dialog and starts
        // nothing.
        ShadowSettings.setCanDrawOverlays(true);
        start.performClick();
        assertEquals("请先开启无障碍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the host: the service is enabled and bound, the installer's window shows "确定"
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // setComponentName is hidden, so it is called by reflection; the enabled list then names
        // this app's Accessibility service.
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        ReflectionHelpers.callInstanceMethod(info, "setComponentName",
                ClassParameter.from(ComponentName.class, new ComponentName(app, Accessibility.class)));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        // onServiceConnected is protected, hence the reflective call. The root node "确定" is what
        // the worker looks for and taps.
        service = Robolectric.buildService(Accessibility.class).create();
        ReflectionHelpers.callInstanceMethod(AccessibilityService.class, service.get(), "onServiceConnected");
        ShadowAccessibilityService a11y = Shadow.extract(service.get());
        AccessibilityNodeInfo ok = AccessibilityNodeInfo.obtain();
        ok.setText("确定");
        ok.setBoundsInScreen(new Rect(400, 1000, 680, 1100));
        a11y.setRootInActiveWindow(ok);

        // The run flag is set at once; the worker then sends the uninstall intent for the first
        // queued package, PKG_A.
        start.performClick();
        assertTrue(SDK.isRunning);
        assertTrue(waitFor(() -> hasStarted(Intent.ACTION_DELETE)));
        Intent uninstall = started.get(started.size() - 1);
        assertEquals(Uri.parse("package:" + PKG_A), uninstall.getData());

        shadowOf(Looper.getMainLooper()).idle(); // the SHOW event, posted before the intent
        View panel = pausePanel();
        assertNotNull(panel);
        // The panel shows the current app and the 1-based step out of the queue size.
        assertEquals("卸载：AppA", text(panel, R.id.id_tip));
        assertEquals("（1/2）", text(panel, R.id.id_step));

        // pause holds the worker before the confirm click; resume lets it go on
        AutoThread worker = ReflectionHelpers.getField(MyApp.getInstance(), "mAutoThread");
        // Pause flips SDK.pause and swaps the buttons. The worker must reach WAITING with no
        // gesture dispatched yet.
        panel.findViewById(R.id.id_pause).performClick();
        assertTrue(SDK.pause);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.id_play).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.id_pause).getVisibility());
        assertTrue(waitFor(() -> worker.getState() == Thread.State.WAITING));
        assertTrue(a11y.getGesturesDispatched().isEmpty());
        panel.findViewById(R.id.id_play).performClick();
        assertFalse(SDK.pause);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.id_pause).getVisibility());

        // the tap on "确定": the system reports the gesture done on the worker's handler
        assertTrue(waitFor(() -> !a11y.getGesturesDispatched().isEmpty()));
        ShadowAccessibilityService.GestureDispatch tap = a11y.getGesturesDispatched().get(0);
        // The toast confirms the target text was found before the tap is answered.
        assertEquals("发现目标文字", ShadowToast.getTextOfLatestToast());
        assertNull(LoopUtils.mOnAppUninstall); // the removal wait only follows the confirm click
        complete(tap);

        // the installer removes the package once the app waits for it
        assertTrue(waitFor(() -> LoopUtils.mOnAppUninstall != null));
        // Kept to check that no new waiter replaces this one until the second tap is answered.
        LoopUtils.OnAppUninstall firstWait = LoopUtils.mOnAppUninstall;
        // Removing the package wakes the waiter, so the worker moves to the next app.
        removeApp(PKG_A);

        // then the second app, after going home
        Uri second = Uri.parse("package:" + PKG_B);
        // Waits until the last collected delete intent is for PKG_B; earlier ones remain in the
        // list.
        assertTrue(waitFor(() -> hasStarted(Intent.ACTION_DELETE) && second.equals(started.get(started.size() - 1).getData())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("卸载：AppA Pro", text(pausePanel(), R.id.id_tip));
        assertEquals("（2/2）", text(pausePanel(), R.id.id_step));
        assertTrue(waitFor(() -> a11y.getGesturesDispatched().size() == 2));
        // The 100 ms give the worker time; if it did not wait for the tap's answer, a new waiter
        // would replace firstWait here.
        Thread.sleep(100);
        assertSame(firstWait, LoopUtils.mOnAppUninstall); // the second tap is waited for too
        complete(a11y.getGesturesDispatched().get(1));
        // Once the second tap is answered, a new waiter for PKG_B replaces the first one.
        assertTrue(waitFor(() -> LoopUtils.mOnAppUninstall != firstWait));
        removeApp(PKG_B);

        // hasStarted(null) waits for an intent with a component, which is the return to
        // MainActivityPro.
        assertTrue(waitFor(() -> hasStarted(null)));
        assertEquals(MainActivityPro.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        // The queue is empty and exactly four home actions were performed during the two-app run.
        assertTrue(DataUtil.mDelList.isEmpty());
        assertEquals(Collections.nCopies(4, AccessibilityService.GLOBAL_ACTION_HOME), a11y.getGlobalActionsPerformed());
        // The run ends with the flag cleared, the panel removed and the worker thread finished.
        assertFalse(SDK.isRunning);
        assertNull(pausePanel());
        assertTrue(waitFor(() -> !worker.isAlive()));
    }

    // The removal broadcast drops only the named package from the app list, the queue and the
    // ticks, and wakes the waiter; an update's removal drops nothing.
    @Test
    public void packageRemovedKeepsListsInStep() throws Exception {
        // The wait runs on its own thread because it blocks until the removal or the timeout.
        FutureTask<Boolean> wait = new FutureTask<>(() -> LoopUtils.waitUninstall(PKG_A, 5));
        new Thread(wait).start();
        assertTrue(waitFor(() -> LoopUtils.mOnAppUninstall != null));
        // A removal marked as replacing, an update, must leave PKG_B in every list.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG_B))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // The real removal of PKG_A wakes the waiter with true and drops only PKG_A from all three
        // lists.
        removeApp(PKG_A);
        assertTrue(waitFor(wait::isDone));
        assertTrue(wait.get());
        assertEquals(1, DataUtil.mAppList.size());
        assertEquals(PKG_B, DataUtil.mAppList.get(0).getPackageName());
        assertEquals(1, DataUtil.mDelList.size());
        assertEquals(PKG_B, DataUtil.mDelList.get(0).getPackageName());
        assertEquals(Collections.singleton(PKG_B), DataUtil.mPackSet);
    }

    // Rule: LoopUtils.waitUninstall ignores another package's removal and answers false on timeout.
    @Test
    public void waitUninstallOnlyExactPackageElseTimeout() throws Exception {
        // "com.example.app" is a prefix of PKG_A and is not installed, so PKG_A's removal must not
        // wake it.
        FutureTask<Boolean> wait = new FutureTask<>(() -> LoopUtils.waitUninstall("com.example.app", 1));
        new Thread(wait).start();
        assertTrue(waitFor(() -> LoopUtils.mOnAppUninstall != null));
        removeApp(PKG_A);
        // 100 ms of real time pass without an answer.
        Thread.sleep(100);
        assertFalse(wait.isDone());
        // The timeout follows the main looper's clock: advancing it 1100 ms expires a timeout of
        // 1, and the answer is false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(waitFor(wait::isDone));
        assertFalse(wait.get());
    }

    // Rule: the pause panel's step text "（n/N）" is 1-based and capped at N, the buttons follow
    // SDK.pause; exit with apps left goes back to the queue.
    @Test
    public void pausePanelStepTextAndExit() {
        // The panel is shown directly, with no worker running.
        SDK.isRunning = true;
        MyApp.getInstance().showPauseView(FloatEnum.PauseView);
        View panel = pausePanel();
        assertNotNull(panel);
        SDK.allNum = 3;
        // Worked cases: nowNum 0 shows "（1/3）", 1 shows 2/3, 2 shows 3/3, and 7 is capped at
        // "（3/3）".
        int[] now = {0, 1, 2, 7};
        String[] shown = {"（1/3）", "（2/3）", "（3/3）", "（3/3）"};
        for (int i = 0; i < now.length; i++) {
            SDK.nowNum = now[i];
            // Each SHOW event carries the tip text and is delivered when the main looper is
            // drained.
            EventBus.getDefault().post(new TopClickTypeBean(TopClickType.SHOW, "卸载：X" + i));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], text(panel, R.id.id_step));
            assertEquals("卸载：X" + i, text(panel, R.id.id_tip));
        }
        // With SDK.pause set, the next SHOW shows play and hides pause.
        SDK.pause = true;
        EventBus.getDefault().post(new TopClickTypeBean(TopClickType.SHOW, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.id_play).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.id_pause).getVisibility());

        // Two apps are still queued, so exit clears both flags, removes the panel and goes back to
        // DelListActivity.
        panel.findViewById(R.id.id_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDK.isRunning);
        assertFalse(SDK.pause);
        assertNull(pausePanel());
        assertEquals(DelListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Rule: a stop while the worker is paused ends it before the next uninstall; a resume that
    // comes before the worker waits still lets it go on.
    @Test
    public void pausedWorkerEndsOnStopAndMissesNoResume() throws Exception {
        // The pause flag is set before start, so the worker waits before any uninstall. Stopping
        // it must end the thread without starting an intent.
        SDK.isRunning = true;
        AutoThread worker = new AutoThread();
        worker.pauseThread();
        worker.start();
        assertTrue(waitFor(() -> worker.getState() == Thread.State.WAITING));
        worker.stopThread();
        worker.join(2000);
        assertFalse(worker.isAlive());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle(); // its SHOW events, so later ones aren't held up

        // The resume comes before anyone waits; onPause on another thread must still return within
        // 2 s rather than block.
        AutoThread resumed = new AutoThread();
        resumed.pauseThread();
        resumed.resumeThread();
        Thread waiting = new Thread(resumed::onPause); // where the worker had seen the pause
        waiting.start();
        waiting.join(2000);
        assertFalse(waiting.isAlive());
    }

    // Rule: each tap waits for the system's answer and returns it, the second on one thread too; a
    // refused tap answers false at once. A system UI lacking the key names doesn't stop the service.
    @Test
    public void tapsWaitForTheirAnswer() throws Exception {
        installApp("com.android.systemui");
        // Created without onServiceConnected, the service still answers taps.
        service = Robolectric.buildService(Accessibility.class).create();
        ShadowAccessibilityService a11y = Shadow.extract(service.get());
        SDK.isRunning = true;
        // Both taps run one after another on one thread; each gesture is answered in turn, and the
        // combined result must be true.
        FutureTask<Boolean> taps = new FutureTask<>(() -> service.get().clickXY(5, 5, 50) && service.get().clickXY(6, 6, 50));
        new Thread(taps).start();
        for (int i = 0; i < 2; i++) {
            final int n = i + 1;
            assertTrue(waitFor(() -> a11y.getGesturesDispatched().size() == n));
            complete(a11y.getGesturesDispatched().get(i));
        }
        assertTrue(taps.get(5, TimeUnit.SECONDS));

        // With dispatch refused, clickXY answers false without any completion being posted.
        a11y.setCanDispatchGestures(false);
        FutureTask<Boolean> refused = new FutureTask<>(() -> service.get().clickXY(5, 5, 50));
        new Thread(refused).start();
        assertFalse(refused.get(5, TimeUnit.SECONDS));
    }

    /**
     * AppBean with a plain colour drawable as its icon.
     */
    private static AppBean bean(String name, String pkg) {
        return new AppBean(name, pkg, new ColorDrawable(0xff336699));
    }

    /**
     * A minimal PackageInfo, enough for the package manager to list the package and later remove
     * it.
     */
    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // the package installer's part: remove the package and tell the apps
    private void removeApp(String pkg) {
        // The package is removed before the broadcast goes out. idle delivers the broadcast to
        // receivers on the main looper.
        shadowOf(app.getPackageManager()).removePackage(pkg);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // collects started activities; true once one with the action (null: one with a component) came
    private boolean hasStarted(String action) {
        // Drains the shadow's queue into started, then checks every intent collected so far,
        // including ones from earlier calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
        for (Intent i : started) {
            if (action == null ? i.getComponent() != null : action.equals(i.getAction())) return true;
        }
        return false;
    }

    /**
     * The panel is the window added to the WindowManager that contains id_step; null once it has
     * been removed.
     */
    private View pausePanel() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            if (v.findViewById(R.id.id_step) != null) return v;
        }
        return null;
    }

    // the system's part: the tap is done, told on the handler the service gave with it
    private static void complete(ShadowAccessibilityService.GestureDispatch tap) {
        // If no live thread named "Accessibility" exists, nothing is posted and the tap is never
        // answered.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().isAlive() && l.getThread().getName().equals("Accessibility")) {
                new Handler(l).post(() -> tap.callback().onCompleted(tap.description()));
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 400 times, 20 ms apart, about 8 s. It drains the main looper each round so
     * posted work can make the condition true, then returns the last check.
     */
    private static boolean waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }
}
