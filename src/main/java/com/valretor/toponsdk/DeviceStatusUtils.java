/*
 * Decides whether the app runs on an emulator by searching the joined, lower-cased Build fields
 * for fixed marker words. checkDeviceStatus turns that result into a message that is empty only on
 * a normal device, and getDevicesInfo builds a short device description cut down to printable
 * ASCII.
 */
package com.valretor.toponsdk;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

// 设备状态检测：模拟器检测与设备信息
public class DeviceStatusUtils {

    // Build values that only emulators report
    private static final String[] EMULATOR_MARKERS = { "generic", "emulator", "goldfish", "ranchu",
            "sdk_gphone", "google_sdk", "genymotion", "vbox" };

    // 返回空字符串表示设备正常，否则返回异常信息
    public static String checkDeviceStatus(Context context) {
        DetectionResult result = detectEmulator();
        return result == null ? "" : result.getMessage();
    }

    // Returns null on a normal device.
    static DetectionResult detectEmulator() {
        // Joining with spaces and lower-casing with Locale.ROOT makes the match case-insensitive
        // and independent of the device locale; for example, a HARDWARE value of "Ranchu" contains
        // "ranchu".
        String build = String.join(" ", Build.FINGERPRINT, Build.MODEL, Build.MANUFACTURER, Build.BRAND,
                Build.DEVICE, Build.PRODUCT, Build.HARDWARE).toLowerCase(Locale.ROOT);
        // The first marker in array order that matches wins, so the message names only that one,
        // e.g. "emulator: generic".
        for (String marker : EMULATOR_MARKERS) {
            if (build.contains(marker)) {
                return new DetectionResult(DetectionStatus.RESULT_CONFIRM_EMULATOR, "emulator: " + marker);
            }
        }
        return null;
    }

    // 设备信息，用于请求头 devicesinfo，只含 ASCII 字符
    public static String getDevicesInfo(Context context) {
        String info = String.format("%s %s Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
        // Removes every character outside 0x20–0x7E, so Chinese letters in a manufacturer or model
        // name are dropped and the spaces around them stay.
        return info.replaceAll("[^\\x20-\\x7E]", "");
    }
}
