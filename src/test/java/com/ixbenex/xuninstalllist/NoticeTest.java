/*
 * Robolectric tests of the capture notification shown by NoticManager and of the result handling
 * in MyApp.saveImg. setUp initialises MyApp and its ads, empties the history table, clears the
 * FileProvider roots and takes the shadow notification manager. tap inflates the notification's
 * RemoteViews into a real view and clicks a button, as the shade would. Each capture is then
 * checked through the "cut" history rows, the saved file's size, the latest toast and the
 * media-scan broadcasts. The result type stored in DataUtil decides whether a saved picture is
 * only announced by a toast, shared through a chooser, or shown in a preview dialog.
 */
package com.ixbenex.xuninstalllist;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.CutSettingActivity;
import com.ixbenex.xuninstalllist.Activity.HistoryActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBean;
import com.ixbenex.xuninstalllist.Bean.SQL.HistoryBeanSqlUtil;
import com.ixbenex.xuninstalllist.Notic.NoticEnum;
import com.ixbenex.xuninstalllist.Notic.NoticManager;
import com.ixbenex.xuninstalllist.Util.DataUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Application app;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        MyApp.getInstance().initAD();
        // Emptying the table makes the row counts below start from zero.
        HistoryBeanSqlUtil.getInstance().delAll();
        TestHost.clearFileProviderRoots();
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(MyApp.getInstance());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the notification's RemoteViews, as the shade does, and lets the broadcast arrive. */
    private void tap(int viewId) {
        Notification n = notices.getNotification(NoticEnum.CutNotic.getNoticID());
        // Inflates the notification layout, with its click intents, into a real view tree.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        shown.findViewById(viewId).performClick();
        // Idles twice, so work posted while the first pass runs also finishes before the test
        // checks.
        idle();
        idle();
    }

    /** Width and height of the saved picture. */
    private static int[] size(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return new int[]{b.getWidth(), b.getHeight()};
        }
    }

    /**
     * True when a media-scan broadcast was sent for a path ending in the file's name.
     */
    private boolean mediaScanned(File file) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && i.getData().getPath().endsWith(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows of type "cut", newest first, so index 0 is the latest capture.
     */
    private List<HistoryBean> cuts() {
        return HistoryBeanSqlUtil.getInstance().searchAllByType("cut");
    }

    // Notification shown; full and region capture save PNG + "cut" row + toast; list opens history; close cancels.
    @Test
    public void notificationButtonsCaptureListAndClose() throws Exception {
        Robolectric.buildActivity(CutSettingActivity.class).setup();
        // Result type 0: the capture shows only a success toast with the path; types 1 and 2 are
        // covered by the next test.
        DataUtil.setResultType(app, 0);
        DataUtil.setCutNotic(app, true);
        NoticManager.getInstance().show(NoticEnum.CutNotic);
        // Showing the notification also records it as on.
        assertTrue(NoticManager.getNoticValue(app, NoticEnum.CutNotic));
        Notification n = notices.getNotification(NoticEnum.CutNotic.getNoticID());
        assertEquals(R.layout.item_notice, n.contentView.getLayoutId());

        tap(R.id.id_full_layout);
        assertEquals(1, cuts().size());
        File full = new File(cuts().get(0).getImgPath());
        // The full-screen capture is saved in the configured save folder and then sent for a media
        // scan.
        assertEquals(new File(DataUtil.getSaveFolder(app)), full.getParentFile());
        assertTrue(size(full)[0] > 0);
        assertEquals("截图成功:" + full.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(mediaScanned(full));

        tap(R.id.id_cut_layout);
        assertEquals(2, cuts().size());
        // The region capture adds a second row; as the newest row it is now at index 0.
        File region = new File(cuts().get(0).getImgPath());
        assertNotEquals(full, region);
        assertTrue(size(region)[0] > 0);
        assertEquals("截图成功:" + region.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        tap(R.id.id_imglist_layout);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("cut", list.getStringExtra("flag"));
        // The history screen is started with the "cut" flag and FLAG_ACTIVITY_NEW_TASK, since it
        // is opened from a notification rather than an activity.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tap(R.id.id_close);
        // Close cancels the notification and turns the stored capture setting off.
        assertNull(notices.getNotification(NoticEnum.CutNotic.getNoticID()));
        assertFalse(DataUtil.getCutNotic(app));

        NoticManager.getInstance().show(NoticEnum.CutNotic);
        // Showing and hiding again adds exactly one notification and then removes it, and the
        // stored value follows.
        assertEquals(1, notices.size());
        NoticManager.getInstance().hide(NoticEnum.CutNotic);
        assertEquals(0, notices.size());
        assertFalse(NoticManager.getNoticValue(app, NoticEnum.CutNotic));
    }

    // MyApp.saveImg result type 1 shares; type 2 opens the preview dialog (rotate, crop, share, delete).
    @Test
    public void savedShotIsSharedOrPreviewed() throws Exception {
        // Overlay permission is granted so the preview dialog can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        // The same file is reused for every save, so rows for it replace one another.
        File file = new File(DataUtil.getSaveFolder(app), "shot.png");
        Bitmap shot = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);

        // Result type 1 shares straight away and still records one row.
        DataUtil.setResultType(app, 1);
        MyApp.getInstance().saveImg(shot, file, "cut");
        assertChooser(shadowOf(app).getNextStartedActivity());
        assertEquals(1, cuts().size());

        DataUtil.setResultType(app, 2);
        MyApp.getInstance().saveImg(shot, file, "cut");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.id_rotate).performClick();
        idle();
        // Rotate closes the dialog and rewrites the file, turning 200x100 into 100x200.
        assertFalse(dialog.isShowing());
        assertArrayEquals(new int[]{100, 200}, size(file));

        ShadowDialog.getLatestDialog().findViewById(R.id.id_edit).performClick();
        TestHost.cropTopLeftQuarter(); // as an overlay window: the app's context is no Activity
        // Cropping the top-left quarter of 100x200 leaves 50x100.
        assertArrayEquals(new int[]{50, 100}, size(file));

        // After the crop, a preview dialog is showing again.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.id_share).performClick();
        assertChooser(shadowOf(app).getNextStartedActivity());

        MyApp.getInstance().saveImg(shot, file, "cut");
        idle();
        // Saving to the same path replaces the row, so there is still one.
        assertEquals(1, cuts().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_del).performClick();
        // Delete removes both the row and the file.
        assertEquals(0, cuts().size());
        assertFalse(file.exists());
    }

    private static void assertChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser carries FLAG_ACTIVITY_NEW_TASK, as it is started from a non-Activity
        // context.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
