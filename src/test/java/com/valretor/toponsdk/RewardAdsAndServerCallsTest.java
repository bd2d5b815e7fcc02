/*
 * Exercises ToponMainActivity's reward ads and marsHttpPost against a local GameServer. Its URL is
 * committed to "server_url" before the activity starts. Each reward ad must send its messages to
 * Unity, which Robolectric captures under the "Unity" log tag, and then POST a userbehavior report
 * that the server records in server.lines. The static noFill and nullAd switches on the ad SDK
 * classes are set per test and reset afterwards.
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardAdsAndServerCallsTest {

    // showRewardAds index, and the network name that the report carries
    private static final String[][] NETWORKS = {
            { "GamePropRefreshMap", "csj" }, { "GamePropAutoConnect", "gdt" }, { "GamePropBomb", "kuaishou" } };

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
    private GameServer server;
    private ToponMainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 makes the server bind a free port, which port() reads back.
        server = new GameServer(0);
        // commit writes synchronously, so the activity built below already sees this URL.
        prefs.edit().putString("server_url", "http://127.0.0.1:" + server.port() + "/api/v1/").commit();
        UserWithTokenModel user = new UserWithTokenModel();
        user.openid = "open-1";
        // Every report must carry this openid.
        GameUtils.saveUser(user, context);
        activity = Robolectric.buildActivity(ToponMainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // These switches are static, so without the reset they would carry into the next test.
        TTAdSdk.noFill = false;
        TTAdSdk.nullAd = false;
        RewardVideoAD.noFill = false;
        KsAdSDK.noFill = false;
    }

    private List<String> showRewardAds(String index) {
        // Clearing the log first means only this call's Unity messages are returned.
        ShadowLog.clear();
        activity.showRewardAds("AdsObj", index);
        // Idling the main looper runs callbacks posted there, such as TTRewardVideoAd's posted
        // play-through, before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void assertReported(String network, String endshow) throws Exception {
        // Waits up to ten seconds for the next request the server records.
        String line = server.lines.poll(10, TimeUnit.SECONDS);
        assertTrue(line, line.contains("POST /api/v1/userbehavior -> 200 "));
        // adstype "1" marks a reward ad; endshow is "1" after a played ad and "0" after a failed
        // load.
        for (String field : new String[] { "\"adstype\":\"1\"", "\"endshow\":\"" + endshow + "\"",
                "\"manufacturer\":\"" + network + "\"", "\"openid\":\"open-1\"" }) {
            assertTrue(line, line.contains(field));
        }
    }

    @Test
    public void eachNetworkRewardsClosesAndReports() throws Exception {
        for (String[] network : NETWORKS) {
            assertEquals(Arrays.asList("AdsObj.onReward()", "AdsObj.adsClose()"), showRewardAds(network[0]));
            assertReported(network[1], "1");
        }
        // An index outside NETWORKS shows no ad and tells Unity nothing.
        assertTrue(showRewardAds("GameOther").isEmpty());
    }

    @Test
    public void noFillTellsUnityReportsAndPangleMovesToAnotherSlot() throws Exception {
        TTAdSdk.noFill = true;
        RewardVideoAD.noFill = true;
        KsAdSDK.noFill = true;
        // Two cached reward ids give the TTAdSdk path somewhere to move after the failed
        // "102472073".
        GameUtils.saveAdsResponse("{\"激励广告\":[\"102472073\",\"900\"]}", context);

        for (String[] network : NETWORKS) {
            assertEquals(Arrays.asList("AdsObj.noRewardAds()"), showRewardAds(network[0]));
            assertReported(network[1], "0");
        }
        // Only the TTAdSdk index rotates: the failed id is recorded as used, and "900" is stored
        // as the next one.
        assertEquals("102472073", prefs.getString("激励广告_store_list", null));
        assertEquals("900", prefs.getString("激励广告", null));
    }

    @Test
    public void pangleNullAdCountsAsFailedLoadAndLoadsAgainAfter() throws Exception {
        TTAdSdk.nullAd = true;
        // A null ad passed to onRewardVideoAdLoad counts as a failed load, with the same Unity
        // message and endshow "0".
        assertEquals(Arrays.asList("AdsObj.noRewardAds()"), showRewardAds("GamePropRefreshMap"));
        assertReported("csj", "0");

        TTAdSdk.nullAd = false;
        // With the switch cleared, the next call loads a new ad and plays it.
        assertEquals(Arrays.asList("AdsObj.onReward()", "AdsObj.adsClose()"), showRewardAds("GamePropRefreshMap"));
    }

    @Test
    public void marsHttpPostSendsSignedFormAndPassesTheAnswerBack() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The space checks that the value reaches the server intact; the answer must start with
        // the field and a timestamp.
        params.put("code", "a b");
        CallbackResult callback = new CallbackResult();
        activity.marsHttpPost("userlogin", params, callback);

        String answer = callback.await();
        assertTrue(answer, answer.startsWith("{\"code\":\"a b\",\"timestamp\":\""));
        assertTrue(server.lines.poll(1, TimeUnit.SECONDS).contains("POST /api/v1/userlogin -> 200 "));
    }

    @Test
    public void marsHttpPostPassesServerErrorsOn() throws Exception {
        // The server has no "/api/v2/" routes, so the POST gets a 404 that must reach the callback
        // unchanged.
        prefs.edit().putString("server_url", "http://127.0.0.1:" + server.port() + "/api/v2/").commit();
        CallbackResult callback = new CallbackResult();
        activity.marsHttpPost("userlogin", new HashMap<>(), callback);

        assertEquals("404 HTTP Error: 404", callback.await());
    }

    @Test
    public void marsHttpPostSendsNothingFromAnEmulator() throws Exception {
        // This fingerprint contains the "generic" marker. The one-second poll that returns null
        // shows that no request was sent.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64");
        activity.marsHttpPost("userlogin", new HashMap<>(), new CallbackResult());

        assertNull(server.lines.poll(1, TimeUnit.SECONDS));
    }
}
