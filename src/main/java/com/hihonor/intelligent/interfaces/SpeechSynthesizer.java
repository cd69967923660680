package com.hihonor.intelligent.interfaces;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

/**
 * 语音合成接口，用来提供语音合成功能
 */
public interface SpeechSynthesizer {

    /**
     * 是否自动播放参数
     */
    String KEY_AUTO_PLAY = "auto_play";

    /**
     * 开始合成
     *
     * @param req 语音合成请求参数
     * @param options 合成参数
     * @param eventListener 事件监听接口
     */
    void speak(SpeechSynthesizerRequest req,
               Bundle options,
               EventListener<SpeechSynthesizerResult> eventListener);

    /**
     * 开始合成
     *
     * @param req 语音合成请求参数
     * @param options 合成参数
     * @param eventListener 事件监听接口
     * @param listener 用于获取音频焦点
     */
    void speak(SpeechSynthesizerRequest req,
               Bundle options,
               EventListener<SpeechSynthesizerResult> eventListener,
               AudioManager.OnAudioFocusChangeListener listener);

    /**
     * 取消合成/播放
     */
    void cancel();

    /**
     * 初始化功能
     *
     * @param context Context
     * @param listener OnInitListener
     * @param isPartialLinkage 是否联动播放
     */
    void init(Context context, TextToSpeech.OnInitListener listener, boolean isPartialLinkage);

    /**
     * 初始化功能
     *
     * @param context Context
     * @param listener OnInitListener
     */
    void init(Context context, TextToSpeech.OnInitListener listener);

    /**
     * 释放资源
     */
    void release();

    /**
     * 合成或者播放中
     *
     * @return true：正在合成和播放中
     */
    boolean isSpeaking();

    /**
     * 删除结果
     *
     * @param options 删除结果参数
     * @param eventListener 事件监听接口
     */
    void delete(Bundle options, EventListener<ExecuteResult> eventListener);

}
