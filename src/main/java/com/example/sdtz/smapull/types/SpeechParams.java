/*
 * Holds the values the synthesizer needs when it starts: the app credentials, the TTS mode, extra
 * key/value parameters and the callback listener. There are no setters. SynthesizeTask reads each
 * getter once while it configures the engine.
 */
package com.example.sdtz.smapull.types;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 语音合成初始化参数：鉴权信息、合成模式、合成参数和回调
 */
public class SpeechParams {
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode ttsMode;
    /**
     * The map is stored by reference, not copied. It must not be null, because SynthesizeTask
     * iterates over it.
     */
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    public SpeechParams(String appId, String apiKey, String secretKey, TtsMode ttsMode,
                        Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
