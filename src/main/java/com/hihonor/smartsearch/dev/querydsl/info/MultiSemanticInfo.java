package com.hihonor.smartsearch.dev.querydsl.info;

import java.util.Objects;

/**
 * What a multimodal query already knows of the user's meaning: what, when, where and who.
 */
public class MultiSemanticInfo {
    private String what;

    private String when;

    private String where;

    private String who;

    public String getWhat() {
        return what;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    @Override
    public int hashCode() {
        return Objects.hash(what, when, where, who);
    }
}
