/*
 * Speaks text through a synthesizer that a subclass must assign. It either speaks one whole text
 * under id "0" or speaks a list of (text, id) pairs in order, with one speak call per pair.
 */
package com.example.sdtz.smapull.types;

import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.List;

/**
 * 朗读文本：整段朗读，或按 (文本, 语句id) 分段依次朗读
 */
public class SpeechManager {
    /**
     * This is null until a subclass sets it, and both methods dereference it.
     */
    protected SpeechSynthesizer synthesizer;

    public int synthesizeText(String text) {
        return synthesizer.speak(text, "0");
    }

    // 返回最后一段的结果码
    public String synthesizeSegments(List<Pair<String, String>> texts) {
        // An empty list skips the loop and returns "0".
        int result = 0;
        for (Pair<String, String> text : texts) {
            result = synthesizer.speak(text.first, text.second);
        }
        return String.valueOf(result);
    }
}
