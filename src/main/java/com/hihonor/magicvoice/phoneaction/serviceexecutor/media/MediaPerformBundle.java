/*
 * Turns media-creation and person-selection payloads into Android Bundles for a media service
 * request, using one lazily created shared instance. Each public builder writes a session id read
 * from the memory cache under the task-id key and a command. Except for resume, each also writes
 * host_type 1 and a listParameters list of ParameterValue slots identified by slotName. Creation
 * and material search share generatePerformBundle, which maps entity-info JSON and payload fields
 * to slots and always ends with the three sentence slots from saveSentenceInfo. Person selection
 * folds a JSON array of persons into a summary slot and a tag-id slot, and a null payload gives an
 * empty Optional instead of a bundle.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.media;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.android.appclip.ParameterValue;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.media.MediaCreation;
import com.hihonor.magicvoice.phoneaction.payload.media.PersonsSelection;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

/**
 * Media Perform Bundle
 *
 */
public class MediaPerformBundle {

    public static final String MEDIA_SESSION_ID = "media_sessionId";

    private static final String TAG = "MediaPerformBundle";

    /**
     * Keys for the cached generated-video JSON and cover image, which only the template-change
     * builder adds.
     */
    private static final String KEY_JSON_CONTENT = "json_content";

    private static final String KEY_COVER = "cover";

    /**
     * Private so that instances come only through getInstance.
     */
    private MediaPerformBundle() {
    }

    /**
     * Get singleton
     *
     * @return MediaPerformBundle singleton
     */
    public static MediaPerformBundle getInstance() {
        MvLog.debug(TAG, "===getInstance===");
        return SingletonHolder.INSTANCE;
    }

