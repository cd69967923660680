package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

import java.util.List;

/**
 * The parts of the Kugou Music app's song-list answer that are read: songs with their singer.
 */
public class KgData {
    /**
     * A list of songs.
     */
    public static class SongListInfo {
        private List<Song> songList;

        public List<Song> getSongList() {
            return songList;
        }

        public void setSongList(List<Song> songList) {
            this.songList = songList;
        }
    }

    /**
     * One song.
     */
    public static class Song {
        private String name;
        private Singer singer;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Singer getSinger() {
            return singer;
        }

        public void setSinger(Singer singer) {
            this.singer = singer;
        }
    }

    /**
     * The singer of a song.
     */
    public static class Singer {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
