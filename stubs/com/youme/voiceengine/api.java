// Stands in for the YouMe voice engine and its voice server: keeps the engine's state (channels and their
// members, mic and speaker mute, volume, per-user mutes) and answers through the callback on the main thread.
package com.youme.voiceengine;

import android.os.Handler;
import android.os.Looper;

import com.youme.voiceengine.mgr.YouMeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class api {
    private static final int ERROR_NOT_INIT = -1;
    private static final int ERROR_INVALID_PARAM = -2;

    private static YouMeCallBackInterface callback;
    private static boolean initialised;
    private static final Map<String, Set<String>> channels = new LinkedHashMap<>();
    private static final Set<String> notified = new HashSet<>();
    private static boolean micMute, speakerMute, headsetMonitor, vadCallback;
    private static int micLevelMax, volume = 100;
    private static final Map<String, Boolean> otherMicMute = new HashMap<>();
    private static final Map<String, Boolean> otherSpeakerMute = new HashMap<>();
    private static final Map<String, Boolean> listenOther = new HashMap<>();

    public static void SetCallback(YouMeCallBackInterface callback) {
        api.callback = callback;
    }

    public static int init(String appKey, String appSecret, int serverRegionId, String extServerRegionName) {
        initialised = YouMeManager.context != null && appKey != null && !appKey.isEmpty();
        int code = initialised ? 0 : ERROR_NOT_INIT;
        event(initialised ? 0 : 1, code, "", "");
        return code;
    }

    public static int unInit() {
        initialised = false;
        channels.clear();
        notified.clear();
        return 0;
    }

    /**
     * With no voice server, this stub adds the user to the channel at once. It reports join
     * success (2) on the main thread even if the user was already in the channel.
     */
    public static int joinChannelSingleMode(String userID, String channelID, int role) {
        int code = !initialised ? ERROR_NOT_INIT : isEmpty(userID) || isEmpty(channelID) ? ERROR_INVALID_PARAM : 0;
        if (code != 0) {
            event(3, code, channelID, userID);
            return code;
        }
        boolean added = channels.computeIfAbsent(channelID, k -> new LinkedHashSet<>()).add(userID);
        event(2, 0, channelID, userID);
        if (added) {
            announce(channelID, userID, true);
        }
        return 0;
    }

    public static int leaveChannelAll() {
        for (Map.Entry<String, Set<String>> channel : channels.entrySet()) {
            for (String user : channel.getValue()) {
                announce(channel.getKey(), user, false);
            }
        }
        channels.clear();
        notified.clear();
        event(5, 0, "", "");
        return 0;
    }

    /**
     * These three calls only store their values. This stub handles no audio, so monitoring, voice
     * activity and mic level never raise a callback, unlike the YouMe engine.
     */
    public static void setHeadsetMonitorOn(boolean enabled) {
        headsetMonitor = enabled;
    }

    public static void setVadCallbackEnabled(boolean enabled) {
        vadCallback = enabled;
    }

    public static void setMicLevelCallback(int maxLevel) {
        micLevelMax = maxLevel;
    }

    public static void setMicrophoneMute(boolean mute) {
        micMute = mute;
    }

    public static boolean getMicrophoneMute() {
        return micMute;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean getSpeakerMute() {
        return speakerMute;
    }

    public static void setVolume(int volume) {
        api.volume = volume;
    }

    public static int getVolume() {
        return volume;
    }

    /** The server tells the channel that the user's mic was turned off (17) or on (16). */
    public static void setOtherMicMute(String userId, boolean mute) {
        otherMicMute.put(userId, mute);
        tellChannelOf(userId, mute ? 17 : 16);
    }

    /** The server tells the channel that the user's speaker was turned off (19) or on (18). */
    public static void setOtherSpeakerMute(String userId, boolean mute) {
        otherSpeakerMute.put(userId, mute);
        tellChannelOf(userId, mute ? 19 : 18);
    }

    /** Answers that the user's voice is heard again (27) or blocked (28). */
    public static void setListenOtherVoice(String userId, boolean on) {
        listenOther.put(userId, on);
        tellChannelOf(userId, on ? 27 : 28);
    }

    /** Answers with the users known in the channel (at most maxCount when it is not negative). */
    public static void getChannelUserList(String channelId, int maxCount, boolean notifyMemChange) {
        if (notifyMemChange) {
            notified.add(channelId);
        } else {
            notified.remove(channelId);
        }
        // Only users who joined through joinChannelSingleMode in this process are listed. The
        // YouMe engine also lists users in the channel from other devices.
        List<MemberChange> members = new ArrayList<>();
        for (String user : channels.getOrDefault(channelId, new HashSet<>())) {
            if (members.size() == maxCount) {
                break;
            }
            members.add(new MemberChange(user, true));
        }
        MemberChange[] list = members.toArray(new MemberChange[0]);
        post(() -> callback.onMemberChange(channelId, list, false));
    }

    private static void tellChannelOf(String userId, int eventType) {
        for (Map.Entry<String, Set<String>> channel : channels.entrySet()) {
            if (channel.getValue().contains(userId)) {
                event(eventType, 0, channel.getKey(), userId);
            }
        }
    }

    private static void announce(String channelId, String userId, boolean isJoin) {
        if (notified.contains(channelId)) {
            MemberChange[] change = {new MemberChange(userId, isJoin)};
            post(() -> callback.onMemberChange(channelId, change, true));
        }
    }

    private static void event(int eventType, int errorCode, String channel, Object param) {
        post(() -> callback.onEvent(eventType, errorCode, channel, param));
    }

    private static void post(Runnable answer) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
