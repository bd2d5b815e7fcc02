/*
 * Loads and at once shows reward video ads from three ad SDKs (GDT, CSJ and Kuaishou), one load
 * method each, and relays their outcomes to Unity and to a server. Each load method sets its own
 * requesting flag and returns early while that flag is set. The SDK callbacks clear the flag, so
 * the manager must stay alive until they fire. Callbacks send the Unity object named by
 * unityObjectName one of onReward, adsClose or noRewardAds. Rewards and failures also go through
 * reportAdBehavior with endshow 1 or 0. Showing casts the stored context to Activity, so it must
 * be one.
 */
package com.valretor.toponsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// RewardAdManager 类用于管理应用中的激励广告
public class RewardAdManager {

    // UnityAndroid回调对应的Object名称
    public String unityObjectName = "UnityAdsObj";

    /**
     * Used for toasts, SDK setup and HTTP reports, and cast to Activity whenever an ad is shown.
     */
    private Context context; // 上下文，用于操作Android组件
    private FrameLayout container; // 广告容器布局

    // 标记请求状态，false表示未请求激励广告
    private boolean isRequesting = false;
    /**
     * Set when a CSJ load starts and cleared only when the ad shows, the load fails or a video
     * error occurs. Until one of those callbacks runs, further loadCsjRewardAd calls return at
     * once.
     */
    private boolean csjRequesting = false;
    /**
     * Cleared in onADLoad after the show attempt, or in onError.
     */
    private boolean gdtRequesting = false;
    /**
     * Cleared once the result list has been handled or the load fails.
     */
    private boolean ksRequesting = false;


    public int loadCount;

    // 腾讯广告SDK实例
    private RewardVideoAD gdtRewardAd;
    // 穿山甲广告实例
    private TTRewardVideoAd csjRewardAd;


    // 构造函数，初始化激励广告管理器
    public RewardAdManager(Context context, FrameLayout container) {
        // Neither argument is checked here. A context that is not an Activity only fails when an
        // ad is shown.
        this.context = context;
        this.container = container;
    }

