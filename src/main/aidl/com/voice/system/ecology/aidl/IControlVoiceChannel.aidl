package com.voice.system.ecology.aidl;

// Baidu Maps app's voice channel (a stand-in: the app is another program): a named voice command with its
// JSON route, answered with a JSON policy.
interface IControlVoiceChannel {
    String onControlAIVoice(String name, String route);
}
