/*
 * Read-only contract of four string getters that a recommended game entry implements.
 */
package com.eldenix.gamebox.myinterface;

public interface RecommendGameInterface {
    String getGameNameContent();
    String getImageUrlContent();
    String getGameIdContent();
    String getWelfareContent();
}
