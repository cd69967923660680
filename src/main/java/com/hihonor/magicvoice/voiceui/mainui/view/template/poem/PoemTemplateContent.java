/*
 * Holds one poem as parsed from a card's JSON and derives the two display strings the view holder
 * needs. getAuthorDynasty joins dynasty and author into a bracketed line, and getPoemBeanStrs
 * flattens the nested content lists into one body text; each stores its result in a field and
 * returns it while that field is non-empty. Parcelable support carries only title, author,
 * dynasty, page URL, video and deep link, and the nested VideoBean and PoemBean types follow the
 * same pattern of writing fields and reading them back in the same order.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 诗词卡内容
 */
public class PoemTemplateContent implements Parcelable {
    private static final String BRACKET_LEFT = "[";

    private static final String BRACKET_RIGHT = "]";

    private String audio;

    private List<String> audios;

    private String title;

    private String author;

    /**
     * Cache filled by getAuthorDynasty; any non-empty value already here is returned unchanged.
     */
    private String authorDynasty;

    private String dynasty;

    private String pageUrl;

    private VideoBean video;

    private String deepLink;

    /**
     * The outer list is joined with blank lines between its elements, and each inner list is
     * joined with no separator.
     */
    private List<List<PoemBean>> content;

    /**
     * Cache for getPoemBeanStrs; it is not parceled, so it is rebuilt from content when needed.
     */
    private String poemBeanStrs;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public List<String> getAudios() {
        return audios;
    }

    public void setAudios(List<String> audios) {
        this.audios = audios;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getAuthorDynasty() {
        // Built only while the cached value is null or empty: dynasty D and author A give [D]A.
        // Because plain string concatenation is used, a null dynasty or author appears as the text
        // null.
        if (this.authorDynasty == null || this.authorDynasty.isEmpty()) {
            this.authorDynasty =
                    BRACKET_LEFT + getDynasty() + BRACKET_RIGHT + getAuthor();
        }
        return this.authorDynasty;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public List<List<PoemBean>> getContent() {
        return content;
    }

    public void setContent(List<List<PoemBean>> content) {
        this.content = content;
    }

    /**
     * 获取完整的古诗内容
     *
     * @return 拼接后的诗词正文
     */
    public String getPoemBeanStrs() {
        // Recomputed while the cached value is empty, so content that joins to an empty string is
        // rebuilt on every call. A null content gives an empty string, and a null line adds no text.
        if (TextUtils.isEmpty(poemBeanStrs)) {
            List<List<PoemBean>> content = getContent();
            if (content == null) {
                return "";
            }
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < content.size(); i++) {
                // The null check sits in the loop condition, so a null inner list adds no text but
                // still gets the separator below.
                for (int j = 0; content.get(i) != null && j < content.get(i).size(); j++) {
                    temp.append(content.get(i).get(j).text);
                }
                // Separators go only between elements: content [[a, b], [c]] with those texts
                // gives ab, two line separators, then c, which shows as one blank line between the
                // two.
                if (i != content.size() - 1) {
                    // 两行换两次换行
                    temp.append(System.lineSeparator());
                    temp.append(System.lineSeparator());
                }
            }
            poemBeanStrs = temp.toString();
        }
        return poemBeanStrs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six fields in a fixed order that the Parcel constructor reads back in the same
        // order; changing one side without the other misreads every later field. Audio, audios,
        // content and both cached strings are not written, so a recreated object has null content
        // and an empty poem body.
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(dynasty);
        dest.writeString(pageUrl);
        dest.writeParcelable(video, flags);
        dest.writeString(deepLink);
    }

    protected PoemTemplateContent(Parcel in) {
        title = in.readString();
        author = in.readString();
        dynasty = in.readString();
        pageUrl = in.readString();
        // The VideoBean class loader lets readParcelable find VideoBean.CREATOR; a null video
        // written above reads back as null.
        video = (VideoBean) in.readParcelable(VideoBean.class.getClassLoader());
        deepLink = in.readString();
    }

    /**
     * Required by the Parcelable contract; the platform looks up this field by name to recreate
     * instances.
     */
    public static final Creator<PoemTemplateContent> CREATOR =
            new Creator<PoemTemplateContent>() {
                @Override
                public PoemTemplateContent createFromParcel(Parcel in) {
                    return new PoemTemplateContent(in);
                }

                @Override
                public PoemTemplateContent[] newArray(int size) {
                    return new PoemTemplateContent[size];
                }
            };

    /**
     * 视频展示对象
     */
    public static class VideoBean implements Parcelable {
        private String cover; // 封面

        private String link; // 视频链接

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Cover then link; the Parcel constructor reads them in this same order.
            dest.writeString(cover);
            dest.writeString(link);
        }

        protected VideoBean(Parcel in) {
            cover = in.readString();
            link = in.readString();
        }

        public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel in) {
                return new VideoBean(in);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }

    /**
     * 诗词内容对象
     */
    public static class PoemBean implements Parcelable {
        /**
         * getPoemBeanStrs reads only text, so this value does not reach the displayed body.
         */
        private String pinyin;

        private String text;

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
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
            // Pinyin then text, matching the read order in the Parcel constructor.
            dest.writeString(pinyin);
            dest.writeString(text);
        }

        protected PoemBean(Parcel in) {
            pinyin = in.readString();
            text = in.readString();
        }

        public static final Creator<PoemBean> CREATOR = new Creator<PoemBean>() {
            @Override
            public PoemBean createFromParcel(Parcel in) {
                return new PoemBean(in);
            }

            @Override
            public PoemBean[] newArray(int size) {
                return new PoemBean[size];
            }
        };
    }
}
