/*
 * Exercises the voice features behind the page bridge: room join, list and leave, microphone,
 * speaker and volume settings, one-sentence recognition, and engine events. Each test runs initSdk
 * first. It then checks either the page's JSON replies or the state the engine keeps in static
 * fields of api, read by reflection. The recording tests feed the emulated microphone through a
 * ShadowAudioRecord source, and they grant or withhold RECORD_AUDIO to reach each path.
 */
package com.quavodex.polyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.api;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceTest extends AppTestBase {

    @Test
    public void joinListAndLeaveRoom() throws Exception {
        initSdk();
        call("doJoinYouMeNormalRoomMode", "{\"userID\":\"u1\",\"roomID\":\"r1\"}");
        assertEquals("success", answer("doJoinYouMeNormalRoomMode").getString("success"));

        // With notifyMemChange set to 1 the list comes back as a change list. Each member is
        // written as id|joined followed by the separator /#/$&, so a lone member u1 gives
        // u1|true/#/$&.
        call("doGetYouMeChannelUserList", "{\"roomID\":\"r1\",\"maxCount\":\"10\",\"notifyMemChange\":\"1\"}");
        JSONObject list = answer("doGetYouMeChannelUserList");
        assertEquals("r1", list.getString("channelID"));
        assertEquals("u1|true/#/$&", list.getString("changeList"));

        call("doLeaveYouMeChannelAll", "{}");
        // The leave call produces two replies: a member change that now marks u1 false, and the
        // leave result itself.
        assertEquals("u1|false/#/$&", answer("doGetYouMeChannelUserList").getString("changeList"));
        assertEquals("success", answer("doLeaveYouMeChannelAll").getString("success"));
    }

    @Test
    public void microphoneSpeakerAndVolume() throws Exception {
        initSdk();
        // Each setter takes its flag or number as a string, and the matching getter reports it
        // back as a string, so 0 in gives 0 out and volume 55 reads back as 55.
        call("doSetYouMeMicrophoneOn", "{\"isOn\":\"0\"}");
        call("doGetIsYouMeMicrophoneOn", "{}");
        assertEquals("0", answer("doGetIsYouMeMicrophoneOn").getString("isYouMeMicrophoneOn"));
        call("doSetYouMeSpeakerOn", "{\"isOn\":\"0\"}");
        call("doGetIsYouMeSpeakerOn", "{}");
        assertEquals("0", answer("doGetIsYouMeSpeakerOn").getString("isYouMeSpeakerOn"));
        call("doSetYouMeVolume", "{\"volume\":\"55\"}");
        call("doGetYouMeVolume", "{}");
        assertEquals("55", answer("doGetYouMeVolume").getString("volume"));
    }

    @Test
    public void listenAnchorAndVoiceSettingsReachTheEngine() throws Exception {
        initSdk();
        call("doJoinYouMeListenAnchorMode", "{\"userID\":\"u2\",\"roomID\":\"r4\"}");
        assertEquals("success", answer("doJoinYouMeListenAnchorMode").getString("success"));
        call("doSetYouMeHeadsetMonitorMicOn", "{\"isOn\":\"1\"}");
        call("doSetYouMeVadCallbackEnabled", "{\"isOn\":\"1\"}");
        call("doSetYouMeMicLevelCallback", "{\"maxLevel\":\"10\"}");
        call("doSetYouMeOtherMicMute", "{\"userID\":\"u2\",\"mute\":\"1\"}");
        call("doSetYouMeOtherSpeakerMute", "{\"userID\":\"u2\",\"mute\":\"1\"}");
        call("doSetYouMeListenOtherVoice", "{\"userID\":\"u2\",\"isOn\":\"0\"}");
        // These values are read by reflection from what the engine stored in static fields. The
        // per-user settings are maps keyed by user ID, here u2.
        assertEquals(true, ReflectionHelpers.getStaticField(api.class, "headsetMonitor"));
        assertEquals(true, ReflectionHelpers.getStaticField(api.class, "vadCallback"));
        assertEquals(10, (int) ReflectionHelpers.getStaticField(api.class, "micLevelMax"));
        assertEquals(true, ((Map<?, ?>) ReflectionHelpers.getStaticField(api.class, "otherMicMute")).get("u2"));
        assertEquals(true, ((Map<?, ?>) ReflectionHelpers.getStaticField(api.class, "otherSpeakerMute")).get("u2"));
        assertEquals(false, ((Map<?, ?>) ReflectionHelpers.getStaticField(api.class, "listenOther")).get("u2"));
        // the voice-activity and mic-level callbacks ask for the microphone first
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void recordOneSentenceRecognisesWhatTheMicrophoneHears() throws Exception {
        initSdk();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // keypad tones "1" (697 + 1209 Hz) and "5" (770 + 1336 Hz), 100 ms each with a pause between
        short[] audio = new short[16000 / 2];
        // The first tone runs from sample 800 (50 ms in) to 2400. The second starts at 4800 (300
        // ms in), which leaves 2400 samples, or 150 ms, of silence between them.
        tone(audio, 800, 697, 1209);
        tone(audio, 4800, 770, 1336);
        AtomicInteger served = new AtomicInteger();
        // The microphone source hands out the prepared samples in order across reads through one
        // shared counter. Once they run out it returns zeros, so a read always fills the requested
        // size.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    int at = served.getAndIncrement();
                    data[offset + i] = at < audio.length ? audio[at] : 0;
                }
                return size;
            }
        });

        call("doStartRecordVoiceOneSentence", "{}");
        // Stopping only after every sample has been read ensures the recogniser heard both tones;
        // stopping sooner could cut off the 5.
        while (served.get() < audio.length) {
            Thread.sleep(5);
        }
        call("doStopRecordVoiceOneSentence", "{}");
        JSONObject result = answer("doStopRecordVoiceOneSentence");
        assertEquals("success", result.getString("success"));
        assertEquals("15", result.getString("text"));
    }

    /**
     * Writes 1600 samples (100 ms at 16 kHz) of two summed sine waves, starting at index from.
     * Each wave has amplitude 6000, so the peak of 12000 stays within the short range.
     */
    private static void tone(short[] audio, int from, int low, int high) {
        for (int i = 0; i < 1600; i++) {
            audio[from + i] = (short) (6000 * (Math.sin(2 * Math.PI * low * i / 16000) + Math.sin(2 * Math.PI * high * i / 16000)));
        }
    }

    @Test
    public void recordPermissionStopAndSilence() throws Exception {
        initSdk();
        call("doStartRecordVoiceOneSentence", "{}");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(QCloudVoiceRecognizerMgr.REQUEST_CODE_QCLOUD_RECORD, shadowOf(activity).getLastRequestedPermission().requestCode);

        // No recording began, so the stop answer is a failure with code -2 rather than an empty
        // result.
        call("doStopRecordVoiceOneSentence", "{}");
        JSONObject notRecording = answer("doStopRecordVoiceOneSentence");
        assertEquals("failed", notRecording.getString("success"));
        assertEquals(-2, notRecording.getInt("code"));

        // granted later: recording starts; the default microphone source is silent
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        QCloudVoiceRecognizerMgr.getInstance().onRecordPermissionGranted();
        call("doStopRecordVoiceOneSentence", "{}");
        JSONObject silence = answer("doStopRecordVoiceOneSentence");
        assertEquals("success", silence.getString("success"));
        assertEquals("", silence.getString("text"));
    }

    @Test
    public void youMeEventHandling() throws Exception {
        initSdk();
        call("doJoinYouMeAnchorMode", "{\"userID\":\"\",\"roomID\":\"r2\"}");
        assertEquals("failed", answer("doJoinYouMeAnchorMode").getString("success"));

        // my mic level reaches the page at most once every 200 ms
        YouMeVoiceMgr mgr = YouMeVoiceMgr.getInstance();
        mgr.onEvent(22, 30, "", "");
        mgr.onEvent(22, 40, "", "");
        assertEquals(30, answer("doYouMeMyMicLevel").getInt("level"));
        // The level of 40 arrived inside the 200 ms window after 30, so it is dropped rather than
        // queued: a wait of 0 finds nothing pending.
        assertNull(next("doYouMeMyMicLevel", 0));
        Thread.sleep(250);
        mgr.onEvent(22, 50, "", "");
        assertEquals(50, answer("doYouMeMyMicLevel").getInt("level"));

        // Member changes pushed by the engine reach the page as the same doGetYouMeChannelUserList
        // reply used for listing, with one id|flag entry per change in array order.
        mgr.onMemberChange("r3", new MemberChange[]{new MemberChange("a", true), new MemberChange("b", false)}, true);
        JSONObject changes = answer("doGetYouMeChannelUserList");
        assertEquals("r3", changes.getString("channelID"));
        assertEquals("a|true/#/$&b|false/#/$&", changes.getString("changeList"));
    }
}
