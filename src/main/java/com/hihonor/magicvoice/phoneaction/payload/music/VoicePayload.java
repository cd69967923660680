package com.hihonor.magicvoice.phoneaction.payload.music;

/**
 * Payload of Media.Voice.Play and Media.News.Play: the audiobook, radio or news to play. It carries the same
 * fields as the music controls' payload.
 */
public class VoicePayload extends MusicPayload {
}
