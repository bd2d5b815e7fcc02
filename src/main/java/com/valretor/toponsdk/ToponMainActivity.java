/*
 * Unity host activity with public entry points for ads, vibration, opening a web page, the about
 * screen and signed POST requests. onCreate fills the shared GameInstance with the saved or empty
 * user, the app version and the Android ID. It also creates the RewardAdManager that the ad
 * methods use, so those methods need onCreate to have run. Work that must happen on the UI thread
 * goes either through a Handler keyed by message codes or through runOnUiThread. POST results come
 * back on the request's background thread.
 */
package com.valretor.toponsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Locale;

public class ToponMainActivity extends UnityPlayerActivity {

    private RewardAdManager adsManager;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * activity, the main thread, and handles messages there whichever thread sent them. Codes 1
     * and 2 come from the banner methods and 3 from showInterstitialAds; these only log or do
     * nothing here. Code 5 opens a web page and 6 vibrates.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    Log.i(GameUtils.logTag,"播放插屏广告!");
                    break;
                case 4:
                    break;
                // 打开WebView
                case 5:
                    Intent intent = new Intent(ToponMainActivity.this, WebViewActivity.class);
                    String[] messages = msg.obj.toString().split(",");
                    if(messages.length == 2){
                        String url = messages[0];
                        String title = messages[1];

                        intent.putExtra("web_url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                    break;
                case 6:
                    Log.i(GameUtils.logTag,"Call Vibrate!");
                    Vibrator vibrator = (Vibrator) ToponMainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 90 ms through the single-argument vibrate(long) call.
                    vibrator.vibrate(90);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        GameInstance game = GameInstance.getInstance();
        UserWithTokenModel savedUser = GameUtils.getUserFromPrefs(this);
        // Falling back to an empty user means the about screen and userOpenid, which read
        // currentUser's fields, get a non-null object.
        game.currentUser = savedUser != null ? savedUser : GameUtils.createEmptyUser();
        game.appVersion = GameUtils.getAppVersion(this)[0];
        // Reads the ANDROID_ID secure setting, the device id shown on the about screen.
        game.uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // mUnityPlayer is inherited from UnityPlayerActivity and handed to the ad manager.
        adsManager = new RewardAdManager(this,this.mUnityPlayer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 显示banner广告
    public void showBannerAds(String loadCount){
        Log.i(GameUtils.logTag,"Show Banners");

        // parseInt throws NumberFormatException for a non-decimal string, before any message is
        // sent.
        adsManager.loadCount = Integer.parseInt(loadCount);

        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }
    // 删除banner广告
    public void removeBannerAds(){
        Log.i(GameUtils.logTag,"Remove Banners");
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessage(message);
    }
    // 显示插屏广告
    public void showInterstitialAds(String unityObj, String gameAdPos){
        Log.i(GameUtils.logTag,"Show showInterstitialAds:" + unityObj);
        // Stored on the shared ad manager, so a later ad call with a different object name
        // overwrites it.
        adsManager.unityObjectName = unityObj;

        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
    }

    /*
     * 显示激励广告
     * @param unityObj // U3D 游戏对象名称
     * @param adsIndex // 广告Index
     */
    public void showRewardAds(final String unityObj,final String adsIndex){
        // The ads index selects the loader: GamePropRefreshMap calls loadCsjRewardAd,
        // GamePropAutoConnect calls loadGdtRewardAd, and GamePropBomb calls loadKsRewardAd.
        // Matching ignores case, and any other value loads nothing.
        Log.i(GameUtils.logTag,"Show rewardAds:" + unityObj + " adsIndex:" + adsIndex);

        // 保存Unity对象名称
        adsManager.unityObjectName = unityObj;

        // 在UI线程中执行广告显示的代码
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(GameUtils.logTag,"播放激励广告!");
                if(adsIndex.equalsIgnoreCase("GamePropRefreshMap")){
                    adsManager.loadCsjRewardAd();
                }else if(adsIndex.equalsIgnoreCase("GamePropAutoConnect")){
                    adsManager.loadGdtRewardAd();
                }else if(adsIndex.equalsIgnoreCase("GamePropBomb")){
                    adsManager.loadKsRewardAd();
                }
            }
        });
    }

    public void vibrate(){
        Message message = Message.obtain();
        message.what = 6;
        handler.sendMessage(message);
    }
    public void loadWebview(String param){
        Message message = Message.obtain();
        message.what = 5;
        // The raw "url,title" string travels as msg.obj and is parsed on the main thread in case
        // 5.
        message.obj = param;
        handler.sendMessage(message);
    }

    public void showUserInfo(){

        Intent intent = new Intent(this, ToponAboutActivity.class);
        startActivity(intent);
    }

    public String appConfig(){ return GameInstance.getInstance().appConfig; }

    public String currentDeviceLanguage(){
        // Locale.toString gives forms such as zh_TW, which are lowercased and matched with
        // contains, checking zh_tw and zh_hk before zh_cn; any other locale, including plain zh or
        // zh_SG, returns "en".
        String language = Locale.getDefault().toString().toLowerCase();

        // 判断是否是繁体中文
        if(language.contains("zh_tw")){
            return "zh_tw";
        }
        if(language.contains("zh_hk")){
            return "zh_hk";
        }
        // 简体中文
        if(language.contains("zh_cn")){
            return "zh_cn";
        }
        return "en";
    }

    public String userOpenid(){
        UserWithTokenModel userWithTokenModel = GameInstance.getInstance().currentUser;

        // Requires onCreate to have set currentUser; returns whatever openid the saved or empty
        // user holds.
        return userWithTokenModel.openid;
    }
    // 获取应用的唯一标识
    public String appToken(){ return "YOUR_APP_TOKEN"; }

    /**
     * Any non-empty status from the device check ends the call without invoking callBackInterface,
     * so the caller gets no result. Otherwise the request runs on a new thread, and each result is
     * logged and passed to callBackInterface on that thread.
     */
    public void marsHttpPost(String apiName, HashMap<String,String> param, HttpCallBackInterface callBackInterface){
        Log.i(GameUtils.logTag,String.format("Api name:%s data:%s",apiName,param.toString()));

        // 检测设备状态
        Log.i(GameUtils.logTag,"检测设备状态");
        String status = DeviceStatusUtils.checkDeviceStatus(this);
        if(!GameUtils.isNullOrEmpty(status)){
            Log.i(GameUtils.logTag,"0xD设备异常!");
            return;
        }
        HttpRequestSingleton.getInstance().executePostRequest(apiName, param, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                Log.i(GameUtils.logTag,"Respoonse:" + result + "sss" + callBackInterface.toString());
                callBackInterface.onSuccess(result);
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                Log.i(GameUtils.logTag,"Failure:" + errorMessage + " code:" + responseCode);
                callBackInterface.onFailure(responseCode,errorMessage);
            }
        },this);
    }
}
