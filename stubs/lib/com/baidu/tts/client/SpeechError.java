// Stand-in for Baidu TTS's error (com.baidu.tts.client.SpeechError): the stand-in engine does not fail.
package com.baidu.tts.client;

public class SpeechError {
}
