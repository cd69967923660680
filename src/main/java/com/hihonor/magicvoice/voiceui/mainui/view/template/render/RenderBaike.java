package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Template data of the encyclopedia card (render, 203): title, subtitle, introduction, image and
 * the link of the full article. Read from the card's JSON; parcelled with its view entry.
 */
public class RenderBaike implements Parcelable {
    public static final Creator<RenderBaike> CREATOR = new Creator<RenderBaike>() {
        @Override
        public RenderBaike createFromParcel(Parcel in) {
            return new RenderBaike(in);
        }

        @Override
        public RenderBaike[] newArray(int size) {
            return new RenderBaike[size];
        }
    };

    private String title;

    private String subTitle;

    private String introduction;

    private Image image;

    private Link link;

    public RenderBaike() {
    }

    protected RenderBaike(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        introduction = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        link = in.readParcelable(Link.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(introduction);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(link, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /**
     * Image of the article in its sizes.
     */
    public static class Image implements Parcelable {
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };

        private ImageInfo small;

        public Image() {
        }

        protected Image(Parcel in) {
            small = in.readParcelable(ImageInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(small, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ImageInfo getSmall() {
            return small;
        }

        public void setSmall(ImageInfo small) {
            this.small = small;
        }
    }

    /**
     * One image: its address.
     */
    public static class ImageInfo implements Parcelable {
        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel in) {
                return new ImageInfo(in);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };

        private String url;

        public ImageInfo() {
        }

        protected ImageInfo(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Link of the full article.
     */
    public static class Link implements Parcelable {
        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };

        private Web web;

        public Link() {
        }

        protected Link(Parcel in) {
            web = in.readParcelable(Web.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(web, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Web getWeb() {
            return web;
        }

        public void setWeb(Web web) {
            this.web = web;
        }
    }

    /**
     * Web page of the article.
     */
    public static class Web implements Parcelable {
        public static final Creator<Web> CREATOR = new Creator<Web>() {
            @Override
            public Web createFromParcel(Parcel in) {
                return new Web(in);
            }

            @Override
            public Web[] newArray(int size) {
                return new Web[size];
            }
        };

        private String url;

        public Web() {
        }

        protected Web(Parcel in) {
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
