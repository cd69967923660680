/*
 * Holds the slot values of a language-understanding result as plain data objects that Gson fills
 * from JSON. The outer Slots object has twelve optional parts, each tied by @SerializedName to a
 * JSON key such as "date", "newTime" or "indexLists", and each part is an inner class whose fields
 * are read by field name. No method here computes anything: getters hand back the stored reference
 * or primitive, setters overwrite it, and the toString methods build log text by string
 * concatenation. A part missing from the JSON stays null, while primitive fields inside a part
 * fall back to 0 or false.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Slot information class
 */
public class Slots {
    /**
     * nlu date struct
     */
    @SerializedName("date")
    private NluDate nluDate;

    /**
     * nlu time struct
     */
    @SerializedName("time")
    private NluTime nluTime;

    /**
     * nlu event struct
     */
    @SerializedName("event")
    private NluEvent nluEvent;

    /**
     * nlu location struct
     */
    @SerializedName("location")
    private NluLocation nluLocation;

    /**
     * new nlu date struct
     */
    @SerializedName("newDate")
    private NewNluDate newNluDate;

    /**
     * new nlu time struct
     */
    @SerializedName("newTime")
    private NewNluTime newNluTime;

    /**
     * new nlu event struct
     */
    @SerializedName("newEvent")
    private NewNluEvent newNluEvent;

    /**
     * new nlu location struct
     */
    @SerializedName("newLocation")
    private NewNluLocation newNluLocation;

    /**
     * NLU index struct
     */
    @SerializedName("index")
    private NluIndex nluIndex;

    /**
     * NLU index list
     */
    @SerializedName("indexLists")
    private List<NluIndex> nluIndexList;

    /**
     * range type
     */
    @SerializedName("rangeType")
    private NluRangeType nluRangeType;

    /**
     * time range
     */
    @SerializedName("timeRange")
    private NluTimeRange nluTimeRange;

    /**
     * Returns the part Gson read from the JSON key "date", or null when that key was missing or
     * held null, so every caller must null-check before reaching into its fields.
     */
    public NluDate getNluDate() {
        return nluDate;
    }

    /**
     * Replaces the date part by reference with no validation; passing null clears it, after which
     * toString prints nluDate=null rather than failing.
     */
    public void setNluDate(NluDate nluDate) {
        this.nluDate = nluDate;
    }

    /**
     * Returns the part bound to JSON key "time"; it is stored apart from the date part, so either
     * may be null while the other is set.
     */
    public NluTime getNluTime() {
        return nluTime;
    }

    /**
     * Stores the given time part as is; nothing here ties it to the date part or to the part under
     * "newTime".
     */
    public void setNluTime(NluTime nluTime) {
        this.nluTime = nluTime;
    }

    /**
     * Returns the part read from key "event", null when that key was absent from the JSON.
     */
    public NluEvent getNluEvent() {
        return nluEvent;
    }

    /**
     * Overwrites the event part; the previous object is simply dropped from this Slots.
     */
    public void setNluEvent(NluEvent nluEvent) {
        this.nluEvent = nluEvent;
    }

    /**
     * Returns the part read from key "location"; NluLocation has the same six fields as NluEvent
     * but is its own type, so a value from one getter cannot be handed to the other setter without
     * copying field by field.
     */
    public NluLocation getNluLocation() {
        return nluLocation;
    }

    /**
     * Overwrites the location part; null is accepted and leaves the slot empty.
     */
    public void setNluLocation(NluLocation nluLocation) {
        this.nluLocation = nluLocation;
    }

    /**
     * Returns the part bound to key "newDate". Its class is separate from the one under "date"
     * even though both declare the same fields, so code that handles both must read each on its
     * own.
     */
    public NewNluDate getNewNluDate() {
        return newNluDate;
    }

    /**
     * Stores the part for "newDate"; the part under "date" is not touched or compared.
     */
    public void setNewNluDate(NewNluDate newNluDate) {
        this.newNluDate = newNluDate;
    }

    /**
     * Returns the part bound to key "newTime", or null when that key was missing.
     */
    public NewNluTime getNewNluTime() {
        return newNluTime;
    }

    /**
     * Stores the part for "newTime" independently of the one under "time".
     */
    public void setNewNluTime(NewNluTime newNluTime) {
        this.newNluTime = newNluTime;
    }

    /**
     * Returns the part read from key "newEvent", null when absent.
     */
    public NewNluEvent getNewNluEvent() {
        return newNluEvent;
    }

    /**
     * Overwrites the part for "newEvent"; the one under "event" stays as it was.
     */
    public void setNewNluEvent(NewNluEvent newNluEvent) {
        this.newNluEvent = newNluEvent;
    }

    /**
     * Returns the part read from key "newLocation", null when absent.
     */
    public NewNluLocation getNewNluLocation() {
        return newNluLocation;
    }

