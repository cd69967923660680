package com.hihonor.magicvoice.voiceui.mainui.view.template.sports;

import java.util.List;

/**
 * Template data of the sports card (template 222): either the match schedule (data) or the
 * rankings (rank), read from the card's JSON.
 */
public class SportsTemplateContent {
    private String rankName;

    private String moreUrl;

    private List<Data> data;

    private List<Rank> rank;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Rank> getRank() {
        return rank;
    }

    public void setRank(List<Rank> rank) {
        this.rank = rank;
    }

    /**
     * One match of the schedule.
     */
    public static class Data {
        private String team1;

        private String team2;

        private String icon1;

        private String icon2;

        private String score1;

        private String score2;

        private String matchStage;

        private String matchStatus;

        private String date;

        public String getTeam1() {
            return team1;
        }

        public void setTeam1(String team1) {
            this.team1 = team1;
        }

        public String getTeam2() {
            return team2;
        }

        public void setTeam2(String team2) {
            this.team2 = team2;
        }

        public String getIcon1() {
            return icon1;
        }

        public void setIcon1(String icon1) {
            this.icon1 = icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        public void setIcon2(String icon2) {
            this.icon2 = icon2;
        }

        public String getScore1() {
            return score1;
        }

        public void setScore1(String score1) {
            this.score1 = score1;
        }

        public String getScore2() {
            return score2;
        }

        public void setScore2(String score2) {
            this.score2 = score2;
        }

        public String getMatchStage() {
            return matchStage;
        }

        public void setMatchStage(String matchStage) {
            this.matchStage = matchStage;
        }

        public String getMatchStatus() {
            return matchStatus;
        }

        public void setMatchStatus(String matchStatus) {
            this.matchStatus = matchStatus;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

    }

    /**
     * One column of a ranking table: its title and one value per team.
     */
    public static class Property {
        private String title;

        private List<Data> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One value of a ranking column.
         */
        public static class Data {
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }
    }

    /**
     * One team of a ranking: its place, name and logo.
     */
    public static class RankInfo {
        private String rankValue;

        private String name;

        private String icon;

        public String getRankValue() {
            return rankValue;
        }

        public void setRankValue(String rankValue) {
            this.rankValue = rankValue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

    }

    /**
     * One ranking group.
     */
    public static class Rank {
        private String rankName;

        private String moreUrl;

        private List<RankInfo> rankInfo;

        private List<Property> property;

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public List<RankInfo> getRankInfo() {
            return rankInfo;
        }

        public void setRankInfo(List<RankInfo> rankInfo) {
            this.rankInfo = rankInfo;
        }

        public List<Property> getProperty() {
            return property;
        }

        public void setProperty(List<Property> property) {
            this.property = property;
        }

    }
}
