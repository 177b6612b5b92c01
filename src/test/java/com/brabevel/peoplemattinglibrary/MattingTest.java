package com.brabevel.peoplemattinglibrary;

import android.content.*;
import android.content.res.*;
import android.graphics.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Constructor;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MattingTest {
    private static final int WARM = Color.rgb(230, 120, 60);
    private boolean ok;
    private float time;
    private Bitmap out;
    private String msg;

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
    }

    // By colour and by background picture, the cool (blue) region becomes the background
    // and the warm region keeps the source; the result has the source's size, a time and a message.
    @Test
    public void mattingByColorAndByBackground() throws Exception {
        YYPeopleMattingSDK sdk = fresh();
        run(sdk, null, Color.GREEN, app());
        assertTrue(msg, ok);
        assertEquals(60, out.getWidth());
        assertEquals(40, out.getHeight());
        assertTrue(time >= 0f);
        assertNear(Color.GREEN, out.getPixel(8, 20));
        assertNear(WARM, out.getPixel(50, 20));

        Bitmap bg = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.YELLOW);
        run(sdk, bg, 0, app());
        assertTrue(msg, ok);
        assertEquals(60, out.getWidth());
        assertNear(Color.YELLOW, out.getPixel(8, 20));
        assertNear(WARM, out.getPixel(50, 20));
    }

    // Error path: assets without the model answer "模型加载失败" and no picture; the next
    // call, by colour or by background, loads the model and works.
    @Test
    public void missingModelFails() throws Exception {
        Bitmap bg = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        for (Bitmap background : new Bitmap[]{null, bg}) {
            YYPeopleMattingSDK sdk = fresh();
            run(sdk, background, Color.WHITE, noModel());
            assertFalse(ok);
            assertNull(out);
            assertEquals("模型加载失败", msg);
            run(sdk, background, Color.WHITE, app());
            assertTrue(msg, ok);
        }
    }

    // Rule: the model loads once; a second call doesn't reload (it works even with assets
    // lacking the model); release() makes the next call load again and succeed.
    @Test
    public void reloadCheck() throws Exception {
        YYPeopleMattingSDK sdk = fresh();
        final AtomicInteger loads = new AtomicInteger();
        Context counting = new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                loads.incrementAndGet();
                return super.getAssets();
            }
        };
        run(sdk, null, Color.WHITE, counting);
        assertTrue(ok);
        int first = loads.get();
        assertTrue(first > 0);
        run(sdk, null, Color.WHITE, noModel());
        assertTrue(ok);
        sdk.release();
        run(sdk, null, Color.WHITE, counting);
        assertTrue(ok);
        assertTrue(loads.get() > first);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Context noModel() {
        return new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
    }

    // The SDK is a singleton with config state: each case gets its own instance.
    private static YYPeopleMattingSDK fresh() throws Exception {
        Constructor<YYPeopleMattingSDK> c = YYPeopleMattingSDK.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    // Source 60x40: left third blue (cool: background), the rest warm (kept); waits for the callback.
    private void run(YYPeopleMattingSDK sdk, Bitmap bg, int color, Context ctx) throws Exception {
        Bitmap src = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        src.eraseColor(WARM);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) src.setPixel(x, y, Color.BLUE);
        final CountDownLatch done = new CountDownLatch(1);
        YYPeopleMattingSDK.OnMattingResult cb = (ok, time, out, msg) -> {
            this.ok = ok;
            this.time = time;
            this.out = out;
            this.msg = msg;
            done.countDown();
        };
        if (bg == null) sdk.startMattingByColor(ctx, src, color, cb);
        else sdk.startMattingByBg(ctx, src, bg, cb);
        assertTrue("no result", done.await(15, TimeUnit.SECONDS));
    }

    private static void assertNear(int expected, int actual) {
        String m = String.format("expected #%08X got #%08X", expected, actual);
        assertTrue(m, Math.abs(Color.red(expected) - Color.red(actual)) <= 6);
        assertTrue(m, Math.abs(Color.green(expected) - Color.green(actual)) <= 6);
        assertTrue(m, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 6);
    }
}
