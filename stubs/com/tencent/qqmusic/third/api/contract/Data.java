// Stand-in for the QQ Music third-party SDK's data classes com.tencent.qqmusic.third.api.contract.Data,
// which no registry serves. The app sends them as JSON.
package com.tencent.qqmusic.third.api.contract;

/**
 * Songs, singers, albums and song lists as the QQ Music app describes them.
 */
public class Data {
    /**
     * A song: its id (mid), title, singer and album.
     */
    public static class Song {
        private String mid;
        private String title;
        private Singer singer;
        private Album album;

        public String getMid() {
            return mid;
        }

        public String getTitle() {
            return title;
        }

        public Singer getSinger() {
            return singer;
        }

        public Album getAlbum() {
            return album;
        }
    }

    /**
     * A singer.
     */
    public static class Singer {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * An album and its cover.
     */
    public static class Album {
        private String title;
        private String coverUri;

        public String getTitle() {
            return title;
        }

        public String getCoverUri() {
            return coverUri;
        }
    }

    /**
     * A song list (folder) of the user.
     */
    public static class FolderInfo {
        private String id;
        private String mainTitle;

        public String getId() {
            return id;
        }

        public String getMainTitle() {
            return mainTitle;
        }
    }
}
