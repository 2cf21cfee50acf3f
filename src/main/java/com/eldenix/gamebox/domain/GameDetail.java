/*
 * Wraps one CBean describing a single game: id, name, pic1, apkname, an excerpt, longer content, a
 * fanli string and a list of PhotoBean entries that each hold a url. The outer class only stores
 * the CBean. Callers reach the game fields through getC() and the images through
 * getC().getPhoto(). All accessors are plain getters and setters with no validation.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class GameDetail {

    /**
     * Null until setC is called, so getC().getX() chains throw NullPointerException on an unfilled
     * instance.
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {

        /**
         * All scalar fields are Strings, id included, so numeric comparison or sorting needs
         * parsing.
         */
        private String id;
        private String gamename;
        private String pic1;
        private String apkname;
        private String excerpt;
        private String content;
        private String fanli;
        /**
         * Photo list stays null unless setPhoto is called. The getter returns that same reference,
         * so edits through it change this object.
         */
        private List<PhotoBean> photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getApkname() {
            return apkname;
        }

        public void setApkname(String apkname) {
            this.apkname = apkname;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public void setExcerpt(String excerpt) {
            this.excerpt = excerpt;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFanli() {
            return fanli;
        }

        public void setFanli(String fanli) {
            this.fanli = fanli;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        public void setPhoto(List<PhotoBean> photo) {
            this.photo = photo;
        }

        /**
         * Each photo carries only one url string and nothing else.
         */
        public static class PhotoBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
