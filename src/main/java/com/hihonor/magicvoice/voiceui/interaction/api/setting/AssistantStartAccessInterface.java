package com.hihonor.magicvoice.voiceui.interaction.api.setting;

/**
 * AssistantStartAccessInterface
 *
 */
public interface AssistantStartAccessInterface {

    /**
     * Gets AppName.
     *
     * @return AppName.
     */
    String getTitle();

    /**
     * Gets PackageName.
     *
     * @return PackageName name.
     */
    String getPackageName();
}
