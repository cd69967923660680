/*
 * Holds the parsed Chinese-character data and turns part of it into display text. JsonUtil fills
 * it from the card's JSON in CnCharacterCardTemplateCreator, and CnCharacterViewEntry carries it
 * through a Parcel. The four nested beans hold the list items and travel with it. getTitle and
 * getMeansStr derive the strings the view holder shows and copies. Both change state on first use:
 * getTitle rewrites the title field, and getMeansStr caches its text. The Parcel constructors must
 * read fields in exactly the order their writeToParcel methods write them.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.cncharacter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CnCharacterTemplateContent implements Parcelable {
    /**
     * Appended by getTitle to the end of the title, only when it is not already there.
     */
    private static final String TITLE_BEHIND = "(汉语汉字)";

    /**
     * BRACKET_LEFT and BRACKET_RIGHT wrap each meaning group's spell in getMeansStr.
     */
    private static final String BRACKET_LEFT = "[";

    private static final String BRACKET_RIGHT = "]";

    /**
     * Follows each 1-based meaning number in getMeansStr, giving "1. ", "2. " and so on.
     */
    private static final String PERIOD = ". ";

    /**
     * The label placed after the bracketed spell, before the line break that starts the numbered
     * meanings.
     */
    private static final String EXPLANATION = "释义：";

    /**
     * The framework uses this to rebuild instances from a Parcel, for example when
     * CnCharacterViewEntry reads its info with readParcelable.
     */
    public static final Parcelable.Creator<CnCharacterTemplateContent> CREATOR =
            new Creator<CnCharacterTemplateContent>() {
                @Override
                public CnCharacterTemplateContent createFromParcel(Parcel source) {
                    return new CnCharacterTemplateContent(source);
                }

                @Override
                public CnCharacterTemplateContent[] newArray(int size) {
                    return new CnCharacterTemplateContent[size];
                }
            };

    private String fontGif;
    private String fontImage;
    private List<IdiomBean> idioms;
    private String lineType;
    private List<MeanBean> means;
    private String pageUrl;
    private List<SpellBean> pinyin;
    private String radicals;
    private String strokeCount;
    private List<String> strokeOrder;
    private String structType;
    private List<TermBean> terms;
    private String title;
    private String traditional;
    private String voice;
    private String deepLink;
    /**
     * Cache for getMeansStr. It has no setter and is not parceled, so a copy read from a Parcel
     * rebuilds it on its first call.
     */
    private String meansStr;

    /**
     * Reads the 16 parceled fields in the order writeToParcel writes them. A field added on one
     * side must be added at the same position on the other, or every later read is shifted.
     */
    protected CnCharacterTemplateContent(Parcel in) {
        this.fontGif = in.readString();
        this.fontImage = in.readString();
        // Each list field is read with its element type's CREATOR, pairing with writeTypedList in
        // writeToParcel.
        this.idioms = in.createTypedArrayList(IdiomBean.CREATOR);
        this.lineType = in.readString();
        this.means = in.createTypedArrayList(MeanBean.CREATOR);
        this.pageUrl = in.readString();
        this.pinyin = in.createTypedArrayList(SpellBean.CREATOR);
        this.radicals = in.readString();
        this.strokeCount = in.readString();
        // Pairs with writeStringList in writeToParcel.
        this.strokeOrder = in.createStringArrayList();
        this.structType = in.readString();
        this.terms = in.createTypedArrayList(TermBean.CREATOR);
        this.title = in.readString();
        this.traditional = in.readString();
        this.voice = in.readString();
        this.deepLink = in.readString();
    }

    public String getFontGif() {
        return fontGif;
    }

    public void setFontGif(String fontGif) {
        this.fontGif = fontGif;
    }

    public String getFontImage() {
        return fontImage;
    }

    public void setFontImage(String fontImage) {
        this.fontImage = fontImage;
    }

    public List<IdiomBean> getIdioms() {
        return idioms;
    }

    public void setIdioms(List<IdiomBean> idioms) {
        this.idioms = idioms;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public List<MeanBean> getMeans() {
        return means;
    }

    /**
     * Replacing the list does not clear meansStr. Once getMeansStr has built non-empty text, it
     * keeps returning that text for the old list.
     */
    public void setMeans(List<MeanBean> means) {
        this.means = means;
    }

    // Builds the numbered explanation text from the means once and caches it.
    public String getMeansStr() {
        // The text is rebuilt when the cache is null or empty. A means list that yields "" is
        // therefore rebuilt on every call.
        if (meansStr == null || meansStr.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // Each MeanBean becomes one group. For two groups, spell "a" with meanings ["x", "y"]
            // and spell "b" with ["z"], the result is "[a]" + label + newline + "1. x2. y", a
            // blank line, then "[b]" + label + newline + "1. z".
            for (int i = 0; i < means.size(); i++) {
                MeanBean meanBean = means.get(i);
                builder.append(BRACKET_LEFT)
                        .append(meanBean.getSpell())
                        .append(BRACKET_RIGHT)
                        .append(EXPLANATION)
                        .append(System.lineSeparator());
                List<String> meanList = meanBean.getMean();
                // Meanings within one group are numbered from 1 and joined with no separator
                // between them.
                for (int j = 0; j < meanList.size(); j++) {
                    builder.append(j + 1)
                            .append(PERIOD)
                            .append(meanList.get(j));
                }
                // Groups are separated by a blank line, and the last group gets no trailing
                // separator.
                if (i != means.size() - 1) {
                    builder.append(System.lineSeparator()).append(System.lineSeparator());
                }
            }
            meansStr = builder.toString();
        }
        return meansStr;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public List<SpellBean> getPinyin() {
        return pinyin;
    }

    public void setPinyin(List<SpellBean> pinyin) {
        this.pinyin = pinyin;
    }

    public String getRadicals() {
        return radicals;
    }

    public void setRadicals(String radicals) {
        this.radicals = radicals;
    }

    public String getStrokeCount() {
        return strokeCount;
    }

    public void setStrokeCount(String strokeCount) {
        this.strokeCount = strokeCount;
    }

    public List<String> getStrokeOrder() {
        return strokeOrder;
    }

    public void setStrokeOrder(List<String> strokeOrder) {
        this.strokeOrder = strokeOrder;
    }

    public String getStructType() {
        return structType;
    }

    public void setStructType(String structType) {
        this.structType = structType;
    }

    public List<TermBean> getTerms() {
        return terms;
    }

    public void setTerms(List<TermBean> terms) {
        this.terms = terms;
    }

    // Appends the title suffix once and keeps it on the field.
    public String getTitle() {
        // endsWith keeps the suffix from doubling on repeated calls. It also keeps it from
        // doubling on a title that was already suffixed before being parceled.
        if (!title.endsWith(TITLE_BEHIND)) {
            title = title + TITLE_BEHIND;
        }
        return title;
    }

    /**
     * This replaces the stored title, including any suffix, and the next getTitle appends the
     * suffix again.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTraditional() {
        return traditional;
    }

    public void setTraditional(String traditional) {
        this.traditional = traditional;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor. meansStr is left out because
     * getMeansStr can rebuild it from means.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fontGif);
        dest.writeString(this.fontImage);
        dest.writeTypedList(this.idioms);
        dest.writeString(this.lineType);
        dest.writeTypedList(this.means);
        dest.writeString(this.pageUrl);
        dest.writeTypedList(this.pinyin);
        dest.writeString(this.radicals);
        dest.writeString(this.strokeCount);
        dest.writeStringList(this.strokeOrder);
        dest.writeString(this.structType);
        dest.writeTypedList(this.terms);
        // This writes the title as currently stored. It already carries the suffix if getTitle ran
        // before parceling.
        dest.writeString(this.title);
        dest.writeString(this.traditional);
        dest.writeString(this.voice);
        dest.writeString(this.deepLink);
    }

    /**
     * List item for the idioms field, made of four strings. Its Parcel constructor reads them in
     * the order its writeToParcel writes them.
     */
    public static class IdiomBean implements Parcelable {
        public static final Parcelable.Creator<IdiomBean> CREATOR = new Creator<IdiomBean>() {
            @Override
            public IdiomBean createFromParcel(Parcel source) {
                return new IdiomBean(source);
            }

            @Override
            public IdiomBean[] newArray(int size) {
                return new IdiomBean[size];
            }
        };
        private String linkClick;
        private String pageUrl;
        private String text;
        private String deepLink;

        protected IdiomBean(Parcel in) {
            this.linkClick = in.readString();
            this.pageUrl = in.readString();
            this.text = in.readString();
            this.deepLink = in.readString();
        }

        public String getLinkClick() {
            return linkClick;
        }

        public void setLinkClick(String linkClick) {
            this.linkClick = linkClick;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkClick);
            dest.writeString(this.pageUrl);
            dest.writeString(this.text);
            dest.writeString(this.deepLink);
        }
    }

    /**
     * One meaning group: a spell string and a list of meaning strings. getMeansStr turns each into
     * a bracketed heading followed by numbered meanings.
     */
    public static class MeanBean implements Parcelable {
        public static final Parcelable.Creator<MeanBean> CREATOR = new Creator<MeanBean>() {
            @Override
            public MeanBean createFromParcel(Parcel source) {
                return new MeanBean(source);
            }

            @Override
            public MeanBean[] newArray(int size) {
                return new MeanBean[size];
            }
        };
        private List<String> mean;
        private String spell;

        /**
         * The list is read first and the spell second, matching writeToParcel below.
         */
        protected MeanBean(Parcel in) {
            this.mean = in.createStringArrayList();
            this.spell = in.readString();
        }

        public List<String> getMean() {
            return mean;
        }

        public void setMean(List<String> mean) {
            this.mean = mean;
        }

        public String getSpell() {
            return spell;
        }

        public void setSpell(String spell) {
            this.spell = spell;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.mean);
            dest.writeString(this.spell);
        }
    }

    /**
     * List item for the pinyin field, made of two strings and parceled as mp3 then text.
     */
    public static class SpellBean implements Parcelable {
        public static final Parcelable.Creator<SpellBean> CREATOR = new Creator<SpellBean>() {
            @Override
            public SpellBean createFromParcel(Parcel source) {
                return new SpellBean(source);
            }

            @Override
            public SpellBean[] newArray(int size) {
                return new SpellBean[size];
            }
        };
        private String mp3;
        private String text;

        protected SpellBean(Parcel in) {
            this.mp3 = in.readString();
            this.text = in.readString();
        }

        public String getMp3() {
            return mp3;
        }

        public void setMp3(String mp3) {
            this.mp3 = mp3;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mp3);
            dest.writeString(this.text);
        }
    }

    /**
     * List item for the terms field, with the same four strings and parcel order as IdiomBean.
     */
    public static class TermBean implements Parcelable {
        public static final Parcelable.Creator<TermBean> CREATOR = new Creator<TermBean>() {
            @Override
            public TermBean createFromParcel(Parcel source) {
                return new TermBean(source);
            }

            @Override
            public TermBean[] newArray(int size) {
                return new TermBean[size];
            }
        };
        private String linkClick;
        private String pageUrl;
        private String text;
        private String deepLink;

        protected TermBean(Parcel in) {
            this.linkClick = in.readString();
            this.pageUrl = in.readString();
            this.text = in.readString();
            this.deepLink = in.readString();
        }

        public String getLinkClick() {
            return linkClick;
        }

        public void setLinkClick(String linkClick) {
            this.linkClick = linkClick;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkClick);
            dest.writeString(this.pageUrl);
            dest.writeString(this.text);
            dest.writeString(this.deepLink);
        }
    }
}
