/*
 * Checks emulator detection under Robolectric: the default Build values are expected to match no
 * marker and give an empty status, while a marker hardware value must change both detectEmulator
 * and checkDeviceStatus.
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void normalDeviceIsFine() {
        assertEquals("", DeviceStatusUtils.checkDeviceStatus(context));
    }

    @Test
    public void emulatorBuildIsReported() {
        // "ranchu" is in EMULATOR_MARKERS, so HARDWARE alone is enough for a match.
        ShadowBuild.setHardware("ranchu");

        assertEquals(DetectionStatus.RESULT_CONFIRM_EMULATOR, DeviceStatusUtils.detectEmulator().getStatus());
        assertNotEquals("", DeviceStatusUtils.checkDeviceStatus(context));
    }
}
