/*
 * Configures the SDK's synthesizer from a SpeechParams and then starts the engine in the given
 * mode. After that, the inherited SpeechManager methods can speak through it.
 */
package com.example.sdtz.smapull.types;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * 用 SpeechParams 初始化百度语音合成引擎；回调由参数里的 listener 接收
 */
public class SynthesizeTask extends SpeechManager {

    public SynthesizeTask(Context context, SpeechParams params, Handler mainHandler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(params.getListener());
        synthesizer.setAppId(params.getAppId());
        synthesizer.setApiKey(params.getApiKey(), params.getSecretKey());
        // The extra parameters are applied before initTts, so they are already set when the engine
        // starts.
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            synthesizer.setParam(param.getKey(), param.getValue());
        }
        synthesizer.initTts(params.getTtsMode());
    }
}
