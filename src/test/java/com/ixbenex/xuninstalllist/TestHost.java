package com.ixbenex.xuninstalllist;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** What the tests need of the host between tests. */
final class TestHost {
    private TestHost() {
    }

    /**
     * FileProvider caches its roots statically, while Robolectric gives every test a new data folder:
     * drop the roots of the earlier tests' folders.
     */
    static void clearFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
