/*
 * Keeps one reward video ad object and a shared reward flag in static fields. initAdSdk must run
 * before loadRewardAd, which uses the ad object without a null check. showRewardAd clears the
 * flag, the SDK's onReward sets it, and the close callback reads it to choose the answer. Every
 * outcome reaches the page through answer as a map.
 */
package com.quavodex.polyplay;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward video ads through TopOn. initAdSdk starts the SDK; loadRewardAd answers the page under
 * doLoadRewardVideoAd, showRewardAd under doShowRewardVideoAd once the ad has been closed.
 */
public class AdManager {
    final static public String TAG = "AdManager";
    public static String topon_AppId = "YOUR_TOPON_APP_ID";
    public static String topon_AppKey = "YOUR_TOPON_APP_KEY";
    public static String topon_RewardPlacementId = "YOUR_TOPON_REWARD_PLACEMENT_ID";
    public static MainActivity mainActivity;
    private static ATRewardVideoAd rewardVideoAd;
    /**
     * Reset by each show so that a reward from an earlier play can't count for the next one.
     */
    private static boolean isRewarded = false;

    public static void initAdSdk(MainActivity activity) {
        mainActivity = activity;
        ATSDK.init(activity.getApplicationContext(), topon_AppId, topon_AppKey);
        rewardVideoAd = new ATRewardVideoAd(activity, topon_RewardPlacementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The page learns load results only through these two callbacks, so loadRewardAd
                // itself answers nothing.
                Log.d(TAG, "reward video loaded");
                answer("doLoadRewardVideoAd", null);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                Log.d(TAG, "reward video load failed: " + error.getCode() + " " + error.getDesc());
                answer("doLoadRewardVideoAd", error);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo info) {
                Log.d(TAG, "reward video play start");
            }

            @Override
            public void onReward(ATAdInfo info) {
                Log.d(TAG, "reward given");
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo info) {
                Log.d(TAG, "reward video play end");
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo info) {
                Log.d(TAG, "reward video closed, rewarded: " + isRewarded);
                // Closing after onReward answers success; closing first, e.g. skipping the video,
                // answers failed with code "-2".
                answer("doShowRewardVideoAd", isRewarded ? null : new AdError("-2", "closed before the reward"));
            }
        });
    }

    public static void loadRewardAd() {
        rewardVideoAd.load();
    }

    public static void showRewardAd() {
        // Covers both a missing initAdSdk and an ad not yet loaded, answering failed with code
        // "-1" without showing anything.
        if (rewardVideoAd == null || !rewardVideoAd.isAdReady()) {
            answer("doShowRewardVideoAd", new AdError("-1", "no reward video loaded"));
            return;
        }
        isRewarded = false;
        rewardVideoAd.show(mainActivity);
    }

    /**
     * Shape sent to the page: {"success":"success"} when error is null, else
     * {"success":"failed","code":...,"error":...} taken from the AdError.
     */
    private static void answer(String method, AdError error) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", error == null ? "success" : "failed");
        if (error != null) {
            map.put("code", error.getCode());
            map.put("error", error.getDesc());
        }
        JSBridge.callJs(method, map);
    }
}
