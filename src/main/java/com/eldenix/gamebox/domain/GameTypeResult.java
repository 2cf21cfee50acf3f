/*
 * Holds an int a, a string b and a list of CBean entries, each a string id and name pair, all
 * behind plain accessors.
 */
package com.eldenix.gamebox.domain;

import java.util.List;

public class GameTypeResult {

    /**
     * Primitive int, so it reads 0 if setA is never called.
     */
    private int a;
    private String b;
    /**
     * Null until setC; the getter returns the same list it was given.
     */
    private List<CBean> c;

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public List<CBean> getC() {
        return c;
    }

    public void setC(List<CBean> c) {
        this.c = c;
    }

    public static class CBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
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
