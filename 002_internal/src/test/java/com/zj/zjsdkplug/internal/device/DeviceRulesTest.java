package com.zj.zjsdkplug.internal.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** MMKV cannot start on this JVM, so these run on the SharedPreferences fallbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceRulesTest {

    @Test
    public void updateKeepsDetectedAndAvailableAndTheFixedFour() {
        AdPlatformRegistry registry = AdPlatformRegistry.INSTANCE;
        registry.detectPlatforms();
        // detected here: the fixed four, TT and ZJ (their SDK classes are on the class path)
        assertTrue(registry.isPlatSupported("TT") && registry.isPlatSupported("ZJ"));

        registry.update(new ArrayList<>(Arrays.asList("TT", "gdt", "sig")));

        assertTrue(registry.isPlatSupported("TT"));
        assertFalse(registry.isPlatSupported("ZJ"));    // detected, not available
        assertFalse(registry.isPlatSupported("gdt"));   // available, not detected
        assertFalse(registry.isPlatSupported("sig"));
        for (String fixed : new String[]{"H5AD", "news", "mini", "dy"}) {
            assertTrue(fixed, registry.isPlatSupported(fixed));
        }
    }

    @Test
    public void uuidIsTheSameOnASecondCall() {
        Context context = RuntimeEnvironment.getApplication();
        String first = DeviceIdProvider.getUuid(context);
        assertTrue(first, first.matches("[0-9a-f]{32}"));
        assertEquals(first, DeviceIdProvider.getUuid(context));
    }
}
