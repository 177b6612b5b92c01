/*
 * Robolectric tests of the start chain (FirstActivity, the guide pages, then MainActivityPro), the
 * installed-app grid with its filter and search highlighting, ticking apps for batch uninstall,
 * and the drawer buttons. Apps are faked by installing packages into the shadow package manager
 * before startMain builds the main screen. The list loads asynchronously, so waitList polls until
 * the grid has an adapter. Several tests share the static DataUtil lists and set (mAppList,
 * mDelList, mPackSet), which setUp replaces with empty ones. The controller field is kept so tests
 * can pause and resume the last screen started by startMain.
 */
package com.ixbenex.xuninstalllist;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.brabevel.yyviewsdklibrary.Bean.AppBean;
import com.brabevel.yyviewsdklibrary.View.MySearchView;
import com.ixbenex.xuninstalllist.AD.ADSDK;
import com.ixbenex.xuninstalllist.AD.FirstActivity;
import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.DelListActivity;
import com.ixbenex.xuninstalllist.Activity.FirstGuideActivity;
import com.ixbenex.xuninstalllist.Activity.MainActivityPro;
import com.ixbenex.xuninstalllist.Activity.ToolActivity;
import com.ixbenex.xuninstalllist.Activity.WebViewActivity;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.Util.DebugUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import github.chenupt.springindicator.SpringIndicator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start chain, app list and search, picking apps, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    /**
     * Set by startMain; used to pause and resume that screen.
     */
    private ActivityController<MainActivityPro> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marks the app debuggable, and the assert confirms that DebugUtil reads the flag through
        // MyApp's context.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DebugUtil.isDebugVersion(MyApp.getContext()));
        // The shared static lists and set are replaced here, so ticks and queues from one test
        // cannot carry into the next.
        DataUtil.mAppList = new ArrayList<>();
        DataUtil.mDelList = new ArrayList<>();
        DataUtil.mPackSet = new HashSet<>();
        ADSDK.mIsGDT = false;
    }

    @After
    public void tearDown() {
        // Unregisters only when MyApp is registered, since not every test goes through startMain.
        if (EventBus.getDefault().isRegistered(MyApp.getInstance())) {
            EventBus.getDefault().unregister(MyApp.getInstance());
        }
    }

    // Launcher -> FirstActivity -> guide (3 pages, back twice, start) -> FirstActivity -> main.
    @Test
    public void startChainFirstRunThroughGuideThenMain() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // On a first run the guide has not been shown yet, so FirstActivity finishes at once and
        // starts the guide.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstGuideActivity.class.getName(), next.getComponent().getClassName());

        // back twice leaves the guide
        FirstGuideActivity other = Robolectric.buildActivity(FirstGuideActivity.class, next).setup().get();
        // The first back press only shows the expected toast and keeps the guide open; the second
        // one finishes it.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(other.isFinishing());
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());

        // A fresh guide is built from the same intent for the walk through its pages.
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.id_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(guide.findViewById(R.id.indicator) instanceof SpringIndicator);
        // The third page is instantiated through the adapter to reach its start button without
        // swiping.
        View page3 = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertFalse(DataUtil.getHasShowGuide(app));
        // Start records that the guide was shown, finishes the guide and starts FirstActivity
        // again.
        page3.findViewById(R.id.id_start).performClick();
        assertTrue(DataUtil.getHasShowGuide(app));
        assertTrue(guide.isFinishing());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        // second run: FirstActivity goes straight to the main screen
        Robolectric.buildActivity(FirstActivity.class, next).setup();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityPro.class.getName(), next.getComponent().getClassName());
        MainActivityPro main = Robolectric.buildActivity(MainActivityPro.class, next).setup().get();
        // Blocks until the main grid has loaded its list.
        waitList(main);
        assertFalse(main.isFinishing());
    }

    // The grid lists user apps minus filtered ones; search filters and highlights in red.
    @Test
    public void appListShowsUserAppsAndSearchHighlights() {
        // Two plain user apps that should be listed, followed by a system app, a package under
        // com.android and a label containing a filtered word, none of which should appear.
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("com.example.sys", "SysTool", true);
        install("com.android.chrome", "Chrome", false);
        install("com.example.cfg", "手机设置", false);
        MainActivityPro main = startMain();
        // With apps to show, the empty view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.id_empty).getVisibility());
        List<String> shown = shownPackages(main);
        assertTrue(shown.contains("com.example.notes"));
        assertTrue(shown.contains("com.example.maps"));
        assertFalse(shown.contains("com.example.sys"));
        assertFalse(shown.contains("com.android.chrome"));
        assertFalse(shown.contains("com.example.cfg"));

        // "ote" occurs only in Notes's label and package, so one row is left.
        search(main, "ote");
        assertEquals(List.of("com.example.notes"), shownPackages(main));
        CharSequence label = ((TextView) row(main, 0).findViewById(R.id.id_app_name)).getText();
        assertEquals("Notes", label.toString());
        // Both the label and the package text carry exactly one red span over "ote".
        assertRed(label, "ote");
        assertRed(((TextView) row(main, 0).findViewById(R.id.id_app_packname)).getText(), "ote");
    }

    // Rule: the app filter (system flag, package words, label words; near misses stay).
    @Test
    public void appFilterRule() {
        // Packages dropped by words in their name; the last one is dropped because "androidx"
        // contains "android".
        String[] dropPkgs = {"com.xiaomi.a", "com.oppo.b", "com.coloros.c", "com.oplus.d", "com.vivo.e",
                "com.example.androidx"};
        for (String p : dropPkgs) install(p, "App " + p, false);
        // Labels dropped because they contain a filtered word.
        String[] dropNames = {"屏幕录制", "我的电话", "系统工具", "设置"};
        for (int i = 0; i < dropNames.length; i++) install("com.example.n" + i, dropNames[i], false);
        install("com.example.sysapp", "Sys", true);
        install("com.example.Android", "Upper", false);   // the package test is case-sensitive
        // The same words split by a space no longer match, so these near misses stay listed.
        install("com.example.set", "设 置", false);
        install("com.example.phone", "电 话本", false);
        List<String> shown = shownPackages(startMain());
        for (String p : dropPkgs) assertFalse(p, shown.contains(p));
        for (int i = 0; i < dropNames.length; i++) assertFalse(shown.contains("com.example.n" + i));
        assertFalse(shown.contains("com.example.sysapp"));
        assertTrue(shown.contains("com.example.Android"));
        assertTrue(shown.contains("com.example.set"));
        assertTrue(shown.contains("com.example.phone"));
        // The platform's own package is not listed either.
        assertFalse(shown.contains("android"));
    }

    // Rule: search matching is case-insensitive, matches the package too, and empty text restores.
    @Test
    public void searchMatchingRule() {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("org.sample.reader", "Book", false);
        MainActivityPro main = startMain();
        // Full row count, used later to check that clearing the search restores every row.
        int all = shownPackages(main).size();

        // The upper-case query still matches "Notes", so matching ignores case.
        search(main, "NOTES");
        assertEquals(List.of("com.example.notes"), shownPackages(main));
        // highlighting replaces the exact typed case only: "Notes" stays plain
        CharSequence label = ((TextView) row(main, 0).findViewById(R.id.id_app_name)).getText();
        assertEquals("Notes", label.toString());
        assertEquals(0, ((Spanned) label).getSpans(0, label.length(), ForegroundColorSpan.class).length);

        // "sample" occurs only in a package name, so packages are searched as well.
        search(main, "sample");
        assertEquals(List.of("org.sample.reader"), shownPackages(main));
        // A query that matches nothing leaves the grid with no rows.
        search(main, "zzz");
        assertTrue(shownPackages(main).isEmpty());
        search(main, "");
        assertEquals(all, shownPackages(main).size());
        // Search filters only what is shown; the stored app list keeps every app.
        assertEquals(all, DataUtil.mAppList.size());
    }

    // Tick/untick changes the button; uninstall checks network, selection, then opens the queue.
    @Test
    public void pickAppsAndStartUninstall() {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        MainActivityPro main = startMain();
        TextView button = main.findViewById(R.id.bt_uninstall);
        // Rows are found by package, because the tests do not rely on the grid's order.
        int notes = shownPackages(main).indexOf("com.example.notes");
        int maps = shownPackages(main).indexOf("com.example.maps");

        View row = row(main, notes);
        row.performClick();
        // A ticked row shows its tick mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_chose).getVisibility());
        row(main, maps).performClick();
        // The button text ends with the ticked count, and the background switches to the red
        // drawable while at least one app is ticked.
        assertEquals("马上开始批量卸载:2", button.getText().toString());
        assertEquals(R.drawable.bt_press_red, bgRes(button));
        // getView inflates a new row on each call, so the row is fetched again to read its state
        // after the click.
        row = row(main, maps);
        row.performClick();
        assertEquals(View.GONE, row.findViewById(R.id.id_chose).getVisibility());
        assertEquals("马上开始批量卸载:1", button.getText().toString());
        row(main, notes).performClick();
        // With nothing ticked, the button shows its prompt text and the plain background.
        assertEquals("请勾选要卸载的应用", button.getText().toString());
        assertEquals(R.drawable.bt_press, bgRes(button));

        // Without the internet capability, uninstall stops at the network toast and starts
        // nothing. This is checked while nothing is ticked, which shows that the network check
        // comes before the selection check.
        setNetwork(false);
        button.performClick();
        assertEquals("请先打开网络", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Network is on but nothing is ticked, so the selection toast appears instead.
        setNetwork(true);
        button.performClick();
        assertEquals("请先选择一个应用", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        row(main, maps).performClick();
        button.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DelListActivity.class.getName(), next.getComponent().getClassName());
        // Only the ticked app is queued in mDelList before the queue screen opens.
        assertEquals(1, DataUtil.mDelList.size());
        assertEquals("com.example.maps", DataUtil.mDelList.get(0).getPackageName());
    }

    // Rule: the ticked count is kept by package across search filtering and resume; a new screen starts empty.
    @Test
    public void tickedCountRule() {
        install("com.example.notes", "Notes", false);
        install("com.example.maps", "Maps", false);
        install("com.example.mail", "Mail", false);
        MainActivityPro main = startMain();
        TextView button = main.findViewById(R.id.bt_uninstall);
        List<String> shown = shownPackages(main);
        row(main, shown.indexOf("com.example.notes")).performClick();
        // Ticks are made in the full list before any search.
        row(main, shown.indexOf("com.example.mail")).performClick();

        search(main, "ma");   // Maps and Mail
        assertEquals(2, shownPackages(main).size());
        View mail = row(main, shownPackages(main).indexOf("com.example.mail"));
        // Mail keeps its tick after filtering, because ticks are stored by package rather than by
        // row position.
        assertEquals(View.VISIBLE, mail.findViewById(R.id.id_chose).getVisibility());
        mail.performClick();
        // Unticking Mail leaves only Notes, so the count is 1; ticking Maps next brings it to 2.
        assertEquals("马上开始批量卸载:1", button.getText().toString());
        View maps = row(main, shownPackages(main).indexOf("com.example.maps"));
        assertEquals(View.GONE, maps.findViewById(R.id.id_chose).getVisibility());
        maps.performClick();
        assertEquals("马上开始批量卸载:2", button.getText().toString());

        // the queue is taken from the full list (notes is hidden by the search)
        setNetwork(true);
        button.performClick();
        List<String> queued = new ArrayList<>();
        for (AppBean b : DataUtil.mDelList) queued.add(b.getPackageName());
        // Compared as sets, since the queue order is not checked.
        assertEquals(new HashSet<>(List.of("com.example.notes", "com.example.maps")), new HashSet<>(queued));

        // resume restores the full list and re-applies the count
        button.setText("");
        controller.pause().resume();
        assertEquals("马上开始批量卸载:2", button.getText().toString());
        // Resume shows the full list again in its original order.
        assertEquals(shown, shownPackages(main));

        // startMain builds a new screen, which starts with no ticks and an empty package set.
        MainActivityPro again = startMain();
        assertEquals("请勾选要卸载的应用", ((TextView) again.findViewById(R.id.bt_uninstall)).getText().toString());
        assertTrue(DataUtil.mPackSet.isEmpty());
    }

    // Drawer rows: mail, update, privacy/service pages, share lists, tools, exit (cancel only).
    @Test
    public void drawerRows() {
        MainActivityPro main = startMain();

        main.findViewById(R.id.id_bt_quetion).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The feedback mail is a SENDTO mailto intent whose subject starts with the bmd string and
        // whose body includes the device model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(main.getString(R.string.bmd)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(android.os.Build.MODEL));
        // no mail app: startActivity throws and a toast says so
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.id_bt_quetion).performClick();
        assertEquals(main.getString(R.string.pnsp), toast());
        shadowOf(app).checkActivities(false);

        main.findViewById(R.id.id_bt_update).performClick();
        // The update button only shows the expected toast.
        assertEquals("已经是最新版！", toast());

        main.findViewById(R.id.id_private).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("《隐私政策》", page.getStringExtra("title"));
        // Each page is opened in WebViewActivity with a title extra and a URL under ADSDK.HOST.
        assertEquals(ADSDK.HOST + "/private.html", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webView);
        // The web view loads the URL it was given, and the second child of the title bar shows the
        // title.
        assertEquals(ADSDK.HOST + "/private.html", shadowOf(webView).getLastLoadedUrl());
        ViewGroup bar = web.findViewById(R.id.id_title_bar);
        assertEquals("《隐私政策》", ((TextView) bar.getChildAt(1)).getText().toString());

        main.findViewById(R.id.id_server).performClick();
        page = shadowOf(app).getNextStartedActivity();
        assertEquals("《服务协议》", page.getStringExtra("title"));
        assertEquals(ADSDK.HOST + "/server.html", page.getStringExtra("url"));

        // Both share buttons open a chooser around an ACTION_SEND.
        for (int id : new int[]{R.id.bt_share_list, R.id.bt_share_sdk}) {
            main.findViewById(id).performClick();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
        }

        main.findViewById(R.id.id_bt_tools).performClick();
        assertEquals(ToolActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Exit asks for confirmation first. Pressing the negative button closes the dialog and
        // leaves the main screen running.
        main.findViewById(R.id.id_bt_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您是否要退出APP?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal posted by the click run before the dialog is checked.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    // ---- helpers ----

    private void install(String pkg, String label, boolean system) {
        // The label is set as nonLocalizedLabel so it loads without resources. FLAG_SYSTEM marks
        // the package as a system app.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        if (system) ai.flags |= ApplicationInfo.FLAG_SYSTEM;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private MainActivityPro startMain() {
        // MyApp and its ads are initialised before the screen is built. The controller is kept so
        // tests can pause and resume it.
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        controller = Robolectric.buildActivity(MainActivityPro.class).setup();
        waitList(controller.get());
        return controller.get();
    }

    private static void waitList(MainActivityPro main) {
        GridView grid = main.findViewById(R.id.id_gridview);
        // Up to 250 tries of 20 ms each, about five seconds. Each sleep gives the loader time, and
        // each idle runs the results it posted to the main looper.
        for (int i = 0; i < 250 && grid.getAdapter() == null; i++) {
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
            idle();
        }
        assertNotNull("app list not loaded", grid.getAdapter());
    }

    private static View row(MainActivityPro main, int i) {
        GridView grid = main.findViewById(R.id.id_gridview);
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current data.
        return grid.getAdapter().getView(i, null, grid);
    }

    private static List<String> shownPackages(MainActivityPro main) {
        GridView grid = main.findViewById(R.id.id_gridview);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Rows are identified by their package text, which is unique per installed app.
            list.add(((TextView) row(main, i).findViewById(R.id.id_app_packname)).getText().toString());
        }
        return list;
    }

    private static void search(MainActivityPro main, String text) {
        // The search view's first child is its text field, and setting that field's text drives
        // the filtering without a key event.
        MySearchView view = main.findViewById(R.id.id_search_view);
        ((EditText) view.getChildAt(0)).setText(text);
    }

    private static void assertRed(CharSequence text, String part) {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one span is expected. It must cover part exactly and be opaque red, 0xFFFF0000.
        assertEquals(1, spans.length);
        Spanned s = (Spanned) text;
        assertEquals(part, text.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
    }

    private static int bgRes(View v) {
        // Resource id of the drawable the background was inflated from, used to tell the red and
        // plain button states apart.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private void setNetwork(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Capabilities without NET_CAPABILITY_INTERNET make the active network count as offline.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static String toast() {
        // Runs posted work first, so a toast shown from the main looper is the latest one.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