    // 显示激励广告
    private void showRewardAd(@Nullable List<KsRewardVideoAd> adList) {
        // A null or empty result counts as no fill: Unity gets noRewardAds and nothing is shown.
        if (adList == null || adList.isEmpty()) {
            UnityPlayer.UnitySendMessage(unityObjectName, "noRewardAds", "");
            return;
        }

        Log.i(GameUtils.logTag, "激励视频广告请求成功");

        // Only the first ad is used, even if the SDK returned several.
        KsRewardVideoAd mRewardVideoAd = adList.get(0);
        Log.i(GameUtils.logTag, "ecpm:" + mRewardVideoAd.getECPM());
        Toast.makeText(context, "ecpm:" + mRewardVideoAd.getECPM(), Toast.LENGTH_SHORT).show();
        // 设置内部广告点击/曝光监听
        mRewardVideoAd.setInnerAdInteractionListener(new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                Log.i(GameUtils.logTag, "激励视频内部广告点击：" + ksInnerAd.getType());
            }

            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                Log.i(GameUtils.logTag, "激励视频内部广告曝光：" + ksInnerAd.getType());
            }
        });
        // Of these callbacks, only page dismissal and reward verification reach Unity; the rest
        // just log.
        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.i(GameUtils.logTag, "激励视频广告点击");
            }

            @Override
            public void onPageDismiss() {
                Log.i(GameUtils.logTag, "激励视频广告关闭");
                // 关闭了广告
                UnityPlayer.UnitySendMessage(unityObjectName, "adsClose", "");
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                Log.i(GameUtils.logTag, "激励视频广告播放出错");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.i(GameUtils.logTag, "激励视频广告播放完成");
            }

            @Override
            public void onVideoPlayStart() {
                Log.i(GameUtils.logTag, "激励视频广告播放开始");
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                Log.i(GameUtils.logTag, "激励视频广告跳过播放完成");
            }

            @Override
            public void onRewardVerify() {
                Log.i(GameUtils.logTag, "激励视频广告获取激励");
                // 获得奖励
                UnityPlayer.UnitySendMessage(unityObjectName, "onReward", "");
                // The Kuaishou success report is sent only when the reward is verified, not on
                // every play.
                reportAdBehavior("1", "kuaishou", "1");
            }

            @Override
            public void onExtraRewardVerify(int extraRewardType) {
                Log.i(GameUtils.logTag, "激励视频广告获取额外奖励：" + extraRewardType);
            }

            @Override
            public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                Log.i(GameUtils.logTag, "激励视频广告分阶段获取激励，当前任务类型为：" + taskType + "，当前完成任务类型为：" + currentTaskStatus);
            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        mRewardVideoAd.showRewardVideoAd((Activity) context, config);

    }

    // 向服务器报告激励广告行为
    public void reportAdBehavior(String adtype, String manufacturer, String endshow) {
        // Posts the fields below to the "userbehavior" endpoint. This class always passes adtype
        // "1", with endshow "1" for a granted reward and "0" for a failure.
        HashMap<String, String> params = new HashMap<>();
        params.put("apptoken", "YOUR_APP_TOKEN");
        // GameInstance's currentUser must be set before any callback reports, or this line throws
        // a NullPointerException.
        params.put("openid", GameInstance.getInstance().currentUser.openid);
        params.put("adstype", adtype);
        params.put("endshow", endshow);
        params.put("manufacturer", manufacturer);

        // Both callbacks are empty, so a failed report is neither retried nor surfaced.
        HttpRequestSingleton.getInstance().executePostRequest("userbehavior", params, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String responseData) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

        }, this.context);
    }

    // 加载腾讯激励广告
    public void loadGdtRewardAd() {
        if (gdtRequesting) {
            return;
        }

        gdtRequesting = true;

        // The RewardVideoAD and its listener are built once and reused, so later calls only run
        // loadAD again on the same object.
        if (gdtRewardAd == null) {
            gdtRewardAd = new RewardVideoAD(context, "2057305438945757", new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    if (gdtRewardAd.getRewardAdType() == 0) { // 激励视频
                        Log.d(GameUtils.logTag, "eCPMLevel = " + gdtRewardAd.getECPMLevel() + ", ECPM: " + gdtRewardAd.getECPM()
                                + " ,video duration = " + gdtRewardAd.getVideoDuration() + ", testExtraInfo:" + gdtRewardAd.getExtraInfo().get("mp") + ", request_id:" + gdtRewardAd.getExtraInfo().get("request_id"));

                        Toast.makeText(context, "eCPMLevel:" + gdtRewardAd.getECPMLevel() + ", ECPM: " + gdtRewardAd.getECPM(), Toast.LENGTH_SHORT).show();
                    } else if (gdtRewardAd.getRewardAdType() == 1) { // 激励页
                        Log.d(GameUtils.logTag, "eCPMLevel = " + gdtRewardAd.getECPMLevel() + ", ECPM: " + gdtRewardAd.getECPM()
                                + ", testExtraInfo:" + gdtRewardAd.getExtraInfo().get("mp") + ", request_id:" + gdtRewardAd.getExtraInfo().get("request_id"));

                        Toast.makeText(context, "eCPMLevel:" + gdtRewardAd.getECPMLevel() + ", ECPM: " + gdtRewardAd.getECPM(), Toast.LENGTH_SHORT).show();
                    }

                    Log.i(GameUtils.logTag, "onADLoad");
                    // The ad is shown as soon as it loads. If it is not valid, nothing is shown
                    // and Unity receives no message, but the busy flag is still cleared below.
                    if (null != gdtRewardAd && gdtRewardAd.isValid()) {
                        gdtRewardAd.showAD();
                    }

                    gdtRequesting = false;
                }

                @Override
                public void onVideoCached() {
                    Log.i(GameUtils.logTag, "onVideoCached");
                }

                @Override
                public void onADShow() {
                    Log.i(GameUtils.logTag, "onADShow");
                }

                @Override
                public void onADExpose() {
                    Log.i(GameUtils.logTag, "onADExpose");
                }


                @Override
                public void onReward(Map<String, Object> map) {
                    // A reward notifies Unity and reports success; closing is reported separately
                    // through onADClose.
                    UnityPlayer.UnitySendMessage(unityObjectName, "onReward", "");
                    reportAdBehavior("1", "gdt", "1");
                    Log.i(GameUtils.logTag, "onReward");
                }

                @Override
                public void onADClick() {
                    Log.i(GameUtils.logTag, "onADClick");
                }

                @Override
                public void onVideoComplete() {
                    Log.i(GameUtils.logTag, "onVideoComplete");
                }

                @Override
                public void onADClose() {
                    // 点击了关闭按钮
                    UnityPlayer.UnitySendMessage(unityObjectName, "adsClose", "");
                    Log.i(GameUtils.logTag, "onADClose");
                }

                @Override
                public void onError(AdError adError) {
                    // The flag is freed first so a retry can start; then Unity is told, a toast
                    // appears and endshow 0 is reported.
                    gdtRequesting = false;
                    // 广告出错
                    UnityPlayer.UnitySendMessage(unityObjectName, "noRewardAds", "");
                    Toast.makeText(context, "0x8暂无激励广告！", Toast.LENGTH_SHORT).show();
                    reportAdBehavior("1", "gdt", "0");

                    Log.i(GameUtils.logTag, "error:" + adError.getErrorMsg());
                }
            }, true);

            gdtRewardAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
                @Override
                public void onComplainSuccess() {
                    Log.i(GameUtils.logTag, "onComplainSuccess");
                }
            });
        }

        // Runs on every call, including after an error, against the one cached instance.
        gdtRewardAd.loadAD();
    }

    // 加载穿山甲激励广告
    public void loadCsjRewardAd() {
        if (csjRequesting) {
            return;
        }

        csjRequesting = true;
        Log.i(GameUtils.logTag, "开始请求激励广告!");

        // A new TTAdNative is created from the stored context for each request.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

        Log.i(GameUtils.logTag, "ads_id:" + GameUtils.getCsjRewardCodeId(context));

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(GameUtils.getCsjRewardCodeId(context)) //广告位id
                .setOrientation(1) //竖屏播放
                .build();
        // Built before the request and attached in onRewardVideoAdLoad, so its callbacks read
        // csjRewardAd, which that method has already set.
        TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(GameUtils.logTag, "reward show");
                // The busy flag is released at show time, not at load time.
                csjRequesting = false;
                Log.i(GameUtils.logTag, "onAdShow:ecpm" + csjRewardAd.getMediationManager().getShowEcpm().getEcpm() + "==" + csjRewardAd.getMediationManager().getBestEcpm().getEcpm());
                Toast.makeText(context, "ecpm:" + csjRewardAd.getMediationManager().getShowEcpm().getEcpm(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(GameUtils.logTag, "reward click");
            }

            @Override
            public void onAdClose() {
                Log.i(GameUtils.logTag, "reward close");
                // Unity learns of the close here whether or not a reward arrived.
                UnityPlayer.UnitySendMessage(unityObjectName, "adsClose", "");

                Log.i(GameUtils.logTag, "onAdClose:ecpm" + csjRewardAd.getMediationManager().getShowEcpm().getEcpm());
            }

            @Override
            public void onVideoComplete() {
                Log.i(GameUtils.logTag, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.i(GameUtils.logTag, "reward onVideoError");

                // A play error is handled like a load failure, except that the stored ad ID is not
                // rotated.
                csjRequesting = false;
                // 展示广告时出错
                UnityPlayer.UnitySendMessage(unityObjectName, "noRewardAds", "");
                Toast.makeText(context, "0x8暂无激励广告！", Toast.LENGTH_SHORT).show();

                reportAdBehavior("1", "csj", "0");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                Log.i(GameUtils.logTag, "reward onRewardVerify");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(GameUtils.logTag, "reward onRewardArrived:" + isRewardValid);
                // Only a valid reward reaches Unity and the server; onRewardVerify above only
                // logs.
                if (isRewardValid) {
                    UnityPlayer.UnitySendMessage(unityObjectName, "onReward", "");
                    reportAdBehavior("1", "csj", "1");
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(GameUtils.logTag, "reward onSkippedVideo");
            }
        };

        TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i(GameUtils.logTag, "reward load fail: errCode: " + code + ", errMsg: " + message);
                // Besides the usual Unity message, toast and failure report, a load failure marks
                // the CSJ code ID as used for the reward type. storeNextAd then saves a different
                // candidate.
                csjRequesting = false;
                // 请求广告出错
                UnityPlayer.UnitySendMessage(unityObjectName, "noRewardAds", "");
                Toast.makeText(context, "0x8暂无激励广告！", Toast.LENGTH_SHORT).show();

                GameUtils.storeNextAd(GameUtils.getCsjRewardCodeId(context), context, AdType.激励广告.toString());

                reportAdBehavior("1", "csj", "0");
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(GameUtils.logTag, "reward cached success 广告视频本地加载完成的回调，即将废弃");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(GameUtils.logTag, "reward load success");
                // Kept in the field so the interaction listener can read it.
                csjRewardAd = ad;
                if (csjRewardAd != null) {
                    csjRewardAd.setRewardAdInteractionListener(rewardAdInteractionListener);
                    csjRewardAd.showRewardVideoAd((Activity) context);
                } else {
                    // 没有拿到广告，按请求出错处理
                    onError(-1, "reward ad is null");
                    return;
                }
                // The show ecpm is known only once the ad has shown, so it may still be null here.
                Log.i(GameUtils.logTag, "onRewardVideoAdLoad:ecpm" + (csjRewardAd.getMediationManager().getShowEcpm() != null
                        ? csjRewardAd.getMediationManager().getShowEcpm().getEcpm() : null));
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                Log.i(GameUtils.logTag, "reward cached success 广告加载完成可以播放");
                // May replace csjRewardAd with the cached instance the SDK hands over.
                csjRewardAd = rewardVideoAd;
            }
        };
        // Results arrive asynchronously through the listener above; the method returns right after
        // issuing the request.
        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    // 加载快手激励广告
    public void loadKsRewardAd() {
        if (ksRequesting) {
            return;
        }

        KsScene scene = new KsScene.Builder(13249000028L)
                .screenOrientation(1)
                .build();
        // Start time for the elapsed-millisecond logs in the callbacks.
        long startTime = System.currentTimeMillis();

        ksRequesting = true;

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e(GameUtils.logTag, "Callback --> onError: " + errorCode + ", " + errorMsg);
                // Mirrors the other loaders' error path: free the flag, then send the Unity
                // message, show a toast and report failure.
                ksRequesting = false;
                // 请求广告出错
                UnityPlayer.UnitySendMessage(unityObjectName, "noRewardAds", "");
                Toast.makeText(context, "0x8暂无激励广告！", Toast.LENGTH_SHORT).show();
                reportAdBehavior("1", "kuaishou", "0");
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {
                Log.e(GameUtils.logTag, "Callback --> onRewardVideoResult time: " + (System.currentTimeMillis() - startTime));
                // showRewardAd handles a null or empty list itself. The flag is cleared only after
                // that call returns.
                showRewardAd(adList);
                ksRequesting = false;
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                // Only logs timing; onRewardVideoResult drives the showing.
                Log.e(GameUtils.logTag, "Callback --> onRewardVideoAdLoad time: " + (System.currentTimeMillis() - startTime));
            }
        });
    }
}
