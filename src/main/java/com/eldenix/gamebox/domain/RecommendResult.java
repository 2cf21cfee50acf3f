/*
 * Describes one recommended game with id, gamename, pic1, welfare and box_discount strings plus a
 * list of strings in fuli. Only getters are declared, so the class never assigns any field.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class RecommendResult {

    private String id;
    private String gamename;
    private String pic1;
    private String welfare;
    private String box_discount;
    /**
     * Null when never assigned, and the getter returns the stored list without copying it.
     */
    private List<String> fuli;

    public String getId() {
        return id;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPic1() {
        return pic1;
    }

    public String getWelfare() {
        return welfare;
    }

    public String getBox_discount() {
        return box_discount;
    }

    public List<String> getFuli() {
        return fuli;
    }
}