    /**
     * build Media Perform Bundle
     *
     * @param mediaCreation MediaCreation
     * @return Optional
     */
    public Optional<Bundle> buildMediaPerformBundle(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "buildMediaPerformBundle");
        Bundle performBundle = new Bundle();
        // A null payload returns Optional.empty() and no bundle, so callers must handle absence
        // rather than a null bundle.
        if (mediaCreation == null) {
            MvLog.warn(TAG, "mediaCreation or atomicInteractStatus is null!");
            return Optional.empty();
        }
        // The session id is read from the memory cache under the task-id key, with "" passed as
        // the default; every builder reads the same key, so bundles built between cache updates
        // carry the same id.
        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", mediaCreation.getCommand());
        // host_type is fixed at 1 in every builder here except resume.
        performBundle.putInt("host_type", 1);
        return Optional.of(generatePerformBundle(performBundle, mediaCreation));
    }

    /**
     * build Material Search Bundle
     *
     * @param mediaCreation MediaCreation
     * @return Optional
     */
    public Optional<Bundle> buildMaterialSearchBundle(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "buildMaterialSearchBundle");
        if (mediaCreation == null) {
            MvLog.warn(TAG, "mediaCreation or atomicInteractStatus is null!");
            return Optional.empty();
        }
        Bundle performBundle = new Bundle();
        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", mediaCreation.getCommand());
        // Only material search adds sub_action, taken from the payload's action; otherwise it
        // matches buildMediaPerformBundle.
        performBundle.putString("sub_action", mediaCreation.getAction());
        performBundle.putInt("host_type", 1);
        return Optional.of(generatePerformBundle(performBundle, mediaCreation));
    }

    /**
     * Slots are appended in a fixed order: media_semantics, then the entity-info keys time, event,
     * location, person, userProfile, userProfileNew, quantity, serialNumber, offset and
     * personRelOp as each is present, then updated-material info, timeAxis and timeRecent when
     * non-null, and last the three sentence slots. Example: origin text "make a video" with entity
     * info {"time":"today","location":"beach"} gives media_semantics, time, location, sentenceId,
     * sentenceSource, sentenceExtra.
     */
    private Bundle generatePerformBundle(Bundle performBundle, MediaCreation mediaCreation) {
        MvLog.debug(TAG, "performBundle of create");
        ArrayList<ParameterValue> listSlotTypes;
        JsonObject entityInfo = JsonUtil.parseJson(mediaCreation.getEntityInfo());
        MvLog.debug(TAG, "entityInfo is: " + entityInfo);
        listSlotTypes = new ArrayList<ParameterValue>();
        ParameterValue slotType2 = new ParameterValue("");
        // A null or empty origin text adds no media_semantics slot.
        if (!TextUtils.isEmpty(mediaCreation.getOriginText())) {
            slotType2.slotName = "media_semantics";
            slotType2.value = mediaCreation.getOriginText();
            listSlotTypes.add(slotType2);
        }
        // Each entity-info check tests only whether the key is present, and the slot name equals
        // the JSON key; a present value is copied with getAsString, so a number such as 3 becomes
        // "3".
        if (entityInfo.get("time") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "time";
            slotType.value = entityInfo.get("time").getAsString();
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("event") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "event";
            slotType.value = entityInfo.get("event").getAsString();
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("location") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "location";
            slotType.value = entityInfo.get("location").getAsString();
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("person") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "person";
            slotType.value = entityInfo.get("person").getAsString();
            MvLog.debug(TAG, "person is:" + slotType.value);
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("userProfile") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "userProfile";
            slotType.value = entityInfo.get("userProfile").getAsString();
            MvLog.debug(TAG, "userProfile is: %s", slotType.value);
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("userProfileNew") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "userProfileNew";
            slotType.value = entityInfo.get("userProfileNew").getAsString();
            MvLog.debug(TAG, "userProfileNew is: %s", slotType.value);
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("quantity") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "quantity";
            slotType.value = entityInfo.get("quantity").getAsString();
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("serialNumber") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "serialNumber";
            slotType.value = entityInfo.get("serialNumber").getAsString();
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("offset") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "offset";
            slotType.value = entityInfo.get("offset").getAsString();
            MvLog.debug(TAG, "offset is:" + slotType.value);
            listSlotTypes.add(slotType);
        }
        if (entityInfo.get("personRelOp") != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "personRelOp";
            slotType.value = entityInfo.get("personRelOp").getAsString();
            MvLog.debug(TAG, "personRelOp is:" + slotType.value);
            listSlotTypes.add(slotType);
        }
        // 删除,替换的素材
        if (mediaCreation.getUpdateMaterialInfo() != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "media_update_material";
            slotType.value = mediaCreation.getUpdateMaterialInfo();
            listSlotTypes.add(slotType);
            MvLog.debug(TAG, "mediaCreation.getUpdateMaterialInfo() is:" + slotType.value);
        }
        // timeAxis and timeRecent come straight from the payload, not from the entity info, and
        // are skipped only when null, so an empty string still becomes a slot.
        if (mediaCreation.getTimeAxis() != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "timeAxis";
            slotType.value = mediaCreation.getTimeAxis();
            listSlotTypes.add(slotType);
            MvLog.debug(TAG, "mediaCreation.getTimeAxis() is:" + slotType.value);
        }
        if (mediaCreation.getTimeRecent() != null) {
            ParameterValue slotType = new ParameterValue("");
            slotType.slotName = "timeRecent";
            slotType.value = mediaCreation.getTimeRecent();
            listSlotTypes.add(slotType);
            MvLog.debug(TAG, "mediaCreation.getTimeRecent() is:" + slotType.value);
        }
        // Appending the sentence slots after all the others keeps them as the last three entries
        // of listParameters.
        saveSentenceInfo(listSlotTypes, mediaCreation);
        performBundle.putParcelableArrayList("listParameters", listSlotTypes);
        return performBundle;
    }

    /**
     * Add the sentence id, source and extra from the operation info to the parameter list
     *
     * @param listSlotTypes parameter list
     * @param mediaCreation mediaCreation holding the operation info
     */
    public void saveSentenceInfo(ArrayList<ParameterValue> listSlotTypes, MediaCreation mediaCreation) {
        // The defaults hold when the operation info is null or empty, or when a key is missing or
        // JSON null: sentenceId "-1", sentenceSource "0", sentenceExtra "". Example:
        // {"sentenceId":12} gives the slots "12", "0" and "".
        String jsonStr = mediaCreation.getOperationInfo();
        String sentenceId = "-1";
        String sentenceSource = "0";
        String sentenceExtra = "";
        if (!TextUtils.isEmpty(jsonStr)) {
            JsonObject jsonObject = JsonUtil.parseJson(jsonStr);
            JsonElement sentenceIdElement = jsonObject.get("sentenceId");
            if (sentenceIdElement != null && !sentenceIdElement.isJsonNull()) {
                sentenceId = sentenceIdElement.getAsString();
            }
            JsonElement sentenceSourceElement = jsonObject.get("sentenceSource");
            if (sentenceSourceElement != null && !sentenceSourceElement.isJsonNull()) {
                sentenceSource = sentenceSourceElement.getAsString();
            }
            JsonElement sentenceExtraElement = jsonObject.get("sentenceExtra");
            if (sentenceExtraElement != null && !sentenceExtraElement.isJsonNull()) {
                sentenceExtra = sentenceExtraElement.getAsString();
            }
        }
        MvLog.debug(TAG,
                "sentenceId is %s, sentenceSource is %s, sentenceExtra is %s",
                sentenceId,
                sentenceSource,
                sentenceExtra);
        // Exactly three slots are always added, in the order id, source, extra, whether or not any
        // values were found.
        ParameterValue slotType3 = new ParameterValue("");
        slotType3.slotName = "sentenceId";
        slotType3.value = sentenceId;
        listSlotTypes.add(slotType3);
        ParameterValue slotType4 = new ParameterValue("");
        slotType4.slotName = "sentenceSource";
        slotType4.value = sentenceSource;
        listSlotTypes.add(slotType4);
        ParameterValue slotType5 = new ParameterValue("");
        slotType5.slotName = "sentenceExtra";
        slotType5.value = sentenceExtra;
        listSlotTypes.add(slotType5);
    }

    /**
     * Build Media Human Select Bundle
     *
     * @param personsSelection PersonsSelection
     * @return Optional
     */
    public Optional<Bundle> buildMediaHumanSelectBundle(PersonsSelection personsSelection) {
        MvLog.debug(TAG, "buildMediaHumanSelectBundle");
        if (personsSelection == null) {
            MvLog.warn(TAG, "mediaCreation or atomicInteractStatus is null!");
            return Optional.empty();
        }
        Bundle performBundle = new Bundle();
        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", personsSelection.getCommand());
        performBundle.putInt("host_type", 1);
        MvLog.debug(TAG, "performBundle of create");
        // Unlike creation, this parameter list is built only from the persons JSON, and no
        // sentence slots are added.
        performBundle.putParcelableArrayList("listParameters", generateListPara(
                personsSelection));
        return Optional.of(performBundle);
    }

    /**
     * Returns an empty list when persons is null, so the bundle still has listParameters but no
     * slots. Otherwise it returns exactly two slots: person, a JSON object holding the summarised
     * gender and ageGroup, and personTagIds, a JSON array with one object per tag id.
     */
    private ArrayList<ParameterValue> generateListPara(PersonsSelection personsSelection) {
        ArrayList<ParameterValue> listSlotTypes = new ArrayList<>();
        if (personsSelection.getPersons() == null) {
            MvLog.warn(TAG, "personsSelection.getPersons is null");
            return listSlotTypes;
        }
        JsonArray array = JsonUtil.getJsonArray(personsSelection.getPersons());
        Iterator<JsonElement> it = array.iterator();
        JsonArray tagIdArray = new JsonArray();
        // The sets collapse repeated values, so only the number of distinct genders and types
        // affects the summary; the capacities are only sizing hints.
        Set<String> gender = new HashSet<>(2);
        Set<String> ageGroup = new HashSet<>(3);
        while (it.hasNext()) {
            // Each element of persons must be a JSON object, since it is cast to JsonObject.
            JsonObject obj = (JsonObject) it.next();
            if (obj.get("tagId") != null && !TextUtils.isEmpty(obj.get("tagId").getAsString())) {
                // A tagId may hold several ids separated by commas, and each becomes its own
                // {"tagId": ...} entry, so "3,8" adds two entries; ids are not deduplicated across
                // persons.
                String[] values = obj.get("tagId").getAsString().split(",");
                for (int i = 0; i < values.length; i++) {
                    JsonObject tagIdObj = new JsonObject();
                    tagIdObj.addProperty("tagId", values[i]);
                    MvLog.debug(TAG, "tag_id is: " + values[i]);
                    tagIdArray.add(tagIdObj);
                }
            }
            if (obj.get("gender") != null && !obj.get("gender").isJsonNull()) {
                gender.add(obj.get("gender").getAsString());
            }
            // Each person's type field is collected as its age group.
            JsonElement type = obj.get("type");
            if (type != null && !type.isJsonNull()) {
                ageGroup.add(type.getAsString());
            }
        }
        JsonObject personObj = new JsonObject();
        personObj.addProperty("gender", getGender(gender));
        personObj.addProperty("ageGroup", getAgeGroup(ageGroup));
        ParameterValue slotType1 = new ParameterValue("");
        slotType1.slotName = "person";
        slotType1.value = personObj.toString();
        listSlotTypes.add(slotType1);
        ParameterValue slotType2 = new ParameterValue("");
        slotType2.slotName = "personTagIds";
        slotType2.value = tagIdArray.toString();
        MvLog.debug(TAG, "person is: " + slotType1.value + ", personTagIds is: " + slotType2.value);
        listSlotTypes.add(slotType2);
        return listSlotTypes;
    }

    /**
     * Exactly one distinct gender gives "0" if it is male and "1" for any other value, while no
     * value or two or more distinct values give "2". Example: male and male give "0"; male and
     * female give "2".
     */
    private String getGender(Set<String> gender) {
        String result;
        if (gender == null || gender.isEmpty() || gender.size() != 1) {
            result = "2";
        } else {
            result = gender.contains("male") ? "0" : "1";
        }
        return result;
    }

    /**
     * Exactly one distinct type is returned as it is, and none or several give the literal
     * "unknow". Example: types a and a give "a"; a and b give "unknow".
     */
    private String getAgeGroup(Set<String> ageGroup) {
        String result;
        if (ageGroup == null || ageGroup.isEmpty() || ageGroup.size() != 1) {
            result = "unknow";
        } else {
            result = ageGroup.toArray()[0].toString();
        }
        return result;
    }

    /**
     * Build Media Template Bundle
     *
     * @param mediaCreation MediaCreation
     * @return Optional
     */
    public Optional<Bundle> buildMediaTemplateChangeBundle(MediaCreation mediaCreation) {
        MvLog.debug(TAG, "buildMediaTemplateChangeBundle");
        Bundle performBundle = new Bundle();
        if (mediaCreation == null) {
            MvLog.warn(TAG, "mediaCreation or atomicInteractStatus is null!");
            return Optional.empty();
        }
        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", mediaCreation.getCommand());
        performBundle.putInt("host_type", 1);
        // The generated-video JSON and the cover come from the memory cache, with an empty string
        // and an empty byte array passed as defaults, so both keys are always written.
        performBundle.putString(KEY_JSON_CONTENT,
                MemoryCacheEnhance.get("yoyoTalkGeneratedVideo", ""));
        performBundle.putByteArray(KEY_COVER, MemoryCacheEnhance.get("cover", new byte[0]));
        MvLog.debug(TAG, "performBundle of create");
        ArrayList<ParameterValue> listSlotTypes = new ArrayList();
        // Two slots carry the template, in this order: media_template_id from the template id and
        // media_template_name from the template type.
        ParameterValue slotType2 = new ParameterValue("");
        slotType2.slotName = "media_template_id";
        slotType2.value = mediaCreation.getTemplateId();
        MvLog.debug(TAG, "slotType.value is: " + slotType2.value);
        listSlotTypes.add(slotType2);
        ParameterValue slotType3 = new ParameterValue("");
        slotType3.slotName = "media_template_name";
        slotType3.value = mediaCreation.getTemplateType();
        MvLog.debug(TAG, "slotType1.value is: " + slotType3.value);
        listSlotTypes.add(slotType3);
        performBundle.putParcelableArrayList("listParameters", listSlotTypes);
        return Optional.of(performBundle);
    }

    /**
     * Build Resume Bundle
     *
     * @return Optional
     */
    public Optional<Bundle> buildMediaResumeBundle() {
        // Resume carries only the session id and a fixed resume command, with no host_type or
        // listParameters, and it never returns an empty Optional.
        MvLog.debug(TAG, "buildMediaResumeBundle");
        Bundle performBundle = new Bundle();
        performBundle.putString("sessionId", MemoryCacheEnhance.get("YoYo_taskId", ""));
        performBundle.putString("command", "com.hihonor.intent.utilities.media.resume");
        return Optional.of(performBundle);
    }

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call, and JVM class initialisation makes that creation happen once even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static final MediaPerformBundle INSTANCE = new MediaPerformBundle();
    }
}
