/*
 * Holds an idiom lookup result for the idiom card and carries it across Android Parcels. The outer
 * class keeps page and link fields, a video, and lists of antonyms, synonyms, pinyin, meanings and
 * example sentences. It also keeps resultStr, a display text that getResultStr builds from the
 * meanings, the source and the examples the first time it is empty, and then keeps. Each nested
 * bean is its own Parcelable with a CREATOR, and the outer constructor and writeToParcel use those
 * creators. On both sides the field order must match exactly.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class IdiomCardTemplateContent implements Parcelable {
    /**
     * Parcel entry point for this type. createFromParcel delegates to the protected Parcel
     * constructor, which is the only constructor declared here.
     */
    public static final Parcelable.Creator<IdiomCardTemplateContent> CREATOR = new Parcelable.Creator<IdiomCardTemplateContent>() {
        @Override
        public IdiomCardTemplateContent createFromParcel(Parcel source) {
            return new IdiomCardTemplateContent(source);
        }

        @Override
        public IdiomCardTemplateContent[] newArray(int size) {
            return new IdiomCardTemplateContent[size];
        }
    };
    /**
     * Section labels used by getResultStr. Each ends with a space, so the following text sits on
     * the same line right after the label.
     */
    private static final String EXPLANATION = "释义 ";
    private static final String SOURCE = "出处 ";
    private static final String EXAMPLE = "造句 ";
    /**
     * Filler written in place of a source or example section that has no content.
     */
    private static final String EMPTY_STR = "无";
    private String pageUrl;
    private String source;
    private String title;
    private VideoBean video;
    private String voice;
    private String deepLink;
    private List<AntonymBean> antonym;
    private List<String> fontImages;
    private List<MeansBean> means;
    /**
     * Cache for the text that getResultStr builds. It is also parcelled, so a copy made after the
     * first getResultStr call carries the built text with it.
     */
    private String resultStr;
    private List<PinyinBean> pinyin;
    private List<SynonymBean> synonym;
    private List<String> zaoju;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value. Lists written as null come back as null, because Parcel encodes a null
     * list with a -1 length.
     */
    protected IdiomCardTemplateContent(Parcel in) {
        this.pageUrl = in.readString();
        this.source = in.readString();
        this.title = in.readString();
        // Passes VideoBean's class loader so the nested Parcelable class recorded by
        // writeParcelable can be resolved on read.
        this.video = in.readParcelable(VideoBean.class.getClassLoader());
        this.voice = in.readString();
        this.deepLink = in.readString();
        // Typed lists are rebuilt through each bean's CREATOR, pairing with writeTypedList on the
        // write side.
        this.antonym = in.createTypedArrayList(AntonymBean.CREATOR);
        this.fontImages = in.createStringArrayList();
        this.means = in.createTypedArrayList(MeansBean.CREATOR);
        this.resultStr = in.readString();
        this.pinyin = in.createTypedArrayList(PinyinBean.CREATOR);
        this.synonym = in.createTypedArrayList(SynonymBean.CREATOR);
        this.zaoju = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageUrl);
        dest.writeString(this.source);
        dest.writeString(this.title);
        // flags are passed through, so the nested video bean sees the same write context as its
        // parent.
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.voice);
        dest.writeString(this.deepLink);
        dest.writeTypedList(this.antonym);
        dest.writeStringList(this.fontImages);
        dest.writeTypedList(this.means);
        dest.writeString(this.resultStr);
        dest.writeTypedList(this.pinyin);
        dest.writeTypedList(this.synonym);
        dest.writeStringList(this.zaoju);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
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

    public List<AntonymBean> getAntonym() {
        return antonym;
    }

    public void setAntonym(List<AntonymBean> antonym) {
        this.antonym = antonym;
    }

    public List<String> getFontImages() {
        return fontImages;
    }

    public void setFontImages(List<String> fontImages) {
        this.fontImages = fontImages;
    }

    public List<MeansBean> getMeans() {
        return means;
    }

    public void setMeans(List<MeansBean> means) {
        this.means = means;
    }

    /**
     * Builds the display text lazily and stores it in resultStr. A non-empty stored value is
     * returned as is, so later changes through setMeans, setSource or setZaoju do not rebuild it.
     */
    public String getResultStr() {
        if (TextUtils.isEmpty(resultStr)) {
            StringBuilder sb = new StringBuilder();
            // Here means and each MeansBean's mean list are used without a null check, unlike
            // zaoju, which is checked below. Both must be non-null when resultStr is empty.
            for (int i = 0; i < means.size(); i++) {
                MeansBean meansBean = means.get(i);
                // EXPLANATION is added once per MeansBean, and each meaning follows on its own
                // line. For example, one bean with meanings a and b gives EXPLANATION, then "a", a
                // separator, "b" and a separator.
                sb.append(EXPLANATION);
                List<String> mean = meansBean.getMean();
                for (int j = 0; j < mean.size(); j++) {
                    sb.append(mean.get(j)).append(System.lineSeparator());
                }
            }
            // This adds a blank line between the explanation section and the source section.
            sb.append(System.lineSeparator());
            sb.append(SOURCE);
            // The lower-cased comparison treats a literal source of "null", "NULL" or "Null" the
            // same as an empty one and writes EMPTY_STR instead.
            if (TextUtils.isEmpty(getSource()) || "null".equals(getSource().toLowerCase())) {
                sb.append(EMPTY_STR);
            } else {
                sb.append(getSource());
            }
            // The first separator ends the source line, and the second leaves a blank line before
            // the example section.
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(EXAMPLE);
            List<String> zaoju = getZaoju();
            // A null or empty example list gives EMPTY_STR; otherwise each sentence is followed by
            // a separator. Traced whole: one meaning "a", source "null" and no examples give
            // EXPLANATION + "a", a separator, a blank line, SOURCE + EMPTY_STR, a separator, a
            // blank line, then EXAMPLE + EMPTY_STR with no trailing separator.
            if (zaoju == null || zaoju.size() <= 0) {
                sb.append(EMPTY_STR);
            } else {
                for (int i = 0; i < zaoju.size(); i++) {
                    sb.append(zaoju.get(i));
                    sb.append(System.lineSeparator());
                }
            }
            // Storing the result makes later calls return it without rebuilding, because the empty
            // check above then fails.
            resultStr = sb.toString();
        }
        return resultStr;
    }

    public List<PinyinBean> getPinyin() {
        return pinyin;
    }

    public void setPinyin(List<PinyinBean> pinyin) {
        this.pinyin = pinyin;
    }

    public List<SynonymBean> getSynonym() {
        return synonym;
    }

    public void setSynonym(List<SynonymBean> synonym) {
        this.synonym = synonym;
    }

    public List<String> getZaoju() {
        return zaoju;
    }

    public void setZaoju(List<String> zaoju) {
        this.zaoju = zaoju;
    }

    /**
     * Antonym entry: a display text plus link fields, parcelled as four strings in a fixed order
     * that its constructor and writeToParcel share.
     */
    public static class AntonymBean implements Parcelable {
        public static final Parcelable.Creator<AntonymBean> CREATOR = new Parcelable.Creator<AntonymBean>() {
            @Override
            public AntonymBean createFromParcel(Parcel source) {
                return new AntonymBean(source);
            }

            @Override
            public AntonymBean[] newArray(int size) {
                return new AntonymBean[size];
            }
        };
        private String linkClick;
        private String pageUrl;
        private String text;
        private String deepLink;

        /**
         * Reads linkClick, pageUrl, text and deepLink in the same order that writeToParcel writes
         * them.
         */
        protected AntonymBean(Parcel in) {
            this.linkClick = in.readString();
            this.pageUrl = in.readString();
            this.text = in.readString();
            this.deepLink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkClick);
            dest.writeString(this.pageUrl);
            dest.writeString(this.text);
            dest.writeString(this.deepLink);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }

    /**
     * Video details are kept as plain strings, including the duration, so no number parsing
     * happens in this class.
     */
    public static class VideoBean implements Parcelable {
        public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
        private String cover;
        private String duration;
        private String link;

        /**
         * The order cover, duration, link must match writeToParcel.
         */
        protected VideoBean(Parcel in) {
            this.cover = in.readString();
            this.duration = in.readString();
            this.link = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.cover);
            dest.writeString(this.duration);
            dest.writeString(this.link);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Synonym entry with the same four-string layout and parcel order as AntonymBean, but a
     * separate type; the outer class reads the synonym list with SynonymBean.CREATOR.
     */
    public static class SynonymBean implements Parcelable {
        public static final Parcelable.Creator<SynonymBean> CREATOR = new Parcelable.Creator<SynonymBean>() {
            @Override
            public SynonymBean createFromParcel(Parcel source) {
                return new SynonymBean(source);
            }

            @Override
            public SynonymBean[] newArray(int size) {
                return new SynonymBean[size];
            }
        };
        private String linkClick;
        private String pageUrl;
        private String text;
        private String deepLink;

        /**
         * Reads linkClick, pageUrl, text and deepLink in the same order that writeToParcel writes
         * them.
         */
        protected SynonymBean(Parcel in) {
            this.linkClick = in.readString();
            this.pageUrl = in.readString();
            this.text = in.readString();
            this.deepLink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.linkClick);
            dest.writeString(this.pageUrl);
            dest.writeString(this.text);
            dest.writeString(this.deepLink);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }

    /**
     * Pinyin entry: a display text and a tts string, parcelled in that order.
     */
    public static class PinyinBean implements Parcelable {
        public static final Parcelable.Creator<PinyinBean> CREATOR = new Parcelable.Creator<PinyinBean>() {
            @Override
            public PinyinBean createFromParcel(Parcel source) {
                return new PinyinBean(source);
            }

            @Override
            public PinyinBean[] newArray(int size) {
                return new PinyinBean[size];
            }
        };
        private String text;
        private String tts;

        protected PinyinBean(Parcel in) {
            this.text = in.readString();
            this.tts = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.text);
            dest.writeString(this.tts);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTts() {
            return tts;
        }

        public void setTts(String tts) {
            this.tts = tts;
        }
    }

    /**
     * One pronunciation group: spell plus its list of meanings, which getResultStr walks line by
     * line.
     */
    public static class MeansBean implements Parcelable {
        public static final Parcelable.Creator<MeansBean> CREATOR = new Parcelable.Creator<MeansBean>() {
            @Override
            public MeansBean createFromParcel(Parcel source) {
                return new MeansBean(source);
            }

            @Override
            public MeansBean[] newArray(int size) {
                return new MeansBean[size];
            }
        };
        private String spell;
        private List<String> mean;

        /**
         * Reads spell first and then the meaning list, the order that writeToParcel uses.
         */
        protected MeansBean(Parcel in) {
            this.spell = in.readString();
            this.mean = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.spell);
            dest.writeStringList(this.mean);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getSpell() {
            return spell;
        }

        public void setSpell(String spell) {
            this.spell = spell;
        }

        public List<String> getMean() {
            return mean;
        }

        public void setMean(List<String> mean) {
            this.mean = mean;
        }
    }
}
