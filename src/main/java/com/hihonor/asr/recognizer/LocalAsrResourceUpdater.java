package com.hihonor.asr.recognizer;

/**
 * In the version update phase, the existing local ASR resources are checked. If the resources do not exist
 * or the resources are inconsistent with the ASR resources version of the current version,
 * the local resources will be updated.
 *
 */
public class LocalAsrResourceUpdater extends BaseLocalAsrResourcesUpdater {
    public LocalAsrResourceUpdater() {
    }

    @Override
    public String getTagName() {
        // This tag is also the resource id. It names the model dir, asr.zip, asr-version.txt and
        // the stored version key.
        return "asr";
    }
}
