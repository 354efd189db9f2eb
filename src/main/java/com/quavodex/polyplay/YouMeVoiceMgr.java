/*
 * Wraps the YouMe voice SDK in a process-wide singleton that a JavaScript layer drives. The public
 * methods forward to the static api. The SDK calls back into onEvent and onMemberChange, which
 * turn selected events into JSBridge.callJs calls whose map always carries a "success" key.
 * initYouMeSdk registers this object as the callback and stores the activity that the permission
 * check reads, so it must run before the other calls. Join calls pass their JS callback name to
 * the later join-result events through mMethodStr. Mic-level events are rate-limited through
 * currTime.
 */
package com.quavodex.polyplay;

import android.Manifest;
import android.os.Message;
import android.util.Log;

import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class YouMeVoiceMgr implements YouMeCallBackInterface {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static YouMeVoiceMgr instance;
    public static String TAG = "youmeTag";
    static String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Event 22 is forwarded to JS only when strictly more than this many milliseconds have passed
     * since the last forwarded one.
     */
    private int delayMixLevelTime = 200;//音量回调的最小间隔(毫秒)
    /**
     * Time of the last forwarded mic-level event. Because it starts at 0, the first event 22
     * always passes the throttle.
     */
    private long currTime = 0L;

    /**
     * Passed to EasyPermissions so the activity's permission result can be matched to this
     * request.
     */
    public static int REQUEST_CODE_YOUME = 1004;

    //youme AppKey
    static String YouMeAppKey = "YOUR_YOUME_APP_KEY";
    //youme AppSecret
    static String YouMeAppSecret = "YOUR_YOUME_APP_SECRET";

    private YouMeVoiceMgr() {
    }

    public static YouMeVoiceMgr getInstance() {
        if (instance == null) {
            instance = new YouMeVoiceMgr();
        }
        return instance;
    }

    /**
     * Stays null until initYouMeSdk assigns it. doCheckRecordPermission passes it to
     * EasyPermissions.
     */
    public static com.quavodex.polyplay.MainActivity mainActivity;

    public void preInit(com.quavodex.polyplay.MainActivity mainActivity) {
        YouMeManager.Init(mainActivity);
    }

    public void unInit() {
        // Any exception from the SDK teardown is swallowed, so callers get no sign of failure.
        try {
            api.unInit();
        } catch (Exception e) {
        }

    }

    public void initYouMeSdk(com.quavodex.polyplay.MainActivity mainActivity) {
        YouMeVoiceMgr.mainActivity = mainActivity;
        // The callback is set before init is called, so this object is already registered for any
        // events init produces.
        api.SetCallback(this);
        api.init(
                YouMeAppKey,
                YouMeAppSecret,
                0, "cn");
    }

    public void doCheckRecordPermission() {
        // Only asks when RECORD_AUDIO is not yet held. requestPermissions starts the request and
        // returns, so the caller's SDK call runs right after either way.
        if (!EasyPermissions.hasPermissions(mainActivity, permissions)) {
            EasyPermissions.requestPermissions(mainActivity, "需要录音权限", REQUEST_CODE_YOUME, permissions);
        }
    }

    /**
     * 加入语音之javascript
     */
    public void joinYouMeAnchorMode(String userID, String channel) {
        api.joinChannelSingleMode(userID, channel, 5);//主播模式
        // Set after the join call, and read by onEvent cases 2 and 3 to pick the JS function. If
        // two joins happen before any result arrives, both results go to the name stored by the
        // later join.
        mMethodStr = "doJoinYouMeAnchorMode";
    }

    public void joinYouMeListenAnchorMode(String userID, String channel) {
        api.joinChannelSingleMode(userID, channel, 3);//听主播模式
        mMethodStr = "doJoinYouMeListenAnchorMode";
    }

    public void joinYouMeNormalRoomMode(String userID, String channel) {
        api.joinChannelSingleMode(userID, channel, 1);//常规房间模式
        mMethodStr = "doJoinYouMeNormalRoomMode";
    }

    /**
     * 结束语音之javascript
     */
    public void leaveYouMeChannelAll() {
        // Completion reaches JS through onEvent case 5 as doLeaveYouMeChannelAll.
        api.leaveChannelAll();
    }

    /**
     * 耳机监听功能
     */
    public void setYouMeHeadsetMonitorMicOn(boolean isOn) {
        api.setHeadsetMonitorOn(isOn);
    }

    /**
     * VAD回调设置
     */
    public void setYouMeVadCallbackEnabled(boolean enable) {
        doCheckRecordPermission();
        api.setVadCallbackEnabled(enable);
    }

    /**
     * MIC音量回调设置
     */
    public void setYouMeMicLevelCallback(int maxLevel) {
        doCheckRecordPermission();
        api.setMicLevelCallback(maxLevel);
    }

    /**
     * 开关麦克风
     */
    public void setYouMeMicrophoneOn(boolean isOn) {
        doCheckRecordPermission();
        // The SDK takes a mute flag, so isOn is inverted: true sends false, which unmutes.
        api.setMicrophoneMute(!isOn);
    }

    /**
     * 是否开启麦克风
     */
    public boolean getIsYouMeMicrophoneOn() {
        // Negates the mute state back into the same on/off sense the setter uses.
        return !api.getMicrophoneMute();
    }

    /**
     * 开关扬声器
     */
    public void setYouMeSpeakerOn(boolean isOn) {
        api.setSpeakerMute(!isOn);
    }

    /**
     * 是否开启扬声器
     */
    public boolean getIsYouMeSpeakerOn() {
        return !api.getSpeakerMute();
    }

    /**
     * 设置应用的音量
     */
    public void setYouMeVolume(int volume) {
        api.setVolume(volume);
    }

    /**
     * 获得应用的音量
     */
    public int getYouMeVolume() {
        return api.getVolume();
    }

    /**
     * 关闭指定用户麦克风
     */
    public void setYouMeOtherMicMute(String userID, boolean isOn) {
        // Unlike setYouMeMicrophoneOn, isOn is passed through unchanged as the SDK argument.
        api.setOtherMicMute(userID, isOn);
    }

    /**
     * 关闭指定用户扬声器
     */
    public void setYouMeOtherSpeakerMute(String userID, boolean isOn) {
        api.setOtherSpeakerMute(userID, isOn);
    }

    /**
     * 设置/关闭录入某说话人的声音
     */
    public void setYouMeListenOtherVoice(String userID, boolean isOn) {
        api.setListenOtherVoice(userID, isOn);
    }

    /**获取房间成员列表
     * @param notifyMemChange  true  接收通知      false  不接收通知
     * **/
    public void getYouMeChannelUserList(String channel, int maxCount, boolean notifyMemChange) {
        // Nothing is returned here; onMemberChange sends member changes to JS as
        // doGetYouMeChannelUserList.
        api.getChannelUserList(channel, maxCount, notifyMemChange);
    }


    @Override
    public void onEvent(int eventType/*回调事件代码*/, int iErrorCode /*错误码*/, String strChannelName /*当前语音的频道*/, Object param) {
        log("OnEvent:" + "event " + eventType + ",error " + iErrorCode + ",channel " + strChannelName + ",param_" + param.toString());
        Message msg = new Message();
        // A fresh map is built for each event but only sent for codes 2, 3, 5, 20, 21 and
        // throttled 22; every other code is only logged.
        Map<String, Object> map = new HashMap<>();
        switch (eventType) {
            case 0:
                log("Talk" + " 初始化成功");
                break;
            case 1:
                log("Talk" + " 初始化失败");
                break;
            case 2:
                log("Talk" + " 进入频道成功，频道：" + strChannelName + " 用户id:" + param);
                map.put("success", "success");
                // Targets whatever name the last join call stored, or "" if no join has run yet.
                JSBridge.callJs(mMethodStr, map);
                break;
            case 3:
                log("Talk" + " 进入频道:" + strChannelName + "失败" + ",code:" + iErrorCode);
                map.put("success", "failed");
                JSBridge.callJs(mMethodStr, map);
                break;
            case 4:
                log("Talk" + " 离开单个频道:" + strChannelName);
                break;
            case 5:
                log("Talk" + " 离开所有频道，这个回调channel参数为空字符串");
                map.put("success", "success");
                JSBridge.callJs("doLeaveYouMeChannelAll", map);
                break;
            //暂停
            case 6: {
                log("Talk" + " 暂停");
            }
            break;
            //恢复
            case 7: {
                log("Talk" + " 恢复");
            }
            break;

            //正在重连
            case 10:
                log("Talk" + " 正在重连");
                break;
            case 11:
                log("Talk" + " 重连成功");
                break;

            case 12: {
                log("录音启动失败，code：" + iErrorCode);
                break;
            }
            //背景音乐播放结束
            case 13:
                log("背景音乐播放结束,path：" + param);
                break;
            //背景音乐播放失败
            case 14:
                log("背景音乐播放失败,code：" + iErrorCode);
                break;

            case 16:
                log("其他用户麦克风打开,userid:" + param);
                break;

            case 17:
                log("其他用户麦克风关闭,userid:" + param);
                break;

            case 18:
                log("其他用户扬声器打开,userid:" + param);
                break;

            case 19:
                log("其他用户扬声器关闭,userid:" + param);
                break;

            case 20:
                log("开始讲话,userid:" + param);
                map.put("success", "success");
                // The speaking user's id comes from param as the SDK supplies it.
                map.put("userid", param);
                JSBridge.callJs("doYouMeOthersVoiceOn", map);
                break;

            case 21:
                //停止讲话
                log("停止讲话userid:" + param);
                map.put("success", "success");
                map.put("userid", param);
                JSBridge.callJs("doYouMeOthersVoiceOff", map);
                break;
            case 22:
                log("我当前讲话的音量级别是,数值：" + iErrorCode);
                long currTime_YOUME_EVENT_MY_MIC_LEVEL = System.currentTimeMillis();//开始时间
                // iErrorCode carries the level here, not an error. With events at 1000, 1150 and
                // 1201 ms after the last send at 1000, the 1150 event is dropped (150 is not above
                // 200) and the 1201 event is sent (201 > 200). A gap of exactly 200 is dropped.
                if (currTime_YOUME_EVENT_MY_MIC_LEVEL - currTime > delayMixLevelTime) {
                    map.put("success", "success");
                    map.put("level", iErrorCode);
                    JSBridge.callJs("doYouMeMyMicLevel", map);
                    // Only updated when an event is forwarded, so dropped events do not push the
                    // window forward.
                    currTime = currTime_YOUME_EVENT_MY_MIC_LEVEL;
                }
                break;

            case 23: {
                log("自己的麦克风被其他用户打开，userid：" + param);
            }
            break;
            case 24: {
                log("自己的麦克风被其他用户关闭，userid：" + param);
            }
            break;
            case 25: {
                log("自己的扬声器被其他用户打开，userid：" + param);
            }
            break;
            case 26: {
                log("自己的扬声器被其他用户关闭，userid：" + param);
            }
            break;
            case 27: {
                log("取消屏蔽某人语音，userid：" + param);
            }
            break;
            case 28: {
                log("屏蔽某人语音,userid：" + param);
            }
            break;
            case 62:
                log("对指定频道设置白名单成功");

                // A success event can still carry -501, which is logged as some listed users
                // having already left the room.
                if (iErrorCode == -501) {
                    log("设置白名单部分用户异常：已不在房间");
                }
                break;
            case 63:
                log("对指定频道设置白名单失败");
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestRestAPI(int iRequestID, int iErrorCode, String strQuery, String strResult) {
        log("onRequestRestAPI requestID:" + iRequestID + " errorCode:" + iErrorCode + " queryParam" + strQuery);
        log(strResult);
    }

    @Override
    public void onBroadcast(int broadcastType, String strChannelName, String strTextMessage, String sender, String strparam) {

    }

    @Override
    public void onMemberChange(String strChannelName, MemberChange[] arrMemberChange, boolean bUpdate) {
        log("OnMemberChange:" + strChannelName + " member count:" + arrMemberChange.length);
        String changeList = "";
        for (int i = 0; i < arrMemberChange.length; i++) {
            MemberChange memberChange = arrMemberChange[i];
            // Each member becomes userID, "|", the isJoin value and the separator "/#/$&". For
            // example, a joining "a" and a leaving "b" give "a|true/#/$&b|false/#/$&".
            changeList = changeList + memberChange.userID + "|" + memberChange.isJoin + "/#/$&";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("success", "success");
        map.put("channelID", strChannelName);
        map.put("changeList", changeList);
        // Sent even when the array is empty, in which case changeList is "".
        JSBridge.callJs("doGetYouMeChannelUserList", map);
    }


    void log(String strInfo) {
        Log.d(TAG, strInfo);
    }

    /**
     * Empty until a join method runs. It is static and shared by all callers.
     */
    public static String mMethodStr = "";

}
