/*
 * Describes one page of comments: string a, then a CBean holding two paging counters and the
 * comment entries. Each entry carries its author name, content, avatar and counts as strings, an
 * int mapped from the JSON key super, and a nested flags object of four ints. Every field defaults
 * to null or 0 when its key is missing, so readers check nested objects before use.
 */
package com.eldenix.gamebox.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentsResult {

    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public CBean getC() {
        return c;
    }

    public void setC(CBean c) {
        this.c = c;
    }

    public static class CBean {
        /**
         * Both counters are 0 when absent; nothing here checks that now_page stays within
         * total_page.
         */
        private int now_page;
        private int total_page;
        /**
         * Null, not empty, when no list key arrived.
         */
        private List<ListsBean> lists;

        public int getNow_page() {
            return now_page;
        }

        public void setNow_page(int now_page) {
            this.now_page = now_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        public static class ListsBean {
            private String id;
            private String full_name;
            private String content;
            /**
             * good, number_reply and coin are kept as strings, so any arithmetic or sorting on
             * them needs parsing first, and the caller must handle null and non-numeric text.
             */
            private String good;
            private String number_reply;
            /**
             * createtime is stored as received; nothing here parses it into a date.
             */
            private String createtime;
            private String avatar;
            private String coin;
            /**
             * super is a Java keyword, so Gson maps the JSON key super onto this field through the
             * annotation. Renaming the field is safe, but changing the annotation breaks the
             * mapping.
             */
            @SerializedName("super")
            private int superX;
            /**
             * Null when the entry has no flags object, so readers check it before calling its
             * getters.
             */
            private DataflagBean dataflag;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getFull_name() {
                return full_name;
            }

            public void setFull_name(String full_name) {
                this.full_name = full_name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getGood() {
                return good;
            }

            public void setGood(String good) {
                this.good = good;
            }

            public String getNumber_reply() {
                return number_reply;
            }

            public void setNumber_reply(String number_reply) {
                this.number_reply = number_reply;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCoin() {
                return coin;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public int getSuperX() {
                return superX;
            }

            public void setSuperX(int superX) {
                this.superX = superX;
            }

            public DataflagBean getDataflag() {
                return dataflag;
            }

            public void setDataflag(DataflagBean dataflag) {
                this.dataflag = dataflag;
            }

            public static class DataflagBean {
                /**
                 * Four int flags whose names stand as given. Each reads 0 when absent, so a
                 * missing flag cannot be told apart from a flag sent as 0.
                 */
                private int th;
                private int pl;
                private int qd;
                private int fz;

                public int getTh() {
                    return th;
                }

                public void setTh(int th) {
                    this.th = th;
                }

                public int getPl() {
                    return pl;
                }

                public void setPl(int pl) {
                    this.pl = pl;
                }

                public int getQd() {
                    return qd;
                }

                public void setQd(int qd) {
                    this.qd = qd;
                }

                public int getFz() {
                    return fz;
                }

                public void setFz(int fz) {
                    this.fz = fz;
                }
            }
        }
    }
}
