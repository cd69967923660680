/*
 * Builds a MusicCardData for a music card from one of three payload kinds: a voice payload, a
 * music payload or a music search payload. Each overload first replaces the shared musicCardData
 * field with a fresh object and copies the command into it. It returns that object at once if the
 * payload is null. The app name comes from the payload or else its call params, and the package
 * name is resolved through a chain of fallbacks whose last step differs per overload.
 * fillVoiceAppInfo writes into the field the current overload has just created, so it only works
 * inside such a call.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.common.CallParams;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicPayload;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchCallParams;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchPayload;
import com.hihonor.magicvoice.phoneaction.payload.music.VoicePayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean.MusicCardData;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils.MusicUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MusicCard {
    private static final String TAG = "MusicCard";

    /**
     * Holds the card being built; each overload reassigns it at the start, so a card returned
     * earlier is not changed by a later call.
     */
    private MusicCardData musicCardData = new MusicCardData();

    /**
     * For a voice payload, copies slots and text fields from the call params; a null call params
     * or a null getter leaves each text field as an empty string. The package name falls back from
     * the payload, to the call params, to a lookup by app name, and finally to a fixed default
     * voice app.
     */
    public MusicCardData setMusicCardDataFromPayload(String command, VoicePayload musicPayload) {
        musicCardData = new MusicCardData();
        musicCardData.setCommand(command);
        if (null == musicPayload) {
            return musicCardData;
        }
        CallParams callParams = musicPayload.getCallParams();
        musicCardData.setPackageName(
                Optional.ofNullable(callParams).map(CallParams::getPackageName).orElse(""));
        Optional.of(musicPayload)
                .map(VoicePayload::getResponses)
                .ifPresent(list -> musicCardData.setResponses(list));
        // Slots go in the order artist, voice category, voice label, voice name, sequence. A null
        // value is skipped but an empty string is still added, so with only artist "A" and
        // sequence "2" the list is ["A", "2"].
        List<String> slotList = new ArrayList<>();
        Optional.ofNullable(callParams).map(CallParams::getArtist).ifPresent(slotList::add);
        Optional.ofNullable(callParams)
                .map(CallParams::getVoiceCategory)
                .ifPresent(slotList::add);
        Optional.ofNullable(callParams).map(CallParams::getVoiceLabel).ifPresent(slotList::add);
        Optional.ofNullable(callParams).map(CallParams::getVoiceName).ifPresent(slotList::add);
        Optional.ofNullable(callParams).map(CallParams::getSequence).ifPresent(slotList::add);
        musicCardData.setSlotList(slotList);
        musicCardData.setArtist(
                Optional.ofNullable(callParams).map(CallParams::getArtist).orElse(""));
        musicCardData.setOriginalText(
                Optional.ofNullable(callParams).map(CallParams::getOriginalText).orElse(""));
        musicCardData.setCategory(
                Optional.ofNullable(callParams).map(CallParams::getCategory).orElse(""));
        musicCardData.setKeyWord(
                Optional.ofNullable(callParams).map(CallParams::getKeyword).orElse(""));
        musicCardData.setLocation(
                Optional.ofNullable(callParams).map(MusicCard::getMinLocation).orElse(""));
        musicCardData.setAppName(musicPayload.getAppName());
        if (TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setAppName(
                    Optional.of(musicPayload)
                            .map(VoicePayload::getCallParams)
                            .map(CallParams::getAppName)
                            .orElse(""));
        }
        // Overwrites the package name set from call params above: the payload's own package name
        // comes first, and the call params value returns only through the fallback below.
        musicCardData.setPackageName(
                Optional.of(musicPayload).map(VoicePayload::getPackageName).orElse(""));
        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            musicCardData.setPackageName(
                    Optional.of(musicPayload)
                            .map(VoicePayload::getCallParams)
                            .map(CallParams::getPackageName)
                            .orElse(""));
        }
        // The app-name lookup runs only when no package name was found and an app name exists; if
        // both are empty it is skipped and the default below applies.
        if (TextUtils.isEmpty(musicCardData.getPackageName())
                && !TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setPackageName(MusicUtil.getPlayerPackageName(musicCardData.getAppName()));
        }

        // Still empty here means the payload, the call params and the app-name lookup all gave
        // nothing.
        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            fillVoiceAppInfo();
        }
        return musicCardData;
    }

    /**
     * Returns the city if non-empty, else the province, else the country, else an empty string;
     * for a city of "" and a province of "Hubei" the result is "Hubei". It is only reached through
     * Optional.map, so callParams is never null here.
     */
    private static String getMinLocation(CallParams callParams) {
        if (!TextUtils.isEmpty(callParams.getCity())) {
            return callParams.getCity();
        }
        if (!TextUtils.isEmpty(callParams.getProvince())) {
            return callParams.getProvince();
        }
        if (!TextUtils.isEmpty(callParams.getCountry())) {
            return callParams.getCountry();
        }
        return "";
    }

    /**
     * Sets a fixed package name and, when the application context exists, the matching app name
     * from resources. Without a context the app name keeps what the payload gave, possibly empty,
     * and a warning is logged.
     */
    private void fillVoiceAppInfo() {
        musicCardData.setPackageName("com.ximalaya.ting.android");
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        if (appContext != null) {
            musicCardData.setAppName(appContext.getString(R.string.app_name_ximalaya));
        } else {
            MvLog.warn(TAG, "fillVoiceApp, context is null");
        }
    }

    /**
     * For a music payload, fills only the app name, package name and responses. Its last package
     * fallback is the package of the active media session, and that result is stored without any
     * check.
     */
    public MusicCardData setMusicCardDataFromPayload(String command, MusicPayload musicPayload) {
        musicCardData = new MusicCardData();
        musicCardData.setCommand(command);
        if (null == musicPayload) {
            return musicCardData;
        }
        musicCardData.setAppName(musicPayload.getAppName());
        if (TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setAppName(
                    Optional.of(musicPayload)
                            .map(MusicPayload::getCallParams)
                            .map(CallParams::getAppName)
                            .orElse(""));
        }
        musicCardData.setPackageName(
                Optional.of(musicPayload).map(MusicPayload::getPackageName).orElse(""));
        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            musicCardData.setPackageName(
                    Optional.of(musicPayload)
                            .map(MusicPayload::getCallParams)
                            .map(CallParams::getPackageName)
                            .orElse(""));
        }
        if (TextUtils.isEmpty(musicCardData.getPackageName())
                && !TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setPackageName(MusicUtil.getPlayerPackageName(musicCardData.getAppName()));
        }

        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            String activePackage =
                    VoiceMediaSessionManager.getInstance().getPackageFromActiveMediaSession(
                            IAssistantConfig.getInstance().getAppContext());
            musicCardData.setPackageName(activePackage);
        }

        // Responses are set only when the payload returns a non-null list; otherwise the new card
        // keeps its default.
        Optional.of(musicPayload)
                .map(MusicPayload::getResponses)
                .ifPresent(list -> musicCardData.setResponses(list));
        return musicCardData;
    }

    /**
     * For a music search payload, uses the same app and package chain with no final default. It
     * then copies the original text, the slot list and the raw call params object, which may be
     * null.
     */
    public MusicCardData setMusicCardDataFromPayload(String command,
            MusicSearchPayload musicSearchPayload) {
        musicCardData = new MusicCardData();
        musicCardData.setCommand(command);
        if (null == musicSearchPayload) {
            return musicCardData;
        }
        musicCardData.setAppName(musicSearchPayload.getAppName());
        if (TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setAppName(
                    Optional.of(musicSearchPayload)
                            .map(MusicSearchPayload::getCallParams)
                            .map(MusicSearchCallParams::getAppName)
                            .orElse(""));
        }
        musicCardData.setPackageName(
                Optional.of(musicSearchPayload).map(MusicSearchPayload::getPackageName).orElse(""));
        if (TextUtils.isEmpty(musicCardData.getPackageName())) {
            musicCardData.setPackageName(
                    Optional.of(musicSearchPayload)
                            .map(MusicSearchPayload::getCallParams)
                            .map(MusicSearchCallParams::getPackageName)
                            .orElse(""));
        }

        if (TextUtils.isEmpty(musicCardData.getPackageName())
                && !TextUtils.isEmpty(musicCardData.getAppName())) {
            musicCardData.setPackageName(MusicUtil.getPlayerPackageName(musicCardData.getAppName()));
        }
        musicCardData.setOriginalText(
                Optional.of(musicSearchPayload)
                        .map(MusicSearchPayload::getCallParams)
                        .map(MusicSearchCallParams::getOriginalText)
                        .orElse(""));
        // A missing call params or slot list gives a new empty list rather than null.
        musicCardData.setSlotList(
                Optional.of(musicSearchPayload)
                        .map(MusicSearchPayload::getCallParams)
                        .map(MusicSearchCallParams::getSlotList)
                        .orElse(new ArrayList<>()));
        musicCardData.setMusicCallParams(musicSearchPayload.getCallParams());
        Optional.of(musicSearchPayload)
                .map(MusicSearchPayload::getResponses)
                .ifPresent(list -> musicCardData.setResponses(list));
        // The artist comes from the search payload itself, not from its call params as in the
        // voice overload.
        musicCardData.setArtist(musicSearchPayload.getArtist());
        return musicCardData;
    }
}
