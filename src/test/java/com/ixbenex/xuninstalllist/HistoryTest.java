/*
 * Robolectric tests of the picture history, covering the HistoryBeanSqlUtil table (one row per
 * file path, tagged with a type string), the HistoryActivity grid that lists one type, and the
 * ShowImgActivity viewer it opens. Each test writes small green bitmaps into the app's files
 * folder, records them with addPath, then drives the screens through clicks while checking the
 * files on disk, the rows and the view texts. setUp initialises MyApp, clears the FileProvider
 * roots through TestHost, takes the database singleton and empties the queue of started
 * activities. tearDown unregisters MyApp from the default EventBus after every test.
 */
package com.ixbenex.xuninstalllist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbenex.xuninstalllist.AD.MyApp;
import com.ixbenex.xuninstalllist.Activity.HistoryActivity;
import com.ixbenex.xuninstalllist.Bean.SQL.*;
import com.ixbenex.xuninstalllist.ImgBrowser.ShowImgActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.*;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Application app;
    /**
     * Shared database singleton; rows added in one test stay visible to later reads in the same
     * test.
     */
    private HistoryBeanSqlUtil db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApp.getInstance().init();
        TestHost.clearFileProviderRoots();
        db = HistoryBeanSqlUtil.getInstance();
        // Drops intents queued earlier, so each getNextStartedActivity below returns only what
        // this test started.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(MyApp.getInstance());
    }

    // The grid lists the flag's rows; a tap opens the viewer (also when the system makes it
    // again), whose share, crop, rotate and delete act on the current picture; deleting the last one
    // closes the viewer and empties the grid on return.
    @Test
    public void historyGridAndViewer() throws Exception {
        File older = png("older.png", 40, 20, Bitmap.CompressFormat.PNG);
        // Saved as JPEG under a .png name, so the later crop can be detected by the PNG signature
        // it writes.
        File newer = png("newer.png", 40, 20, Bitmap.CompressFormat.JPEG);
        db.addPath(older.getAbsolutePath(), "edit");
        db.addPath(newer.getAbsolutePath(), "edit");
        // A row of another type that must stay out of the edit grid and survive every deletion
        // below.
        db.addPath(png("cut.png", 8, 8, Bitmap.CompressFormat.PNG).getAbsolutePath(), "cut");

        Intent open = new Intent(app, HistoryActivity.class).putExtra("flag", "edit");
        ActivityController<HistoryActivity> historyRun = Robolectric.buildActivity(HistoryActivity.class, open).setup();
        HistoryActivity history = historyRun.get();
        GridView grid = history.findViewById(R.id.id_gridview);
        // Only the two "edit" rows are listed; the "cut" row is filtered out by the flag extra.
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the newest row (newer), because rows of a type come newest first, as
        // historyRules checks.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(0, view.getIntExtra("position", -1));
        assertEquals("edit", view.getStringExtra("flag"));

        // The assertions below run against the recreated instance, so the viewer must rebuild its
        // state from the same intent.
        ShowImgActivity viewer = Robolectric.buildActivity(ShowImgActivity.class, view).setup().recreate().get();
        assertEquals(newer.getAbsolutePath(), text(viewer, R.id.id_path));
        // One-based position over the row count: position 0 of 2 rows reads "(1/2)".
        assertEquals("(1/2)", text(viewer, R.id.id_positon_now));

        viewer.findViewById(R.id.id_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The chooser wraps an ACTION_SEND whose stream extra points at the current picture.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.id_edit).performClick();
        TestHost.cropTopLeftQuarter(); // the crop rewrites the JPEG bytes as a PNG
        byte[] head = Files.readAllBytes(newer.toPath());
        // 0x89 followed by 'P' is the start of the PNG signature, which proves the file was
        // rewritten rather than left as JPEG.
        assertEquals((byte) 0x89, head[0]);
        assertEquals('P', head[1]);
        // Cropping the top-left quarter of the 40x20 picture leaves 20x10.
        assertEquals(20, decode(newer).getWidth());

        viewer.findViewById(R.id.id_rotate).performClick();
        Bitmap turned = decode(newer);
        // Rotating 20x10 by a quarter turn swaps the sides to 10x20.
        assertEquals(10, turned.getWidth());
        assertEquals(20, turned.getHeight());

        viewer.findViewById(R.id.id_del).performClick();
        assertFalse(newer.exists());
        assertNull(db.searchByPath(newer.getAbsolutePath()));
        // After deleting, the viewer moves to the remaining picture, and the counter drops to one
        // of one.
        assertEquals("(1/1)", text(viewer, R.id.id_positon_now));
        assertEquals(older.getAbsolutePath(), text(viewer, R.id.id_path));
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.id_del).performClick();
        assertFalse(older.exists());
        // Deleting the last picture finishes the viewer, while the "cut" row checked next is
        // untouched.
        assertTrue(viewer.isFinishing());
        assertEquals(1, db.searchAllByType("cut").size());
        // Pausing and resuming makes the grid reload. With no "edit" rows left, the adapter is
        // cleared and the empty view is shown.
        historyRun.pause().resume();
        assertNull(grid.getAdapter());
        assertEquals(View.VISIBLE, history.findViewById(R.id.id_empty).getVisibility());
    }

    // Rules of HistoryBeanSqlUtil: same path replaces its row (type and time), rows of a type come
    // newest first, delByPath removes the row and the file.
    @Test
    public void historyRules() throws Exception {
        File a = png("a.png", 4, 4, Bitmap.CompressFormat.PNG);
        File b = png("b.png", 4, 4, Bitmap.CompressFormat.PNG);
        String pa = a.getAbsolutePath();
        String pb = b.getAbsolutePath();

        // Adding a row for an existing path replaces that row, so its type changes from "cut" to
        // "edit" and its time becomes the given one.
        db.addPath(pa, "cut");
        db.add(new HistoryBean(null, pa, "edit", "2000-01-01 00:00:00"));
        HistoryBean row = db.searchByPath(pa);
        assertEquals("edit", row.getSaveType());
        assertEquals("2000-01-01 00:00:00", row.getTime());
        assertEquals(0, db.searchAllByType("cut").size());

        db.addPath(pb, "edit");
        // pb was added last, so it heads the "edit" list.
        assertEquals(pb, paths(db.searchAllByType("edit"))[0]);
        db.addPath(pa, "edit"); // saved again: newest again
        assertArrayEquals(new String[]{pa, pb}, paths(db.searchAllByType("edit")));

        // delByPath removes both the row and the file on disk.
        db.delByPath(pa);
        assertNull(db.searchByPath(pa));
        assertFalse(a.exists());
        assertArrayEquals(new String[]{pb}, paths(db.searchAllByType("edit")));
        // A null path deletes nothing, so b and its file remain.
        db.delByPath(null);
        assertTrue(b.exists());
    }

    /**
     * Maps rows to their image paths, keeping the list order so order assertions can compare
     * arrays.
     */
    private static String[] paths(List<HistoryBean> rows) {
        String[] out = new String[rows.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = rows.get(i).getImgPath();
        }
        return out;
    }

    private static String text(Activity a, int id) {
        // Runs posted main-looper work first, so text set after a click or recreate is visible.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Decodes from the raw bytes, so the result does not depend on the file's extension.
     */
    private static Bitmap decode(File f) throws Exception {
        byte[] bytes = Files.readAllBytes(f.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes a solid green bitmap of w by h in the given format. The quality value 90 only affects
     * lossy formats such as JPEG.
     */
    private File png(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(format, 90, out);
        }
        return f;
    }
}
