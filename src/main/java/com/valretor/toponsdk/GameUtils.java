/*
 * Keeps ad and user data in the private "meidan_game" SharedPreferences file and offers small
 * helpers around it. saveAdsResponse stores a server ad response as raw JSON, and getCachedAdIds
 * later pulls the ID array for one ad type from it. storeNextAd builds on that: it records used
 * IDs in a comma-separated "<type>_store_list" entry and writes a next ID under the type key
 * itself. The user is stored and restored as Gson JSON under "weichatdata". The remaining methods
 * return fixed IDs, package version data and a null-or-empty test.
 */
package com.valretor.toponsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// GameUtils 类提供了游戏相关的一些工具方法
public class GameUtils {

    // 用于日志输出的标签
    public static String logTag = "MEIDAN_GAME";

    // 运行时取出对应的广告位ID
    public static ArrayList<String> getCachedAdIds(Context context, String adsType) {
        ArrayList<String> adsData = new ArrayList<>();

        // 获取本地存储的共享偏好设置中的广告数据
        SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
        String responseJson = prefs.getString("responseAdsList", null);

        // 如果数据为空，则直接返回
        if (GameUtils.isNullOrEmpty(responseJson)) {
            return adsData;
        }

        Log.i(GameUtils.logTag, "Response Ads id:" + responseJson);
        // Yields an empty list if nothing is saved, the type key is missing or JSON null, or
        // parsing fails; IDs read before a JSONException stay in the list. For example,
        // {"T":["a","b"]} with type T gives [a, b].
        try {
            // 解析JSON数据
            JSONObject adsJson = new JSONObject(responseJson);
            // isNull is true for both a missing key and an explicit JSON null. A value that is not
            // an array makes getJSONArray throw into the catch below.
            if (!adsJson.isNull(adsType)) {
                // 根据广告类型解析对应的广告ID
                JSONArray adJson = adsJson.getJSONArray(adsType);
                if (adJson == null) {
                    return adsData;
                }

                // 遍历广告ID数组，添加到广告数据列表中
                for (int i = 0; i < adJson.length(); i++) {
                    String adId = adJson.getString(i);
                    adsData.add(adId);
                    Log.i(GameUtils.logTag, adsType + adId);
                }
            }
        } catch (JSONException e) {
            // 处理JSON解析异常
            e.printStackTrace();
        }
        return adsData;
    }

    /**
     * Returns null if no user was ever saved. Otherwise Gson rebuilds the object from the JSON
     * that saveUser wrote, and malformed JSON makes Gson throw, uncaught here.
     */
    public static UserWithTokenModel getUserFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
        String userJson = prefs.getString("weichatdata", null);

        if (userJson != null) {
            Gson gson = new Gson();
            Type userType = new TypeToken<UserWithTokenModel>() {
            }.getType();
            return gson.fromJson(userJson, userType);
        }

        return null;
    }

    // 返回应用ID
    public static String getAppId(Context context) {
        return "102471696";
    }

    public static UserWithTokenModel createEmptyUser() {
        UserWithTokenModel user = new UserWithTokenModel();
        // 未登录用户的 openid 为空字符串：广告上报会对它做 URL 编码，null 会让上报线程崩溃
        user.openid = "";

        return user;
    }

    // 获取穿山甲激励广告位ID
    public static String getCsjRewardCodeId(Context context) {
        return "102472073";
    }

    public static void saveAdsResponse(String responseJson, Context context) {

        Log.i(GameUtils.logTag, "save response json:" + responseJson);

        // A null or empty response is ignored, so the last saved ad list stays in place.
        if (GameUtils.isNullOrEmpty(responseJson))
            return;

        Log.i(GameUtils.logTag, "save response json:" + responseJson);

        // 存储数据到共享偏好
        SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("responseAdsList", responseJson);
        editor.apply();
    }

    public static void saveUser(UserWithTokenModel user, Context context) {

        // 存储数据到共享偏好
        SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // A null user becomes the JSON text null, which getUserFromPrefs reads back as null.
        String weichatDataJSON = gson.toJson(user);
        editor.putString("weichatdata", weichatDataJSON);
        editor.apply();
    }

    // getSecondaryCodeId 用于获取应用的备用广告ID
    public static String getSecondaryCodeId(Context context) {
        return "102472074";
    }

    // 记录已使用的广告位ID，并随机选出下一个广告位ID
    public static void storeNextAd(String currentAdId, Context context, String adType) {
        // 获取新的广告列表
        ArrayList<String> cachedAdIds = GameUtils.getCachedAdIds(context, adType);

        // Without server IDs for this type nothing is written, not even the store list.
        if (cachedAdIds.size() == 0) {
            return;
        }

        // 拿到本地已经存在的广告列表
        SharedPreferences prefs = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE);
        String storedList = prefs.getString(adType + "_store_list", null);

        Log.i(GameUtils.logTag, "服务器返回" + ":" + adType + " " + cachedAdIds.toString());

        ArrayList<String> storedAdIds = new ArrayList<>();
        if (!GameUtils.isNullOrEmpty(storedList)) {
            String[] storedIds = storedList.split(",");
            for (int i = 0; i < storedIds.length; i++) {
                storedAdIds.add(storedIds[i]);
            }
        }

        Log.i(GameUtils.logTag, "本地已经存储广告List:" + adType + " " + storedAdIds.toString());

        // 进行数据的迁移
        storedAdIds.add(currentAdId);
        // 删除本次已经加载了的广告
        cachedAdIds.remove(currentAdId);

        // By now the current ID has been appended to the store list and dropped from the
        // candidates, so it cannot be chosen next. If it was the only ID, the method returns
        // before saving anything.
        if (cachedAdIds.size() == 0) {
            return;
        }

        Random ran1 = new Random();
        // This is the fallback pick, kept only when every remaining candidate is already in the
        // store list.
        String newCodeId = cachedAdIds.get(ran1.nextInt(cachedAdIds.size()));

        Log.i(GameUtils.logTag, "本地存储广告:" + adType + " " + storedAdIds.toString());

        // 去掉已使用过的广告位ID，保留其余的
        cachedAdIds.removeAll(new HashSet<>(storedAdIds));

        // Example: with IDs [A,B,C], store list A and current B, the candidates become [A,C] and
        // then [C], so C is saved and the list becomes A,B. With IDs [A,B] the candidates end
        // empty and fallback A is kept.
        if (!cachedAdIds.isEmpty()) {
            Random ran = new Random();
            newCodeId = cachedAdIds.get(ran.nextInt(cachedAdIds.size()));
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(adType, newCodeId);
        // The store list only grows, and an ID used twice is listed twice.
        editor.putString(adType + "_store_list", String.join(",", storedAdIds.toArray(new String[0])));
        editor.apply();

        Log.i(GameUtils.logTag, "存储新的广告：" + adType + " :" + newCodeId);
        Log.i(GameUtils.logTag, "存储新的广告数组：" + adType + " :" + String.join(",", storedAdIds.toArray(new String[0])));

    }

    public static String[] getAppVersion(Context context) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = Integer.toString(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, both entries stay empty strings.
        return new String[] { versionName, versionCode };
    }

    private static final String[] ADJECTIVES = { "Happy", "Silly", "Clever", "Brave", "Gentle", "Kind", "Lucky",
            "Witty" };
    private static final String[] ANIMALS = { "Cat", "Dog", "Lion", "Tiger", "Panda", "Bear", "Monkey", "Elephant" };

    public static boolean isNullOrEmpty(String str) {
        // Whitespace counts as content, so a single space returns false.
        return str == null || str.length() == 0;
    }
}
