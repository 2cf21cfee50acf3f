/*
 * Plain holder for one entry with server and game fields, each a private String exposed through a
 * getter and setter. Nothing is parsed or checked: every field starts null and keeps whatever text
 * is set.
 */
package com.eldenix.gamebox.domain;

public class NewServerResult {

    private String sid;
    private String servername;
    private String content;
    /**
     * start_time and servestop are plain text, so sorting them as strings is lexical: "10" sorts
     * before "9". A caller that needs time order must convert them first.
     */
    private String start_time;
    private String servestop;
    private String gid;
    private String gametype;
    private String gamename;
    private String android_url;
    private String pic;
    /**
     * gamesize is also text, so any size comparison or arithmetic needs parsing by the caller.
     */
    private String gamesize;
    private String welfare;
    private String apkname;

    /**
     * The getters are not declared in field order; each one simply returns its own field.
     */
    public String getServestop() {
        return servestop;
    }

    public void setServestop(String servestop) {
        this.servestop = servestop;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getGamesize() {
        return gamesize;
    }

    public void setGamesize(String gamesize) {
        this.gamesize = gamesize;
    }

    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGametype() {
        return gametype;
    }

    /**
     * Stores the value as given, with no check against any set of known game types.
     */
    public void setGametype(String gametype) {
        this.gametype = gametype;
    }
}
