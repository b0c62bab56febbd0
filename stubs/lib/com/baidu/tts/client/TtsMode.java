// Stand-in for Baidu TTS's mode (com.baidu.tts.client.TtsMode).
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
