/*
 * Checks GameUtils' cached ad ids, ad rotation, saved user and app facts. The checks read the
 * "meidan_game" preferences directly, because GameUtils keeps its state there under keys such as
 * "T" and "T_store_list".
 */
package com.valretor.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);

    @Test
    public void savedAdsResponseGivesCachedIds() {
        GameUtils.saveAdsResponse("{\"激励广告\":[\"a\",\"b\"]}", context);
        // An empty response must leave the ids saved by the earlier call in place; the assertion
        // below reads them back after it.
        GameUtils.saveAdsResponse("", context);

        assertEquals(Arrays.asList("a", "b"), GameUtils.getCachedAdIds(context, "激励广告"));
    }

    @Test
    public void cachedIdsAreEmptyWithoutUsableData() {
        assertTrue(GameUtils.getCachedAdIds(context, "激励广告").isEmpty());
        // A missing type, a null list and text that is not JSON must each give an empty list
        // rather than throw.
        for (String response : new String[] { "{\"Banner广告\":[\"a\"]}", "{\"激励广告\":null}", "not json" }) {
            GameUtils.saveAdsResponse(response, context);
            assertTrue(response, GameUtils.getCachedAdIds(context, "激励广告").isEmpty());
        }
    }

    @Test
    public void storeNextAdSkipsUsedIdsThenFallsBackToAnyOther() {
        GameUtils.saveAdsResponse("{\"T\":[\"a\",\"b\",\"c\"]}", context);

        // storeNextAd appends the used id to "T_store_list" and stores under "T" an id not used
        // yet; after "a", either "b" or "c" may be chosen.
        GameUtils.storeNextAd("a", context, "T");
        assertEquals("a", prefs.getString("T_store_list", null));
        assertTrue(Arrays.asList("b", "c").contains(prefs.getString("T", null)));

        // With "a" and "b" used, "c" is the only unused id left, so the choice is fixed.
        GameUtils.storeNextAd("b", context, "T");
        assertEquals("a,b", prefs.getString("T_store_list", null));
        assertEquals("c", prefs.getString("T", null));

        // Once all three ids are used, the fallback is any id other than the one just used, so "a"
        // or "b".
        GameUtils.storeNextAd("c", context, "T");
        assertEquals("a,b,c", prefs.getString("T_store_list", null));
        assertTrue(Arrays.asList("a", "b").contains(prefs.getString("T", null)));
    }

    @Test
    public void storeNextAdStoresNothingWithoutAnotherCandidate() {
        // Neither call has a second candidate: the first has no cached list, and the second has
        // only "a". Neither key is written, not even the used list.
        GameUtils.storeNextAd("a", context, "T");
        GameUtils.saveAdsResponse("{\"T\":[\"a\"]}", context);
        GameUtils.storeNextAd("a", context, "T");

        assertNull(prefs.getString("T", null));
        assertNull(prefs.getString("T_store_list", null));
    }

    @Test
    public void savedUserIsReadBackAndAbsentUntilSaved() {
        assertNull(GameUtils.getUserFromPrefs(context));

        UserWithTokenModel user = GameUtils.createEmptyUser();
        user.openid = "open-1";
        user.nickname = "小明";
        GameUtils.saveUser(user, context);

        UserWithTokenModel saved = GameUtils.getUserFromPrefs(context);
        assertEquals("open-1", saved.openid);
        assertEquals("小明", saved.nickname);
    }

    @Test
    public void appFacts() {
        // getAppVersion returns the version name followed by the version code.
        assertEquals(Arrays.asList("1.0", "1"), Arrays.asList(GameUtils.getAppVersion(context)));
        assertEquals("102471696", GameUtils.getAppId(context));
        assertEquals("102472073", GameUtils.getCsjRewardCodeId(context));
        assertEquals("102472074", GameUtils.getSecondaryCodeId(context));
        // The permission list holds exactly one entry, network state.
        List<String> permissions = GameInstance.getInstance().permissionsList();
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_NETWORK_STATE), permissions);
    }
}
