/*
 * Holds the string constants for the media and clip-editing intents: SLOT_ values are short slot
 * keys, and the CREATE_MEDIA and CLIP_COMMAND_ values are dotted action names that all share one
 * common prefix.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.media;

/**
 * 多媒体slot转为intentframe
 *
 */
public class MediaSlot2IntentFrame {
    /**
     * This value differs from CLIP_COMMAND_MEDIA_CREATE only in the case of its last segment, and
     * Java string equality is case-sensitive, so the two never match each other.
     */
    public static final String CREATE_MEDIA = "com.hihonor.intent.utilities.media.CREATE";

    /**
     * The SLOT_ constants that follow are keys for reading or writing slot values; each is
     * compared as an exact, case-sensitive string.
     */
    public static final String SLOT_MEDIA_UPDATE_MATERIAL = "media_update_material";

    public static final String SLOT_MEDIA_TEMPLATE_ID = "media_template_id";

    public static final String SLOT_MEDIA_TEMPLATE_NAME = "media_template_name";

    public static final String SLOT_MEDIA_SEMANTICS = "media_semantics";

    public static final String SLOT_USER_PROFILE = "userProfile";

    public static final String SLOT_USER_PROFILE_NEW = "userProfileNew";

    public static final String SLOT_PERSON = "person";

    public static final String SLOT_PERSON_REL_OP = "personRelOp";

    public static final String SLOT_TIME_AXIS = "timeAxis";

    public static final String SLOT_TIME_RECENT = "timeRecent";

    public static final String SLOT_EVENT = "event";

    public static final String SLOT_LOCATION = "location";

    public static final String SLOT_QUANTITY = "quantity";

    public static final String SLOT_TIME = "time";

    public static final String SLOT_OFFSET = "offset";

    public static final String SLOT_SENTENCE_ID = "sentenceId";

    public static final String SLOT_SENTENCE_SOURCE = "sentenceSource";

    public static final String SLOT_SENTENCE_EXTRA = "sentenceExtra";

    public static final String SLOT_SERIALNUMBER = "serialNumber";

    public static final String SLOT_PERSON_TAG_IDS = "personTagIds";

    /**
     * The CLIP_COMMAND_ constants that follow are full action names, each ending in a distinct
     * suffix, so an exact match picks out one command.
     */
    public static final String CLIP_COMMAND_TEMPLATE_CHANGE = "com.hihonor.intent.utilities.template.change";

    public static final String CLIP_COMMAND_TEMPLATE_CARD_REQUEST = "com.hihonor.intent.utilities.template.card.request";

    public static final String CLIP_COMMAND_MUSIC_CHANGE = "com.hihonor.intent.utilities.music.change";

    public static final String CLIP_COMMAND_MUSIC_CARD_REQUEST = "com.hihonor.intent.utilities.music.card.request";

    public static final String CLIP_COMMAND_MATERIAL_UPDATE = "com.hihonor.intent.utilities.material.update";

    public static final String CLIP_COMMAND_TEMPLATE_EDIT_CARD_REQUEST =
            "com.hihonor.intent.utilities.template.edit.card.request";

    public static final String CLIP_COMMAND_MEDIA_CREATE = "com.hihonor.intent.utilities.media.create";

    public static final String CLIP_COMMAND_MEDIA_MODIFY = "com.hihonor.intent.utilities.media.modify";

    public static final String CLIP_COMMAND_MEDIA_STATUS = "com.hihonor.intent.utilities.media.status";

    public static final String CLIP_COMMAND_MEDIA_ADDTEXT = "com.hihonor.intent.utilities.media.addtext";

    public static final String CLIP_COMMAND_PERSON_CONFIRM = "com.hihonor.intent.utilities.person.confirm";

    public static final String CLIP_COMMAND_TEXTCARD_REQUEST = "com.hihonor.intent.utilities.textcard.request";

    public static final String CLIP_COMMAND_MATERIAL_SEARCH = "com.hihonor.intent.utilities.material.search";
}
