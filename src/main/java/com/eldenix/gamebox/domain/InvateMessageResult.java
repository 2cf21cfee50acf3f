/*
 * Holds an int a and one CBean with title, excerpt and img strings. Only getters are declared, so
 * the class never writes any field.
 */
package com.eldenix.gamebox.domain;

public class InvateMessageResult {

    /**
     * Primitive int, so it reads 0 when never assigned.
     */
    private int a;
    private CBean c;

    public int getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String title;
        private String excerpt;
        private String img;

        public String getTitle() {
            return title;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getImg() {
            return img;
        }
    }
}
