/*
 * Tests ToponMainActivity's startup and the methods the game calls on it. Each test sets
 * ANDROID_ID to "device-1" and saves a user before building the activity, so startup can fill
 * GameInstance from them. nextStarted idles the main looper and then takes the next intent the
 * activity started, or null if there is none.
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToponMainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ToponMainActivity activity;

    @Before
    public void start() {
        // Startup reads this value into GameInstance.uniqueId.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UserWithTokenModel user = new UserWithTokenModel();
        user.openid = "open-1";
        user.nickname = "小明";
        GameUtils.saveUser(user, context);
        activity = Robolectric.buildActivity(ToponMainActivity.class).setup().get();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startFillsGameInstance() {
        GameInstance game = GameInstance.getInstance();
        assertEquals("open-1", game.currentUser.openid);
        assertEquals("1.0", game.appVersion);
        assertEquals("device-1", game.uniqueId);
    }

    @Test
    public void startWithoutSavedUserUsesEmptyUser() {
        // Clearing the preferences and building a second activity makes startup find no saved
        // user, so it falls back to an empty user with openid "".
        context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE).edit().clear().commit();
        activity = Robolectric.buildActivity(ToponMainActivity.class).setup().get();

        assertEquals("", activity.userOpenid());
    }

    @Test
    public void answersToTheGame() {
        assertEquals("", activity.appConfig());
        assertEquals("open-1", activity.userOpenid());
        assertEquals("YOUR_APP_TOKEN", activity.appToken());
        Locale before = Locale.getDefault();
        try {
            // Taiwan, Hong Kong and mainland Chinese locales map to "zh_tw", "zh_hk" and "zh_cn";
            // any other locale, Japanese included, gives "en".
            Locale[] locales = { Locale.TAIWAN, new Locale("zh", "HK"), Locale.CHINA, Locale.US, Locale.JAPAN };
            String[] languages = { "zh_tw", "zh_hk", "zh_cn", "en", "en" };
            for (int i = 0; i < locales.length; i++) {
                Locale.setDefault(locales[i]);
                assertEquals(languages[i], activity.currentDeviceLanguage());
            }
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the JVM default locale
            // changed for later tests.
            Locale.setDefault(before);
        }
    }

    @Test
    public void bannerAndInterstitialCallsOnlyLog() {
        activity.showBannerAds("2");
        activity.removeBannerAds();
        activity.showInterstitialAds("AdsObj", "pos");
        // None of these calls starts an activity; they only write log lines under
        // GameUtils.logTag.
        assertNull(nextStarted());

        String logs = ShadowLog.getLogsForTag(GameUtils.logTag).toString();
        for (String line : new String[] { "Show Banners", "Remove Banners", "Show showInterstitialAds:AdsObj", "播放插屏广告!" }) {
            assertTrue(line, logs.contains(line));
        }
    }

    @Test
    public void vibrateVibrates90ms() {
        activity.vibrate();
        // The vibration is expected only after the main looper runs, and it must last 90 ms.
        shadowOf(Looper.getMainLooper()).idle();

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(90, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void loadWebviewOpensUrlWithTitleOnlyForUrlCommaTitle() {
        // A URL with no comma, or with more than two comma-separated parts, must start nothing;
        // only the "url,title" form opens WebViewActivity.
        activity.loadWebview("https://example.com/a");
        activity.loadWebview("https://example.com/a,Title,more");
        assertNull(nextStarted());

        activity.loadWebview("https://example.com/a,Title");
        // Building WebViewActivity from the captured intent passes its extras to onCreate.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();

        assertEquals("Title", web.getTitle());
        // WebViewActivity's whole content is the WebView, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void showUserInfoShowsCopiesAndCloses() {
        activity.showUserInfo();
        Activity about = Robolectric.buildActivity(ToponAboutActivity.class, nextStarted()).setup().get();

        // The arrays pair by index: a long click on rows[i] must copy the text shown in values[i].
        int[] rows = { R.id.p, R.id.i, R.id.r, R.id.H };
        int[] values = { R.id.q, R.id.h, R.id.s, R.id.I };
        // "1.0(1)" is the version name followed by the version code in brackets, from
        // getAppVersion's "1.0" and "1".
        String[] expected = { "小明", "device-1", "open-1", "1.0(1)" };
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expected[i], ((TextView) about.findViewById(values[i])).getText().toString());
            about.findViewById(rows[i]).performLongClick();
            assertEquals(expected[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已复制到剪贴板！"));
        }

        // A click on this view must finish the activity.
        about.findViewById(R.id.a).performClick();
        assertTrue(about.isFinishing());
    }
}
