/*
 * Read-only pair of the strings gid and slide_pic, exposed through getters only.
 */
package com.eldenix.gamebox.domain;

public class SlideResult {

    private String gid;
    private String slide_pic;

    public String getGid() {
        return gid;
    }

    public String getSlide_pic() {
        return slide_pic;
    }
}
