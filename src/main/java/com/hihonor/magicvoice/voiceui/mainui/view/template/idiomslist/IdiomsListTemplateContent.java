/*
 * Holds a title, page URL, voice string, deep link and a list of items, and carries them across a
 * Parcel. The outer class writes its four strings and then the item list, and each item, an
 * IdiomBean, writes its own four strings in a fixed order; reading must follow the same order on
 * both levels. Instances of both classes come only from their CREATOR fields, because both
 * constructors take a Parcel.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.idiomslist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IdiomsListTemplateContent implements Parcelable {
    /**
     * Used by Parcel to rebuild instances; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<IdiomsListTemplateContent> CREATOR = new Creator<IdiomsListTemplateContent>() {
        @Override
        public IdiomsListTemplateContent createFromParcel(Parcel in) {
            return new IdiomsListTemplateContent(in);
        }

        @Override
        public IdiomsListTemplateContent[] newArray(int size) {
            return new IdiomsListTemplateContent[size];
        }
    };
    private String title;
    private String pageUrl;
    private String voice;
    private String deepLink;
    private List<IdiomBean> items;

    /**
     * Reads the four strings and the item list in the same order writeToParcel writes them. Reordering either side
     * shifts every later field. A string written as null comes back as null.
     */
    protected IdiomsListTemplateContent(Parcel in) {
        title = in.readString();
        pageUrl = in.readString();
        voice = in.readString();
        deepLink = in.readString();
        items = in.createTypedArrayList(IdiomBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(pageUrl);
        dest.writeString(voice);
        dest.writeString(deepLink);
        // Writes the list's size and then each item without its class name, so the reader must
        // supply IdiomBean.CREATOR. A null list is written as length -1 and reads back as null,
        // while an empty list reads back as an empty list.
        dest.writeTypedList(items);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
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

    public List<IdiomBean> getItems() {
        return items;
    }

    public void setItems(List<IdiomBean> items) {
        this.items = items;
    }

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One entry of the list: four strings, parcelled as a unit inside the outer writeTypedList
     * call, so its bytes sit in the middle of the outer parcel.
     */
    public static class IdiomBean implements Parcelable {
        public static final Creator<IdiomBean> CREATOR = new Creator<IdiomBean>() {
            @Override
            public IdiomBean createFromParcel(Parcel in) {
                return new IdiomBean(in);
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

        /**
         * Reads linkClick, pageUrl, text and deepLink in the order writeToParcel writes them;
         * changing one side alone swaps values between these fields.
         */
        protected IdiomBean(Parcel in) {
            linkClick = in.readString();
            pageUrl = in.readString();
            text = in.readString();
            deepLink = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(linkClick);
            dest.writeString(pageUrl);
            dest.writeString(text);
            dest.writeString(deepLink);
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
    }
}
