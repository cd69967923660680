/*
 * Parcelable data model for a Baike list: a list of items, each with a title, content and link,
 * plus a list-level link. A link holds an optional web url and an optional native-app target with
 * a minimum API level, a minimum version and a url. Each class writes its fields in declaration
 * order and its Parcel constructor reads them back in that same order. Changing one side without
 * the other shifts and corrupts every field that follows. Nested objects are written with
 * writeParcelable and restored through their class loaders.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.template.render;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  百科卡片
 */
public class RenderBaikeList implements Parcelable {
    /**
     * Written with writeTypedList and read with createTypedArrayList, so the restored list is a
     * new ArrayList. A null list is written as a null marker and reads back as null.
     */
    private List<BaikeItem> items;
    private RenderBaikeList.Link link;
    /**
     * Returns 0 because no file descriptors are carried, which holds for every class here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeParcelable(link, flags);
    }

    protected RenderBaikeList(Parcel in) {
        items = in.createTypedArrayList(BaikeItem.CREATOR);
        // Link's class loader is needed to resolve the class name that writeParcelable stored
        // ahead of the data.
        link = in.readParcelable(Link.class.getClassLoader());
    }

    public static final Creator<RenderBaikeList> CREATOR = new Creator<RenderBaikeList>() {
        @Override
        public RenderBaikeList createFromParcel(Parcel source) {
            return new RenderBaikeList(source);
        }

        @Override
        public RenderBaikeList[] newArray(int size) {
            return new RenderBaikeList[size];
        }
    };

    public List<BaikeItem> getItems() {
        return items;
    }

    public void setItems(List<BaikeItem> items) {
        this.items = items;
    }

    public RenderBaikeList.Link getLink() {
        return link;
    }

    public void setLink(RenderBaikeList.Link link) {
        this.link = link;
    }

    /**
     * One entry of the list, parcelled in the order title, content, link.
     */
    public static class BaikeItem implements Parcelable{
        private String title;
        private String content;
        private Link link;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeParcelable(link, flags);
        }

        /**
         * Must mirror writeToParcel exactly: two strings, then the nullable Link.
         */
        protected BaikeItem(Parcel in) {
            title = in.readString();
            content = in.readString();
            link = in.readParcelable(Link.class.getClassLoader());
        }

        public static final Creator<BaikeItem> CREATOR = new Creator<BaikeItem>() {
            @Override
            public BaikeItem createFromParcel(Parcel source) {
                return new BaikeItem(source);
            }

            @Override
            public BaikeItem[] newArray(int size) {
                return new BaikeItem[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Link getLink() {
            return link;
        }

        public void setLink(Link link) {
            this.link = link;
        }
    }
    /**
     * Either target may be null. writeParcelable writes a null marker for a null field, and
     * readParcelable returns null for it.
     */
    public static class Link implements Parcelable {
        private Web web;
        private NativeApp nativeApp;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(web, flags);
            dest.writeParcelable(nativeApp, flags);
        }

        /**
         * Reads web before nativeApp, matching the write order above.
         */
        protected Link(Parcel in) {
            web = in.readParcelable(Web.class.getClassLoader());
            nativeApp = in.readParcelable(NativeApp.class.getClassLoader());
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            @Override
            public Link createFromParcel(Parcel source) {
                return new Link(source);
            }

            @Override
            public Link[] newArray(int size) {
                return new Link[size];
            }
        };

        public Web getWeb() {
            return web;
        }

        public void setWeb(Web web) {
            this.web = web;
        }

        public NativeApp getNativeApp() {
            return nativeApp;
        }

        public void setNativeApp(NativeApp nativeApp) {
            this.nativeApp = nativeApp;
        }

        /**
         * Native-app target. Both version limits are stored and parcelled as doubles, followed by
         * the url string.
         */
        public static class NativeApp implements Parcelable {
            private double minAndroidApiLevel;
            private double minVersion;
            private String url;
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(minAndroidApiLevel);
                dest.writeDouble(minVersion);
                dest.writeString(url);
            }

            /**
             * Order must stay level, version, url; reading the doubles in the wrong order would
             * silently swap them.
             */
            protected NativeApp(Parcel in) {
                minAndroidApiLevel=in.readDouble();
                minVersion=in.readDouble();
                url=in.readString();
            }

            public static final Creator<NativeApp> CREATOR = new Creator<NativeApp>() {
                @Override
                public NativeApp createFromParcel(Parcel source) {
                    return new NativeApp(source);
                }

                @Override
                public NativeApp[] newArray(int size) {
                    return new NativeApp[size];
                }
            };

            public double getMinAndroidApiLevel() {
                return minAndroidApiLevel;
            }

            public void setMinAndroidApiLevel(double minAndroidApiLevel) {
                this.minAndroidApiLevel = minAndroidApiLevel;
            }

            public double getMinVersion() {
                return minVersion;
            }

            public void setMinVersion(double minVersion) {
                this.minVersion = minVersion;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }
        /**
         * Wraps a single url string; a null url round-trips as null through writeString and
         * readString.
         */
        public static class Web implements Parcelable {
            private String url;
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }

            protected Web(Parcel in) {
                url = in.readString();
            }

            public static final Creator<Web> CREATOR = new Creator<Web>() {
                @Override
                public Web createFromParcel(Parcel source) {
                    return new Web(source);
                }

                @Override
                public Web[] newArray(int size) {
                    return new Web[size];
                }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

        }
    }

}
