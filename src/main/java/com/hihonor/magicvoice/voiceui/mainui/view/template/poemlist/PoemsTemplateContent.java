/*
 * Data for the poem list card, filled from the card's JSON payload and carried inside
 * PoemsViewEntry through Parcel. The outer object holds page and link targets, a title, voice text
 * and the list of ItemsBean poems. Each poem formats its own display strings: a heading of title,
 * dynasty and author, and a body that is split over two lines when it has exactly two sentences.
 * Both writeToParcel methods must write fields in the same order their Parcel constructors read
 * them.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.poemlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 诗词列表卡片数据类
 */
public class PoemsTemplateContent implements Parcelable {
    /**
     * Lets PoemsViewEntry rebuild this object when it reads a parcel.
     */
    public static final Creator<PoemsTemplateContent> CREATOR = new Creator<PoemsTemplateContent>() {
        @Override
        public PoemsTemplateContent createFromParcel(Parcel in) {
            return new PoemsTemplateContent(in);
        }

        @Override
        public PoemsTemplateContent[] newArray(int size) {
            return new PoemsTemplateContent[size];
        }
    };
    /**
     * 要跳转的页面路径
     */
    private String pageUrl;

    /**
     * Carried through parcels but not read by the shown card code.
     */
    private String deepLink;
    /**
     * 消息标题
     */
    private String title;
    /**
     * 语音播报内容
     */
    private String voice;

    /**
     * 诗词数据
     */
    private List<ItemsBean> items;

    /**
     * Read order is pageUrl, title, voice, deepLink, items; it differs from the declaration order
     * but must match writeToParcel exactly.
     */
    protected PoemsTemplateContent(Parcel in) {
        pageUrl = in.readString();
        title = in.readString();
        voice = in.readString();
        deepLink= in.readString();
        // Rebuilds the item list with ItemsBean.CREATOR, in step with writeTypedList below.
        items = in.createTypedArrayList(ItemsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageUrl);
        dest.writeString(title);
        dest.writeString(voice);
        dest.writeString(deepLink);
        dest.writeTypedList(items);
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One poem in the list, with its own parcel order of author, body, dynasty, linkClick,
     * pageUrl, title and deepLink.
     */
    public static class ItemsBean implements Parcelable {
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };
        private static final String BRACKET_LEFT = " [";
        private static final String BRACKET_RIGHT = "] ";
        private static final String PERIOD = "。";
        /**
         * Shown in place of a null or empty body.
         */
        private static final String DATA_EMPTY = "数据缺失";
        /**
         * 作者
         */
        private String author;
        /**
         * 诗词内容
         */
        private String body;
        /**
         * 朝代
         */
        private String dynasty;
        /**
         * 点击后链接url
         */
        private String linkClick;
        /**
         * 要跳转的页面路径
         */
        private String pageUrl;
        /**
         * 诗词标题
         */
        private String title;

        private String deepLink;

        /**
         * Holds the last result of getTitleDynastyAndAuthor. Each call rewrites it, and it is not
         * written to the parcel.
         */
        private String titleDynastyAndAuthor;

        protected ItemsBean(Parcel in) {
            author = in.readString();
            body = in.readString();
            dynasty = in.readString();
            linkClick = in.readString();
            pageUrl = in.readString();
            title = in.readString();
            deepLink=in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(author);
            dest.writeString(body);
            dest.writeString(dynasty);
            dest.writeString(linkClick);
            dest.writeString(pageUrl);
            dest.writeString(title);
            dest.writeString(deepLink);
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBody() {
            // split takes a regex, and the full-width period is matched as itself. "A。B。" splits
            // to ["A","B"] because trailing empty strings are dropped. That gives "A。", a line
            // break, then "B。".
            if (!TextUtils.isEmpty(body)) {
                String[] bodySplit = body.split(PERIOD);
                // Only exactly two pieces are reformatted; "A。B" also becomes two lines and gains
                // a final period, while one or three sentences are returned unchanged.
                if (bodySplit.length == 2) {
                    StringBuilder bodySB = new StringBuilder();
                    bodySB.append(bodySplit[0]).append(PERIOD).append(System.lineSeparator())
                            .append(bodySplit[1]).append(PERIOD);
                    return bodySB.toString();
                }
                return body;
            }
            return DATA_EMPTY;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getDynasty() {
            return dynasty;
        }

        public void setDynasty(String dynasty) {
            this.dynasty = dynasty;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public String getTitleDynastyAndAuthor() {
            StringBuilder titleSB = new StringBuilder();
            // Gives title, " [", dynasty, "] ", then author, so T, D, A become "T [D] A". Null
            // parts print as "null".
            titleSB.append(this.getTitle()).append(BRACKET_LEFT).append(this.getDynasty()).append(BRACKET_RIGHT)
                    .append(this.getAuthor());
            titleDynastyAndAuthor = titleSB.toString();
            return titleDynastyAndAuthor;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
