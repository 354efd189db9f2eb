// Stands in for the Tencent Cloud one-sentence speech recogniser: it records from the microphone with
// AudioRecord between start and stop (at most 60 s) and recognises the keypad tones (DTMF) it hears, one
// character per tone; speech, other sound and silence give no text. Answers come on the main thread.
package com.tencent.cloud.qcloudasrsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

public class OneSentenceRecognizer {
    public interface Listener {
        void onResult(String text);

        void onError(int code, String error);
    }

    public static final int ERROR_RECORD_START = -1;
    public static final int ERROR_NOT_RECORDING = -2;
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 40;
    private static final int[] LOW = {697, 770, 852, 941};
    private static final int[] HIGH = {1209, 1336, 1477, 1633};
    private static final String KEYS = "123A456B789C*0#D";

    private final Listener listener;
    private volatile AudioRecord current;

    /** The keys sign requests to the cloud service; the stand-in recognises on the device. */
    public OneSentenceRecognizer(String appId, String secretId, String secretKey, Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (current != null) {
            return;
        }
        AudioRecord record = null;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2));
            record.startRecording();
        } catch (RuntimeException e) {
            // reported below: the recorder is not recording
        }
        if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (record != null) {
                record.release();
            }
            answer(() -> listener.onError(ERROR_RECORD_START, "录音启动失败"));
            return;
        }
        AudioRecord recorder = record;
        current = recorder;
        new Thread(() -> {
            short[] pcm = new short[RATE * 60];
            int length = 0;
            while (current == recorder && length < pcm.length) {
                int n = recorder.read(pcm, length, Math.min(FRAME, pcm.length - length));
                if (n < 0) {
                    break;
                }
                length += n;
            }
            if (current == recorder) {
                current = null;
            }
            recorder.stop();
            recorder.release();
            String text = recognise(pcm, length);
            answer(() -> listener.onResult(text));
        }, "OneSentenceRecognizer").start();
    }

    /** Ends the recording; the text follows once the recorded audio is recognised. */
    public void stop() {
        if (current == null) {
            answer(() -> listener.onError(ERROR_NOT_RECORDING, "没有正在进行的录音"));
        } else {
            current = null;
        }
    }

    /** One character for each tone in the 25 ms frames, written when a tone starts. */
    static String recognise(short[] pcm, int length) {
        StringBuilder text = new StringBuilder();
        char last = 0;
        for (int start = 0; start + FRAME <= length; start += FRAME) {
            char key = key(pcm, start);
            if (key != 0 && key != last) {
                text.append(key);
            }
            last = key;
        }
        return text.toString();
    }

    private static char key(short[] pcm, int start) {
        double energy = 0;
        for (int i = start; i < start + FRAME; i++) {
            energy += (double) pcm[i] * pcm[i];
        }
        if (energy / FRAME < 1e5) {
            return 0;
        }
        int lo = strongest(pcm, start, LOW);
        int hi = strongest(pcm, start, HIGH);
        double pl = power(pcm, start, LOW[lo]);
        double ph = power(pcm, start, HIGH[hi]);
        // A tone pair holds most of the frame's energy in two tones; speech and noise spread it.
        if (pl < 0.2 * energy || ph < 0.2 * energy || pl + ph < 0.7 * energy) {
            return 0;
        }
        return KEYS.charAt(lo * 4 + hi);
    }

    private static int strongest(short[] pcm, int start, int[] freqs) {
        int best = 0;
        for (int i = 1; i < freqs.length; i++) {
            if (power(pcm, start, freqs[i]) > power(pcm, start, freqs[best])) {
                best = i;
            }
        }
        return best;
    }

    /** Goertzel: the frame's energy at one frequency. */
    private static double power(short[] pcm, int start, int freq) {
        double coeff = 2 * Math.cos(2 * Math.PI * freq / RATE);
        double s1 = 0;
        double s2 = 0;
        for (int i = start; i < start + FRAME; i++) {
            double s = pcm[i] + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return 2 * (s1 * s1 + s2 * s2 - coeff * s1 * s2) / FRAME;
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