    /**
     * Overwrites the part for "newLocation"; no link to the "location" part is kept.
     */
    public void setNewNluLocation(NewNluLocation newNluLocation) {
        this.newNluLocation = newNluLocation;
    }

    /**
     * Returns the single index part from key "index"; it is a separate field from the list under
     * "indexLists", and nothing here keeps the two consistent with each other.
     */
    public NluIndex getNluIndex() {
        return nluIndex;
    }

    /**
     * Replaces the single index part; the index list is left unchanged.
     */
    public void setNluIndex(NluIndex nluIndex) {
        this.nluIndex = nluIndex;
    }

    /**
     * Returns the stored list itself for key "indexLists" (plural, with a trailing s), not a copy,
     * so adding or removing entries through the result changes this object; it is null, not empty,
     * when the key was absent.
     */
    public List<NluIndex> getNluIndexList() {
        return nluIndexList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show through this getter and in toString.
     */
    public void setNluIndexList(List<NluIndex> nluIndexList) {
        this.nluIndexList = nluIndexList;
    }

    /**
     * Returns the part read from key "rangeType", or null when that key was missing.
     */
    public NluRangeType getNluRangeType() {
        return nluRangeType;
    }

    /**
     * Overwrites the range-type part; null clears it.
     */
    public void setNluRangeType(NluRangeType nluRangeType) {
        this.nluRangeType = nluRangeType;
    }

    /**
     * Returns the part read from key "timeRange", or null when absent.
     */
    public NluTimeRange getNluTimeRange() {
        return nluTimeRange;
    }

    /**
     * Overwrites the time-range part; null clears it.
     */
    public void setNluTimeRange(NluTimeRange nluTimeRange) {
        this.nluTimeRange = nluTimeRange;
    }

    @Override
    public String toString() {
        // Builds the text by calling each part's own toString, with a null part printed as "null".
        // The list goes through its own toString, which for an ArrayList holding two entries gives
        // "nluIndexList=[NluIndex{...}, NluIndex{...}]". With only the date part set, the result
        // starts "Slots{nluDate=NluDate{oriText=..." and every other part reads "=null".
        return "Slots{"
                + "nluDate=" + nluDate
                + ", nluTime=" + nluTime
                + ", nluEvent=" + nluEvent
                + ", nluLocation=" + nluLocation
                + ", newNluDate=" + newNluDate
                + ", newNluTime=" + newNluTime
                + ", newNluEvent=" + newNluEvent
                + ", newNluLocation=" + newNluLocation
                + ", nluIndex=" + nluIndex
                + ", nluIndexList=" + nluIndexList
                + ", nluRangeType=" + nluRangeType
                + ", nluTimeRange=" + nluTimeRange
                + '}';
    }

    /**
     * Carries the values from key "date". As a non-static inner class, each instance is bound to
     * an enclosing Slots object, so code creating one directly must write slots.new NluDate(). Its
     * field set matches NluTime, NewNluDate and NewNluTime exactly, but the four classes share no
     * supertype.
     */
    public class NluDate {
        private String oriText;
        private String suggestText;
        private String nlpText;
        private String analyzeText;
        private String rangeText;
        /**
         * The start and end values are kept as raw strings; no parsing or format check happens in
         * this class, so their format is whatever the JSON supplied.
         */
        private String start;
        private String end;
        /**
         * These two are separate keys from start and end, so a JSON with only one pair leaves the
         * other pair null.
         */
        private String suggestStart;
        private String suggestEnd;
        /**
         * Primitive longs: when their keys are absent they stay 0, which cannot be told apart from
         * an explicit 0 in the JSON. The unit is not fixed anywhere in this class.
         */
        private long startTimestamp;
        private long endTimestamp;
        /**
         * A separate key from timeZone further down; the two strings are read and stored
         * independently, with no conversion between them.
         */
        private String timestampZone;
        /**
         * A String, held apart from the boolean isContainFuzzyTime; the two come from different
         * keys and nothing here keeps them in step.
         */
        private String containFuzzySection;
        private String maxSection;
        private String repeat;
        private String minSection;
        private String timeZone;
        /**
         * Both ints default to 0 when their keys are missing, so a caller cannot detect absence
         * from these values alone.
         */
        private int sequence;
        private int charOffset;
        private String normalValue;
        /**
         * The JSON key for this field is "isCorrected", prefix included, while its accessors are
         * named isCorrected() and setCorrected().
         */
        private boolean isCorrected;
        /**
         * The key "user.extend" holds a dot and so cannot be a Java field name; this annotation is
         * the only link to userExtend, and without it the flag would stay false unless the JSON
         * also had a key named userExtend.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private String origin;
        private String inferType;
        private String oriFestival;
        /**
         * For these six flags the JSON keys keep the "is" prefix, for example "isFestival"; a
         * missing key leaves the flag false.
         */
        private boolean isContainFuzzyTime;//是否包含模糊时间
        private boolean isPlusTwelveHour;//是否加12小时
        private boolean isFestival;//是否节日
        private boolean isSolarTerm;//是否节气
        private boolean isChangedIllegal;//是否发生非法变更
        private boolean isLunarTime;//是否是农历时间
        /**
         * Returns null when "oriText" was absent; the string is the same object Gson created.
         */
        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getSuggestText() {
            return suggestText;
        }

        public void setSuggestText(String suggestText) {
            this.suggestText = suggestText;
        }

        public String getNlpText() {
            return nlpText;
        }

        public void setNlpText(String nlpText) {
            this.nlpText = nlpText;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        /**
         * Returns 0 both when "sequence" was 0 and when it was absent.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getRangeText() {
            return rangeText;
        }

        public void setRangeText(String rangeText) {
            this.rangeText = rangeText;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getSuggestStart() {
            return suggestStart;
        }

        /**
         * The accessors for inferType sit between the getter and setter of suggestStart; member
         * order has no effect on Gson or on behaviour.
         */
        public String getInferType() {
            return inferType;
        }

        public void setInferType(String inferType) {
            this.inferType = inferType;
        }

        public void setSuggestStart(String suggestStart) {
            this.suggestStart = suggestStart;
        }

        public String getSuggestEnd() {
            return suggestEnd;
        }

        public void setSuggestEnd(String suggestEnd) {
            this.suggestEnd = suggestEnd;
        }

        /**
         * Returns 0 when "startTimestamp" was missing from the JSON.
         */
        public long getStartTimestamp() {
            return startTimestamp;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public String getTimestampZone() {
            return timestampZone;
        }

        public void setTimestampZone(String timestampZone) {
            this.timestampZone = timestampZone;
        }

        public String getOriFestival() {
            return oriFestival;
        }

        public void setOriFestival(String oriFestival) {
            this.oriFestival = oriFestival;
        }

        /**
         * The getter keeps the field's "is" prefix, so the accessor pair is isContainFuzzyTime()
         * and setContainFuzzyTime().
         */
        public boolean isContainFuzzyTime() {
            return isContainFuzzyTime;
        }

        /**
         * The parameter drops the "is" prefix, so it does not shadow the field and the assignment
         * needs no "this.".
         */
        public void setContainFuzzyTime(boolean containFuzzyTime) {
            isContainFuzzyTime = containFuzzyTime;
        }

        public boolean isPlusTwelveHour() {
            return isPlusTwelveHour;
        }

        public void setPlusTwelveHour(boolean plusTwelveHour) {
            isPlusTwelveHour = plusTwelveHour;
        }

        public boolean isFestival() {
            return isFestival;
        }

        public void setFestival(boolean festival) {
            isFestival = festival;
        }

        public boolean isSolarTerm() {
            return isSolarTerm;
        }

        public void setSolarTerm(boolean solarTerm) {
            isSolarTerm = solarTerm;
        }

        public String getContainFuzzySection() {
            return containFuzzySection;
        }

        public void setContainFuzzySection(String containFuzzySection) {
            this.containFuzzySection = containFuzzySection;
        }

        public boolean isChangedIllegal() {
            return isChangedIllegal;
        }

        public void setChangedIllegal(boolean changedIllegal) {
            isChangedIllegal = changedIllegal;
        }

        public boolean isLunarTime() {
            return isLunarTime;
        }

        public void setLunarTime(boolean lunarTime) {
            isLunarTime = lunarTime;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getMaxSection() {
            return maxSection;
        }

        public void setMaxSection(String maxSection) {
            this.maxSection = maxSection;
        }

        public String getMinSection() {
            return minSection;
        }

        public void setMinSection(String minSection) {
            this.minSection = minSection;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }
        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        /**
         * Reports the value read from the dotted key "user.extend", false when that key was
         * missing.
         */
        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        /**
         * Reads the field isCorrected; the setter below takes a parameter named corrected and
         * writes the same field.
         */
        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        /**
         * Covers the text fields, start and end values, both timestamps, timestampZone,
         * containFuzzySection, maxSection, repeat, minSection, timeZone and normalValue. Sequence,
         * charOffset, origin, inferType, oriFestival, userExtend and the boolean flags do not
         * appear, so log lines show nothing of them. Null strings print as 'null' inside the
         * quotes.
         */
        @Override
        public String toString() {
            return "NluDate{"
                    + "oriText='" + oriText + '\''
                    + ", suggestText='" + suggestText + '\''
                    + ", nlpText='" + nlpText + '\''
                    + ", analyzeText='" + analyzeText + '\''
                    + ", rangeText='" + rangeText + '\''
                    + ", start='" + start + '\''
                    + ", end='" + end + '\''
                    + ", suggestStart='" + suggestStart + '\''
                    + ", suggestEnd='" + suggestEnd + '\''
                    + ", startTimestamp=" + startTimestamp
                    + ", endTimestamp=" + endTimestamp
                    + ", timestampZone='" + timestampZone + '\''
                    + ", containFuzzySection='" + containFuzzySection + '\''
                    + ", maxSection='" + maxSection + '\''
                    + ", repeat='" + repeat + '\''
                    + ", minSection='" + minSection + '\''
                    + ", timeZone='" + timeZone + '\''
                    + ", normalValue='" + normalValue + '}';
        }
    }

    /**
     * Carries the values from key "time", with exactly the same fields and accessors as NluDate.
     * Because the two classes are unrelated types, a change to one field list must be made in each
     * class on its own.
     */
    public class NluTime {
        /**
         * As in NluDate, every field but userExtend is read from the JSON key spelled like the
         * field, so the names double as the wire format.
         */
        private String oriText;
        private String suggestText;
        private String nlpText;
        private String analyzeText;
        private String rangeText;
        private String start;
        private String end;
        private String suggestStart;
        private String suggestEnd;
        /**
         * Stay 0 when their keys are missing; no link between the two timestamps, such as start
         * not after end, is checked here.
         */
        private long startTimestamp;
        private long endTimestamp;
        private String timestampZone;
        private String containFuzzySection;
        private String maxSection;
        private String repeat;
        private String minSection;
        private String timeZone;
        private int sequence;
        private int charOffset;
        private String normalValue;
        /**
         * Binds the dotted JSON key "user.extend" to userExtend; without this annotation that key
         * would not be read.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        /**
         * Read from the key "isCorrected"; false when absent.
         */
        private boolean isCorrected;
        private String inferType;
        private String oriFestival;
        private String origin;
        /**
         * These flags are matched to keys with the "is" prefix, such as "isLunarTime", and default
         * to false.
         */
        private boolean isContainFuzzyTime;//是否包含模糊时间
        private boolean isPlusTwelveHour;//是否加12小时
        private boolean isFestival;//是否节日
        private boolean isSolarTerm;//是否节气
        private boolean isChangedIllegal;//是否发生非法变更
        private boolean isLunarTime;//是否是农历时间

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getSuggestText() {
            return suggestText;
        }

        public void setSuggestText(String suggestText) {
            this.suggestText = suggestText;
        }

        public String getNlpText() {
            return nlpText;
        }

        public void setNlpText(String nlpText) {
            this.nlpText = nlpText;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        /**
         * Returns 0 when "sequence" was absent, the same as an explicit 0.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getRangeText() {
            return rangeText;
        }

        public void setRangeText(String rangeText) {
            this.rangeText = rangeText;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getSuggestStart() {
            return suggestStart;
        }

        public void setSuggestStart(String suggestStart) {
            this.suggestStart = suggestStart;
        }

        public String getSuggestEnd() {
            return suggestEnd;
        }

        public void setSuggestEnd(String suggestEnd) {
            this.suggestEnd = suggestEnd;
        }

        /**
         * Returns the stored long, 0 if the key was missing.
         */
        public long getStartTimestamp() {
            return startTimestamp;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public String getTimestampZone() {
            return timestampZone;
        }

        public void setTimestampZone(String timestampZone) {
            this.timestampZone = timestampZone;
        }

        public String getInferType() {
            return inferType;
        }

        public void setInferType(String inferType) {
            this.inferType = inferType;
        }

        public String getOriFestival() {
            return oriFestival;
        }

        public void setOriFestival(String oriFestival) {
            this.oriFestival = oriFestival;
        }

        public boolean isContainFuzzyTime() {
            return isContainFuzzyTime;
        }

        /**
         * Writes isContainFuzzyTime; the parameter name without "is" keeps the field visible.
         */
        public void setContainFuzzyTime(boolean containFuzzyTime) {
            isContainFuzzyTime = containFuzzyTime;
        }

        public boolean isPlusTwelveHour() {
            return isPlusTwelveHour;
        }

        public void setPlusTwelveHour(boolean plusTwelveHour) {
            isPlusTwelveHour = plusTwelveHour;
        }

        public boolean isFestival() {
            return isFestival;
        }

        public void setFestival(boolean festival) {
            isFestival = festival;
        }

        public boolean isSolarTerm() {
            return isSolarTerm;
        }

        public void setSolarTerm(boolean solarTerm) {
            isSolarTerm = solarTerm;
        }

        public String getContainFuzzySection() {
            return containFuzzySection;
        }

        public void setContainFuzzySection(String containFuzzySection) {
            this.containFuzzySection = containFuzzySection;
        }

        public boolean isChangedIllegal() {
            return isChangedIllegal;
        }

        public void setChangedIllegal(boolean changedIllegal) {
            isChangedIllegal = changedIllegal;
        }

        public boolean isLunarTime() {
            return isLunarTime;
        }

        public void setLunarTime(boolean lunarTime) {
            isLunarTime = lunarTime;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getMaxSection() {
            return maxSection;
        }

        public void setMaxSection(String maxSection) {
            this.maxSection = maxSection;
        }

        public String getMinSection() {
            return minSection;
        }

        public void setMinSection(String minSection) {
            this.minSection = minSection;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        /**
         * Reflects the dotted key "user.extend"; false when missing.
         */
        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        /**
         * Same field list and layout as NluDate's text apart from the "NluTime{" label, so the
         * same fields, including sequence, charOffset and the flags, are left out of the output.
         */
        @Override
        public String toString() {
            return "NluTime{"
                    + "oriText='" + oriText + '\''
                    + ", suggestText='" + suggestText + '\''
                    + ", nlpText='" + nlpText + '\''
                    + ", analyzeText='" + analyzeText + '\''
                    + ", rangeText='" + rangeText + '\''
                    + ", start='" + start + '\''
                    + ", end='" + end + '\''
                    + ", suggestStart='" + suggestStart + '\''
                    + ", suggestEnd='" + suggestEnd + '\''
                    + ", startTimestamp=" + startTimestamp
                    + ", endTimestamp=" + endTimestamp
                    + ", timestampZone='" + timestampZone + '\''
                    + ", containFuzzySection='" + containFuzzySection + '\''
                    + ", maxSection='" + maxSection + '\''
                    + ", repeat='" + repeat + '\''
                    + ", minSection='" + minSection + '\''
                    + ", timeZone='" + timeZone + '\''
                    + ", normalValue='" + normalValue + '}';
        }
    }

    /**
     * Carries the values from key "event": two strings, two ints and two booleans. The same six
     * fields appear in NluLocation, NewNluEvent and NewNluLocation, and also in NluRangeType and
     * NluTimeRange, each as an unrelated type.
     */
    public class NluEvent {
        /**
         * Read from the keys "oriText" and "normalValue"; each stays null when its key is missing.
         */
        private String oriText;
        private String normalValue;
        /**
         * The ints default to 0 when absent.
         */
        private int sequence;
        private int charOffset;
        /**
         * The dotted key "user.extend" reaches userExtend only through this annotation.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        /**
         * Read from the key "isCorrected", false when absent.
         */
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        /**
         * Prints all six fields. For example, with oriText "abc", sequence 2 and nothing else set,
         * the result is "NluEvent{oriText='abc', normalValue='null', sequence=2, charOffset=0,
         * userExtend=false, isCorrected=false}".
         */
        @Override
        public String toString() {
            return "NluEvent{"
                    + "oriText='" + oriText + '\''
                    + ", normalValue='" + normalValue + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * Carries the values from key "location"; its fields, accessors and text layout match
     * NluEvent's, with only the type and the label differing.
     */
    public class NluLocation {
        private String oriText;
        private String normalValue;
        private int sequence;
        private int charOffset;
        /**
         * Binds "user.extend" to userExtend; all other fields use their own names as keys.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        /**
         * Prints all six fields in the same order as NluEvent's text, under the "NluLocation{"
         * label; null strings appear as 'null'.
         */
        @Override
        public String toString() {
            return "NluLocation{"
                    + "oriText='" + oriText + '\''
                    + ", normalValue='" + normalValue + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * Carries the values from key "newDate". It declares the same fields as NluDate, though in a
     * different order, which does not matter to Gson, but its toString prints a different subset.
     */
    public class NewNluDate {
        private String oriText;
        private String suggestText;
        private String nlpText;
        private String analyzeText;
        private String rangeText;
        private String start;
        private String end;
        private String suggestStart;
        private String suggestEnd;
        /**
         * Longs that stay 0 when the JSON omits them.
         */
        private long startTimestamp;
        private long endTimestamp;
        private String timestampZone;
        private String inferType;
        private String oriFestival;
        private boolean isContainFuzzyTime;//是否包含模糊时间
        private boolean isPlusTwelveHour;//是否加12小时
        private boolean isFestival;//是否节日
        private boolean isSolarTerm;//是否节气
        private String containFuzzySection;
        private boolean isChangedIllegal;//是否发生非法变更
        private boolean isLunarTime;//是否是农历时间
        private String normalValue;
        /**
         * The dotted key "user.extend" reaches this field only through the annotation.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;
        private int sequence;
        private int charOffset;
        private String origin;
        private String maxSection;
        private String repeat;
        private String minSection;
        private String timeZone;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getSuggestText() {
            return suggestText;
        }

        public void setSuggestText(String suggestText) {
            this.suggestText = suggestText;
        }

        public String getNlpText() {
            return nlpText;
        }

        public void setNlpText(String nlpText) {
            this.nlpText = nlpText;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        /**
         * Returns 0 when "sequence" was absent.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getRangeText() {
            return rangeText;
        }

        public void setRangeText(String rangeText) {
            this.rangeText = rangeText;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getSuggestStart() {
            return suggestStart;
        }

        public void setSuggestStart(String suggestStart) {
            this.suggestStart = suggestStart;
        }

        public String getSuggestEnd() {
            return suggestEnd;
        }

        public void setSuggestEnd(String suggestEnd) {
            this.suggestEnd = suggestEnd;
        }

        public long getStartTimestamp() {
            return startTimestamp;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public String getTimestampZone() {
            return timestampZone;
        }

        public void setTimestampZone(String timestampZone) {
            this.timestampZone = timestampZone;
        }

        public String getInferType() {
            return inferType;
        }

        public void setInferType(String inferType) {
            this.inferType = inferType;
        }

        public String getOriFestival() {
            return oriFestival;
        }

        public void setOriFestival(String oriFestival) {
            this.oriFestival = oriFestival;
        }

        /**
         * Reads the flag from the key "isContainFuzzyTime"; false when missing.
         */
        public boolean isContainFuzzyTime() {
            return isContainFuzzyTime;
        }

        public void setContainFuzzyTime(boolean containFuzzyTime) {
            isContainFuzzyTime = containFuzzyTime;
        }

        public boolean isPlusTwelveHour() {
            return isPlusTwelveHour;
        }

        public void setPlusTwelveHour(boolean plusTwelveHour) {
            isPlusTwelveHour = plusTwelveHour;
        }

        public boolean isFestival() {
            return isFestival;
        }

        public void setFestival(boolean festival) {
            isFestival = festival;
        }

        public boolean isSolarTerm() {
            return isSolarTerm;
        }

        public void setSolarTerm(boolean solarTerm) {
            isSolarTerm = solarTerm;
        }

        public String getContainFuzzySection() {
            return containFuzzySection;
        }

        public void setContainFuzzySection(String containFuzzySection) {
            this.containFuzzySection = containFuzzySection;
        }

        public boolean isChangedIllegal() {
            return isChangedIllegal;
        }

        public void setChangedIllegal(boolean changedIllegal) {
            isChangedIllegal = changedIllegal;
        }

        public boolean isLunarTime() {
            return isLunarTime;
        }

        public void setLunarTime(boolean lunarTime) {
            isLunarTime = lunarTime;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getMaxSection() {
            return maxSection;
        }

        public void setMaxSection(String maxSection) {
            this.maxSection = maxSection;
        }

        public String getMinSection() {
            return minSection;
        }

        public void setMinSection(String minSection) {
            this.minSection = minSection;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        @Override
        public String toString() {
            // Unlike NluDate's text, this one includes origin and inferType but leaves out
            // containFuzzySection. Sequence, charOffset, oriFestival, userExtend and the boolean
            // flags do not appear either.
            return "NewNluDate{"
                    + "oriText='" + oriText + '\''
                    + ", suggestText='" + suggestText + '\''
                    + ", nlpText='" + nlpText + '\''
                    + ", analyzeText='" + analyzeText + '\''
                    + ", rangeText='" + rangeText + '\''
                    + ", origin='" + origin + '\''
                    + ", start='" + start + '\''
                    + ", end='" + end + '\''
                    + ", suggestStart='" + suggestStart + '\''
                    + ", suggestEnd='" + suggestEnd + '\''
                    + ", startTimestamp=" + startTimestamp
                    + ", endTimestamp=" + endTimestamp
                    + ", timestampZone='" + timestampZone + '\''
                    + ", inferType='" + inferType + '\''
                    + ", maxSection='" + maxSection + '\''
                    + ", repeat='" + repeat + '\''
                    + ", minSection='" + minSection + '\''
                    + ", timeZone='" + timeZone + '\''
                    + ", normalValue='" + normalValue + '}';
        }
    }

    /**
     * Carries the values from key "newTime"; its fields and accessors match NewNluDate's, and it
     * is kept as a separate type from the class under "time".
     */
    public class NewNluTime {
        private String oriText;
        private String suggestText;
        private String nlpText;
        private String analyzeText;
        private String rangeText;
        private String start;
        private String end;
        private String suggestStart;
        private String suggestEnd;
        /**
         * Stay 0 when their keys are missing, so 0 also stands for "not supplied".
         */
        private long startTimestamp;
        private long endTimestamp;
        private String timestampZone;
        private String inferType;
        private String oriFestival;
        private boolean isContainFuzzyTime;//是否包含模糊时间
        private boolean isPlusTwelveHour;//是否加12小时
        private boolean isFestival;//是否节日
        private boolean isSolarTerm;//是否节气
        private String containFuzzySection;
        private boolean isChangedIllegal;//是否发生非法变更
        private boolean isLunarTime;//是否是农历时间
        private String normalValue;
        /**
         * Maps the dotted key "user.extend" onto userExtend.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;
        private int sequence;
        private int charOffset;
        private String origin;
        private String maxSection;
        private String repeat;
        private String minSection;
        private String timeZone;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getSuggestText() {
            return suggestText;
        }

        public void setSuggestText(String suggestText) {
            this.suggestText = suggestText;
        }

        public String getNlpText() {
            return nlpText;
        }

        public void setNlpText(String nlpText) {
            this.nlpText = nlpText;
        }

        public String getAnalyzeText() {
            return analyzeText;
        }

        public void setAnalyzeText(String analyzeText) {
            this.analyzeText = analyzeText;
        }

        /**
         * Returns 0 for a missing "sequence" key.
         */
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getRangeText() {
            return rangeText;
        }

        public void setRangeText(String rangeText) {
            this.rangeText = rangeText;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getSuggestStart() {
            return suggestStart;
        }

        public void setSuggestStart(String suggestStart) {
            this.suggestStart = suggestStart;
        }

        public String getSuggestEnd() {
            return suggestEnd;
        }

        public void setSuggestEnd(String suggestEnd) {
            this.suggestEnd = suggestEnd;
        }

        public long getStartTimestamp() {
            return startTimestamp;
        }

        public void setStartTimestamp(long startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public long getEndTimestamp() {
            return endTimestamp;
        }

        public void setEndTimestamp(long endTimestamp) {
            this.endTimestamp = endTimestamp;
        }

        public String getTimestampZone() {
            return timestampZone;
        }

        public void setTimestampZone(String timestampZone) {
            this.timestampZone = timestampZone;
        }

        public String getInferType() {
            return inferType;
        }

        public void setInferType(String inferType) {
            this.inferType = inferType;
        }

        public String getOriFestival() {
            return oriFestival;
        }

        public void setOriFestival(String oriFestival) {
            this.oriFestival = oriFestival;
        }

        public boolean isContainFuzzyTime() {
            return isContainFuzzyTime;
        }

        public void setContainFuzzyTime(boolean containFuzzyTime) {
            isContainFuzzyTime = containFuzzyTime;
        }

        public boolean isPlusTwelveHour() {
            return isPlusTwelveHour;
        }

        public void setPlusTwelveHour(boolean plusTwelveHour) {
            isPlusTwelveHour = plusTwelveHour;
        }

        public boolean isFestival() {
            return isFestival;
        }

        public void setFestival(boolean festival) {
            isFestival = festival;
        }

        public boolean isSolarTerm() {
            return isSolarTerm;
        }

        public void setSolarTerm(boolean solarTerm) {
            isSolarTerm = solarTerm;
        }

        public String getContainFuzzySection() {
            return containFuzzySection;
        }

        public void setContainFuzzySection(String containFuzzySection) {
            this.containFuzzySection = containFuzzySection;
        }

        public boolean isChangedIllegal() {
            return isChangedIllegal;
        }

        public void setChangedIllegal(boolean changedIllegal) {
            isChangedIllegal = changedIllegal;
        }

        public boolean isLunarTime() {
            return isLunarTime;
        }

        public void setLunarTime(boolean lunarTime) {
            isLunarTime = lunarTime;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        /**
         * Reflects "user.extend" from the JSON; false when that key was absent.
         */
        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        public String getRepeat() {
            return repeat;
        }

        public void setRepeat(String repeat) {
            this.repeat = repeat;
        }

        public String getMaxSection() {
            return maxSection;
        }

        public void setMaxSection(String maxSection) {
            this.maxSection = maxSection;
        }

        public String getMinSection() {
            return minSection;
        }

        public void setMinSection(String minSection) {
            this.minSection = minSection;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        @Override
        public String toString() {
            // Same field subset and order as NewNluDate's text, with origin and inferType included
            // and containFuzzySection left out.
            return "NewNluTime{"
                    + "oriText='" + oriText + '\''
                    + ", suggestText='" + suggestText + '\''
                    + ", nlpText='" + nlpText + '\''
                    + ", analyzeText='" + analyzeText + '\''
                    + ", rangeText='" + rangeText + '\''
                    + ", origin='" + origin + '\''
                    + ", start='" + start + '\''
                    + ", end='" + end + '\''
                    + ", suggestStart='" + suggestStart + '\''
                    + ", suggestEnd='" + suggestEnd + '\''
                    + ", startTimestamp=" + startTimestamp
                    + ", endTimestamp=" + endTimestamp
                    + ", timestampZone='" + timestampZone + '\''
                    + ", inferType='" + inferType + '\''
                    + ", maxSection='" + maxSection + '\''
                    + ", repeat='" + repeat + '\''
                    + ", minSection='" + minSection + '\''
                    + ", timeZone='" + timeZone + '\''
                    + ", normalValue='" + normalValue + '}';
        }
    }

    /**
     * Carries the values from key "newEvent", with the same six fields as NluEvent.
     */
    public class NewNluEvent {
        private String oriText;
        private String normalValue;
        private int sequence;
        private int charOffset;
        /**
         * Binds the dotted key "user.extend" to userExtend.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        @Override
        public String toString() {
            // Prints all six fields; with nothing set the result is "NewNluEvent{oriText='null',
            // normalValue='null', sequence=0, charOffset=0, userExtend=false, isCorrected=false}".
            return "NewNluEvent{"
                    + "oriText='" + oriText + '\''
                    + ", normalValue='" + normalValue + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * Carries the values from key "newLocation", with the same six fields as NluLocation.
     */
    public class NewNluLocation {
        private String oriText;
        private String normalValue;
        private int sequence;
        private int charOffset;
        /**
         * The annotation links the dotted key "user.extend" to userExtend.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        @Override
        public String toString() {
            // Prints all six fields in the same order as NewNluEvent's text, under the
            // "NewNluLocation{" label.
            return "NewNluLocation{"
                    + "oriText='" + oriText + '\''
                    + ", normalValue='" + normalValue + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * NLU index struct
     */
    public class NluIndex {
        /**
         * The same object type is used for the single "index" part and for each element of the
         * "indexLists" array, so both are read the same way.
         */
        private String oriText;
        /**
         * Kept as strings; no parsing or range check happens here, so a non-numeric value passes
         * through unchanged.
         */
        private String number;
        private String endNumber;
        private int sequence;
        private int charOffset;
        private String origin;
        private String normalValue;
        /**
         * Maps the dotted key "user.extend" onto userExtend; the other eight fields use their own
         * names as keys.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        /**
         * Returns the raw string for "number", null when missing; callers that need a number must
         * parse it and handle failure themselves.
         */
        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        /**
         * Returns the raw string for "endNumber"; no rule here ties it to number.
         */
        public String getEndNumber() {
            return endNumber;
        }

        public void setEndNumber(String endNumber) {
            this.endNumber = endNumber;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        @Override
        public String toString() {
            // Prints all nine fields, so each element of the index list appears in full when
            // Slots.toString renders the list.
            return "NluIndex{"
                    + "oriText='" + oriText + '\''
                    + ", number='" + number + '\''
                    + ", endNumber='" + endNumber + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", origin='" + origin + '\''
                    + ", normalValue='" + normalValue + '\''
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * NLU range struct
     */
    public class NluRangeType {
        /**
         * Carries the values from key "rangeType", with the same six fields as NluEvent in a
         * different order.
         */
        private String oriText;
        private int sequence;
        private int charOffset;
        private String normalValue;
        /**
         * The only field here bound by annotation; it reads the dotted key "user.extend".
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        /**
         * getOriText
         *
         * @return original text
         */
        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        @Override
        public String toString() {
            // Prints all six fields, ints and booleans unquoted and strings inside single quotes.
            return "NluRangeType{"
                    + "oriText='" + oriText + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", normalValue='" + normalValue + '\''
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }

    /**
     * nluTimeRange
     */
    public class NluTimeRange {
        /**
         * Carries the values from key "timeRange", with fields and text layout matching
         * NluRangeType.
         */
        private String oriText;
        private int sequence;
        private int charOffset;
        private String normalValue;
        /**
         * Binds the dotted key "user.extend" to userExtend; false when the key is missing.
         */
        @SerializedName("user.extend")
        private boolean userExtend;
        private boolean isCorrected;

        public String getOriText() {
            return oriText;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getCharOffset() {
            return charOffset;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public String getNormalValue() {
            return normalValue;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public boolean isUserExtend() {
            return userExtend;
        }

        public void setUserExtend(boolean userExtend) {
            this.userExtend = userExtend;
        }

        public boolean isCorrected() {
            return isCorrected;
        }

        public void setCorrected(boolean corrected) {
            isCorrected = corrected;
        }

        @Override
        public String toString() {
            // Prints all six fields in the same order as NluRangeType's text, under the
            // "NluTimeRange{" label.
            return "NluTimeRange{"
                    + "oriText='" + oriText + '\''
                    + ", sequence=" + sequence
                    + ", charOffset=" + charOffset
                    + ", normalValue='" + normalValue + '\''
                    + ", userExtend=" + userExtend
                    + ", isCorrected=" + isCorrected
                    + '}';
        }
    }
}
