/*
 * Maps a setting item type to a new ability instance, or to an empty Optional for a null, empty or
 * unmapped type such as airGesture. The three ringer-mode types share RingerModeAbility, which
 * learns its mode only through initCfg, so the caller must pass the type on before use.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.text.TextUtils;

import java.util.Optional;

public class SettingAbilityFactory {
    private static final String TAG = "SettingAbilityFactory";

    public static Optional<SettingAbilityInterface> createAbility(String itemType) {
        if (TextUtils.isEmpty(itemType)) {
            return Optional.empty();
        }
        // Each call builds a fresh instance, so no state is shared between requests.
        switch (itemType) {
            case SettingConstants.ItemType.RINGER_MODE_VIBRATE:
            case SettingConstants.ItemType.RINGER_MODE_NORMAL:
            case SettingConstants.ItemType.RINGER_MODE_SILENT:
                return Optional.of(new RingerModeAbility());
            case SettingConstants.ItemType.CHECK_POWER:
                return Optional.of(new CheckPowerAbility());
            case SettingConstants.ItemType.COMMON_JUMP:
                return Optional.of(new CommonJumpAbility());
            case SettingConstants.ItemType.DARK_MODE:
                return Optional.of(new DarkModeAbility());
            case SettingConstants.ItemType.AUROMATIC_ROTATION:
                return Optional.of(new AutomaticRotationAbility());
            case SettingConstants.ItemType.VOICE_BROADCAST:
                return Optional.of(new VoiceBroadcastAbility());
            case SettingConstants.ItemType.HONOR_SHARE:
                return Optional.of(new HonorShareAbility());
            default:
                return Optional.empty();
        }
    }
}
