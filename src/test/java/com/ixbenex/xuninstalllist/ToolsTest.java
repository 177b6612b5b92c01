/*
 * Robolectric tests that drive the tool screens as a user would. They cover the screenshot
 * settings page and the picture tools page inside ToolActivity, then the watermark editor and the
 * web-to-picture activity. Results are checked through stored DataUtil settings, history rows in
 * the HistoryBeanSqlUtil singleton, started intents, notifications and toasts. Private helpers
 * stand in for the user on the latest dialog (pick, positive) and pump the main looper (idle),
 * since many handlers run only once posted work is drained. setUp initialises MyApp and tearDown
 * unregisters it from the default EventBus, so each test starts with one subscribed instance.
 */
package com.ixbenex.xuninstalllist;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.ApplicationInfo;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.*;
import com.ixbenex.xuninstalllist.Bean.SQL.*;
import com.ixbenex.xuninstalllist.CutTool.*;
import com.ixbenex.xuninstalllist.Fragment.*;
import com.ixbenex.xuninstalllist.Notic.NoticEnum;
import com.ixbenex.xuninstalllist.UnDev.CutSetting001;
import com.ixbenex.xuninstalllist.Util.DataUtil;
import com.ixbenex.xuninstalllist.View.WaterMarkBg;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Set in setUp, so it is the application of the current test.
     */
    private Application app;
    /**
     * Every test adds rows through this store and then counts them by type ("cut" or "edit"), so
     * the asserted counts include only rows that test added.
     */
    private final HistoryBeanSqlUtil db = HistoryBeanSqlUtil.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // tearDown unregisters this same instance from the default EventBus, so the next test's
        // init does not leave two subscribers.
        MyApp.getInstance().init();
        // Overlay permission starts refused; the permission-branch test relies on this to reach
        // the refusal path before granting it.
        ShadowSettings.setCanDrawOverlays(false);
        // Empties the started-activity queue, so started() and getNextStartedActivity read only
        // intents this test caused.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(MyApp.getInstance());
    }

    // Notice switch shows/hides the notification, folder picker stores the folder, the
    // "cut" history grid lists its rows, the title bar opens the "cut" history and the settings.
    @Test
    public void screenshotSettings() throws Exception {
        // A 30x20 "cut" row plus an "edit" row: the cut history grid must list only the first, so
        // its count is 1.
        File shot = png(app.getFilesDir(), "shot.png", 30, 20);
        db.addPath(shot.getAbsolutePath(), "cut");
        db.addPath(png(app.getFilesDir(), "e.png", 5, 5).getAbsolutePath(), "edit");
        ActivityController<ToolActivity> tools = Robolectric.buildActivity(ToolActivity.class).setup();
        View v = page(tools.get(), CutToolFragment.class);

        // The first click turns the notice on (flag stored and notification posted under the
        // CutNotic id); the second turns it off and cancels that notification.
        Switch notic = switchOf(v, R.id.id_notic_layout);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        notic.performClick();
        assertTrue(DataUtil.getCutNotic(app));
        assertNotNull(shadowOf(nm).getNotification(NoticEnum.CutNotic.getNoticID()));
        notic.performClick();
        assertFalse(DataUtil.getCutNotic(app));
        assertNull(shadowOf(nm).getNotification(NoticEnum.CutNotic.getNoticID()));

        // mkdirs must return true, so the folder is new and is listed by name in the folder
        // picker.
        File folder = new File(Environment.getExternalStorageDirectory(), "Shots");
        assertTrue(folder.mkdirs());
        // Storage is granted before the picker opens, and the choice is confirmed with the
        // positive button.
        grantStorage();
        v.findViewById(R.id.id_chose_folder).performClick();
        pick("Shots");
        positive();
        assertEquals(folder.getAbsolutePath(), DataUtil.getSaveFolder(app));
        assertEquals(folder.getAbsolutePath(), text(v, R.id.id_save_folder));

        // Exactly one entry, because only the "cut" row belongs to this grid.
        GridView grid = v.findViewById(R.id.id_gridview_history);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(shot.getAbsolutePath(), text(grid.getAdapter().getView(0, null, grid), R.id.id_text));

        // Child 0 of the title bar opens HistoryActivity with flag "cut"; child 2 opens
        // CutSettingActivity.
        ViewGroup bar = v.findViewById(R.id.id_title_bar);
        bar.getChildAt(0).performClick();
        Intent history = started(HistoryActivity.class);
        assertEquals("cut", history.getStringExtra("flag"));
        bar.getChildAt(2).performClick();
        started(CutSettingActivity.class);

        // After the only cut row is deleted, the pause/resume cycle makes the page reload: the
        // grid loses its adapter and the empty view shows.
        db.delByPath(shot.getAbsolutePath());
        tools.pause().resume();
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_empty).getVisibility());
    }

    // Screenshot settings branches, on a page the system made again: the float switch needs the overlay
    // permission; the pop-up tip shows without it and leads to the app details; the debug long
    // press exists only in a debuggable build.
    @Test
    public void screenshotSettingsPermissionBranches() throws Exception {
        // Built through the no-argument constructor while overlay permission is still refused.
        View v = remade(CutToolFragment.class);
        Switch ball = switchOf(v, R.id.id_float_layout);
        // With the permission refused, the click leaves the switch off and the flag false, then
        // shows a toast and asks for the overlay settings. idle runs the posted work before these
        // checks.
        ball.performClick();
        idle();
        assertFalse(ball.isChecked());
        assertFalse(DataUtil.getShowBall(app));
        assertEquals("请先打开悬浮权限！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        ball.performClick();
        assertTrue(DataUtil.getShowBall(app));

        // The tip is visible because the page was built while the permission was refused;
        // visibility is decided when the page is made, so it stays visible after the later grant.
        View tip = v.findViewById(R.id.id_tip_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // In a non-debuggable build the long press is not handled, so performLongClick returns
        // false.
        assertFalse(tip.performLongClick());
        // The tap opens a dialog; its positive button opens the app details settings for this
        // package.
        tip.performClick();
        positive();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());

        // The flag goes on the shared ApplicationInfo before the new page is built, because the
        // long-press handler is chosen at build time.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        View tip2 = page(Robolectric.buildActivity(ToolActivity.class).setup().get(), CutToolFragment.class)
                .findViewById(R.id.id_tip_layout);
        assertEquals(View.GONE, tip2.getVisibility()); // overlay granted now
        assertTrue(tip2.performLongClick());
        started(CutSetting001.class);
    }

    // The tool grid routes web page and watermark; crop and drawing save "edit" rows and
    // files, which the "edit" history grid then shows.
    @Test
    public void pictureTools() throws Exception {
        grantStorage();
        // A 40x30 picture on external storage, where the picker lists it as "src.png".
        File src = png(Environment.getExternalStorageDirectory(), "src.png", 40, 30);
        ActivityController<ToolActivity> host = Robolectric.buildActivity(ToolActivity.class).setup();
        View v = page(host.get(), PhoneCutFragment.class);
        GridView tools = v.findViewById(R.id.id_gridview);
        // No "edit" rows yet, so the empty view shows.
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_empty).getVisibility());

        // tool() builds the grid cell at the enum's ordinal, so this relies on the adapter listing
        // tools in ToolEnum order.
        tool(tools, ToolEnum.WebToPng).performClick();
        started(WebToPngActivity.class);
        tool(tools, ToolEnum.WaterPng).performClick();
        // The chosen file's absolute path is passed on as the "imgPath" extra.
        pick("src.png");
        assertEquals(src.getAbsolutePath(), started(WatePngActivity.class).getStringExtra("imgPath"));

        tool(tools, ToolEnum.EditPng).performClick();
        pick("src.png");
        // The drag spans from (0,0) to half the view's width and height, so the saved crop is the
        // top-left quarter: 40x30 becomes 20x15.
        TestHost.cropTopLeftQuarter();
        List<HistoryBean> rows = db.searchAllByType("edit");
        assertEquals(1, rows.size());
        Bitmap cut = decode(rows.get(0).getImgPath());
        assertEquals(20, cut.getWidth());
        assertEquals(15, cut.getHeight());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // Confirming the drawing dialog saves a second "edit" row whose file decodes to an image.
        tool(tools, ToolEnum.DrawPng).performClick();
        positive();
        rows = db.searchAllByType("edit");
        assertEquals(2, rows.size());
        assertNotNull(decode(rows.get(0).getImgPath()));
        // The history grid shows both rows, and the empty view is hidden.
        GridView history = v.findViewById(R.id.id_gridview_history);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(View.GONE, v.findViewById(R.id.id_empty).getVisibility());

        // Deleting every row and cycling pause/resume empties the grid again.
        for (HistoryBean row : rows) db.delByPath(row.getImgPath());
        host.pause().resume();
        assertNull(history.getAdapter());
        assertEquals(View.VISIBLE, v.findViewById(R.id.id_empty).getVisibility());

        // the page as the system makes it again
        tool(remade(PhoneCutFragment.class).findViewById(R.id.id_gridview), ToolEnum.WebToPng).performClick();
        // The remade page routes the web tool the same way.
        started(WebToPngActivity.class);
    }

    // Text and seek bars store the water settings and redraw id_text, the colour picker
    // stores the colour, the menu saves the snapshot of id_save_layout as an "edit" row + toast.
    @Test
    public void watermarkEditor() throws Exception {
        // A 40x30 picture passed through the "imgPath" extra.
        File src = png(app.getFilesDir(), "w.png", 40, 30);
        Intent intent = new Intent(app, WatePngActivity.class).putExtra("imgPath", src.getAbsolutePath());
        WatePngActivity a = Robolectric.buildActivity(WatePngActivity.class, intent).setup().get();
        TextView text = a.findViewById(R.id.id_text);
        // Each text change installs a new WaterMarkBg, so the drawable is compared by identity.
        Object before = text.getBackground();
        assertTrue(before instanceof WaterMarkBg);
        EditText edit = (EditText) ((ViewGroup) a.findViewById(R.id.id_edit_view)).getChildAt(0);
        edit.setText("Mark");
        assertEquals("Mark", DataUtil.getWaterText(app));
        assertNotSame(before, text.getBackground());
        edit.setText(""); // empty text is ignored
        assertEquals("Mark", DataUtil.getWaterText(app));
        ((SeekBar) a.findViewById(R.id.id_seekbar_rotate)).setProgress(45);
        ((SeekBar) a.findViewById(R.id.id_seekbar_size)).setProgress(20);
        ((SeekBar) a.findViewById(R.id.id_seekbar_alpha)).setProgress(50);
        // Rotation and size progress are stored as they are; alpha progress 50 shows as view alpha
        // 0.5.
        assertEquals(45, DataUtil.getWaterDegree(app));
        assertEquals(20, DataUtil.getWaterFontSize(app));
        assertEquals(0.5f, text.getAlpha(), 0.001f);

        // The colour picker lists "#AARRGGBB" strings; %08X turns Color.BLUE (0xFF0000FF) into
        // "#FF0000FF".
        View color = a.findViewById(R.id.id_view_color);
        color.performClick();
        pick(String.format("#%08X", Color.BLUE));
        assertEquals(Color.BLUE, DataUtil.getWaterColor(app));
        assertEquals(Color.BLUE, ((ColorDrawable) color.getBackground()).getColor());

        ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2).performClick();
        // The save runs as posted work, so idle comes before the row count.
        idle();
        List<HistoryBean> rows = db.searchAllByType("edit");
        assertEquals(1, rows.size());
        // The saved file is a snapshot of id_save_layout, so its size matches that view's laid-out
        // size.
        View layout = a.findViewById(R.id.id_save_layout);
        Bitmap saved = decode(rows.get(0).getImgPath());
        assertEquals(layout.getWidth(), saved.getWidth());
        assertEquals(layout.getHeight(), saved.getHeight());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the editor.
        assertTrue(a.isFinishing());
    }

    // The first URL of the pasted text is loaded; once the page finished, share saves the
    // WebView snapshot as an "edit" row.
    @Test
    public void webToPicture() throws Exception {
        // load() types the text and presses the load button. Only the first URL is loaded, and
        // share stays hidden until onPageFinished.
        WebToPngActivity a = Robolectric.buildActivity(WebToPngActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        View share = a.findViewById(R.id.id_share);
        load(a, "看看 https://example.com/page?id=7 还有 http://other.org");
        assertEquals("https://example.com/page?id=7", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, share.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/page?id=7");
        assertEquals(View.VISIBLE, share.getVisibility());

        // A fake page height of 600 at scale 1 makes the snapshot 600 px tall and as wide as the
        // view.
        pageHeight(web, 600);
        // Storage is granted before share, which writes the snapshot file.
        grantStorage();
        share.performClick();
        idle();
        List<HistoryBean> rows = db.searchAllByType("edit");
        assertEquals(1, rows.size());
        Bitmap shot = decode(rows.get(0).getImgPath());
        assertEquals(web.getWidth(), shot.getWidth());
        assertEquals(600, shot.getHeight());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    // Rule: URL extraction — blank text, no URL, host without a dot, first of several,
    // ftp accepted, trailing punctuation dropped.
    @Test
    public void urlExtraction() {
        // Each load either toasts or loads. localhost has no dot and is rejected, so nothing has
        // loaded after three attempts. The ftp URL loads without its trailing comma, and a URL
        // directly after a Chinese character loads without its final period.
        WebToPngActivity a = Robolectric.buildActivity(WebToPngActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        load(a, "   ");
        assertEquals("请先复制内容到左边输入框！", ShadowToast.getTextOfLatestToast());
        load(a, "没有网址 example.com");
        assertEquals("请输入正确网址", ShadowToast.getTextOfLatestToast());
        load(a, "http://localhost/x");
        assertEquals("请输入正确网址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getLastLoadedUrl());
        load(a, "ftp://files.example.com/a.txt, https://b.org");
        assertEquals("ftp://files.example.com/a.txt", shadowOf(web).getLastLoadedUrl());
        load(a, "见https://a.example.cn/x/y?q=1.");
        assertEquals("https://a.example.cn/x/y?q=1", shadowOf(web).getLastLoadedUrl());
    }

    // Plays the web engine: the page is `height` px tall at scale 1, and the view gets its measured
    // frame (on a device the engine's setFrame does that; here the frame stays 0).
    private static void pageHeight(WebView web, final int height) throws Exception {
        // Swaps the WebView's engine for a proxy. The proxy answers getContentHeight and getScale
        // itself and passes every other call to the real engine.
        Field f = WebView.class.getDeclaredField("mProvider");
        f.setAccessible(true);
        final Object engine = f.get(web);
        Class<?> provider = Class.forName("android.webkit.WebViewProvider");
        f.set(web, Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[]{provider}, (o, m, args) ->
                m.getName().equals("getContentHeight") ? (Object) height
                        : m.getName().equals("getScale") ? (Object) 1f : m.invoke(engine, args)));
        // Sets the right and bottom edges to the measured size, so getWidth and getHeight match it
        // while left and top stay 0.
        for (String side : new String[]{"mRight", "mBottom"}) {
            Field edge = View.class.getDeclaredField(side);
            edge.setAccessible(true);
            edge.setInt(web, side.equals("mRight") ? web.getMeasuredWidth() : web.getMeasuredHeight());
        }
    }

    /**
     * Types the text into id_edit and presses load, then drains the looper so the toast or load
     * can be checked.
     */
    private static void load(WebToPngActivity a, String text) {
        ((EditText) a.findViewById(R.id.id_edit)).setText(text);
        a.findViewById(R.id.id_bt_load).performClick();
        idle();
    }

    /**
     * idle first lets pending fragment transactions commit. The page is the first fragment of the
     * class, and an AssertionError is thrown if there is none.
     */
    private static View page(ToolActivity a, Class<? extends Fragment> cls) {
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    // A page as the system makes it again after a restart: through the no-argument constructor.
    private static View remade(Class<? extends Fragment> cls) throws Exception {
        // newInstance needs a public no-argument constructor. commitNow attaches the page into the
        // content view at once, and idle lets its posted work run.
        Fragment page = cls.newInstance();
        Robolectric.buildActivity(ToolActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page.getView();
    }

    /**
     * In each setting row the Switch is the second child; a different layout would fail here with
     * a cast error.
     */
    private static Switch switchOf(View page, int id) {
        return (Switch) ((ViewGroup) page.findViewById(id)).getChildAt(1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * getView with a null convertView builds a fresh cell, whose click listener is the one under
     * test.
     */
    private static View tool(GridView grid, ToolEnum tool) {
        return grid.getAdapter().getView(tool.ordinal(), null, grid);
    }

    /**
     * Consumes the next started intent and checks its target class; with no intent left this fails
     * with a NullPointerException.
     */
    private Intent started(Class<?> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Plays the user tapping the named item of the latest list dialog.
    private static void pick(String item) {
        // Items are matched by equals on the exact string, and the click goes to that item's
        // index.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
    }

    // Plays the user pressing the latest dialog's positive button (its handler runs on the looper).
    private static void positive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs everything queued on the main looper so far.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * BitmapFactory returns null if the bytes are not an image, which the assertNotNull checks
     * rely on.
     */
    private static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes a solid blue PNG of w x h. The result of mkdirs is ignored because the folder may
     * already exist.
     */
    private static File png(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
