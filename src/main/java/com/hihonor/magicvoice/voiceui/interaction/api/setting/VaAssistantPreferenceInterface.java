package com.hihonor.magicvoice.voiceui.interaction.api.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementations are found through ServiceLoader. PrivacyUpdateActivity reads only the two
 * activity names and passes them to Intent.setClassName against the app context, so they must name
 * activities in that package.
 */
public interface VaAssistantPreferenceInterface {

    /**
     * Gets application title.
     *
     * @return application title.
     */
    String getTitle();

    /**
     * Gets id of application name.
     *
     * @return id of application name.
     */
    int getAppNameId();

    /**
     * Gets banner layout ids.
     *
     * @return ArrayList of banner layout id.
     */
    ArrayList<Integer> getBannerLayoutId();

    /**
     * Gets id of User Agreement Title.
     *
     * @return id of user agreement title.
     */
    int getUserAgreementTtileId();

    /**
     * Gets id of Privacy About Title.
     *
     * @return id of privacy about title.
     */
    int getPrivacyAboutTtileId();

    /**
     * Gets user agreement activity name.
     *
     * @return user agreement activity name.
     */
    String getUserAgreementActivityName();

    /**
     * Gets privacy activity name.
     *
     * @return privacy activity name.
     */
    String getPrivacyActivityName();

    /**
     * Gets license activity name.
     *
     * @return license activity name.
     */
    String getLicenseActivityName();

    /**
     * Gets list of Portrait sub preference layout.
     *
     * @return list of Portrait sub preference layout.
     */
    List<Integer> getPortSubPreferenceLayout();

    /**
     * Gets list of Landscape sub preference layout.
     *
     * @return list of Landscape sub preference layout.
     */
    List<Integer> getLandSubPreferenceLayout();
}
