/*
 * Serializable holder for a list of recommended games, where each Bean carries a pic1 string,
 * name, welfare text, game id and a fuli string list.
 */
package com.eldenix.gamebox.domain;

import java.io.Serializable;
import java.util.List;

public class RecommendedGameBean implements Serializable {

    /**
     * Null until setData is called; getData hands back this same list reference.
     */
    private List<Bean> data;

    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * All fields are set once in the constructor; there are no setters, only getters.
     */
    public static class Bean implements Serializable {
        private String pic1;
        private String gamename;
        private String welfare;
        private String gameId;
        private List<String> fuli;

        public Bean(String pic1, String gamename, String welfare, String gameId, List<String> fuli) {
            this.pic1 = pic1;
            this.gamename = gamename;
            this.welfare = welfare;
            this.gameId = gameId;
            this.fuli = fuli;
        }

        public String getPic1() {
            return pic1;
        }

        public String getGamename() {
            return gamename;
        }

        public String getWelfare() {
            return welfare;
        }

        public String getGameId() {
            return gameId;
        }

        public List<String> getFuli() {
            return fuli;
        }
    }
}
