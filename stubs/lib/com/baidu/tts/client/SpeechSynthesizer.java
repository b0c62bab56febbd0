// Stand-in for Baidu TTS's engine (com.baidu.tts.client.SpeechSynthesizer): the parameter names the app sets,
// and an engine without a voice that reports each utterance to its listener (synthesis, then speech, start to
// finish) on the main thread.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();
    private SpeechSynthesizerListener listener;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    // credentials and voice parameters: nothing to check or tune without a voice
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public int speak(final String text, final String utteranceId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onSynthesizeStart(utteranceId);
                listener.onSynthesizeDataArrived(utteranceId, new byte[0], text.length());
                listener.onSynthesizeFinish(utteranceId);
                listener.onSpeechStart(utteranceId);
                listener.onSpeechProgressChanged(utteranceId, text.length());
                listener.onSpeechFinish(utteranceId);
            }
        });
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
