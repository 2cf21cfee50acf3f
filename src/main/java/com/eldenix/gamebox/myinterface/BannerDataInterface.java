/*
 * Read-only contract: two string getters that a banner data item implements, with no setters.
 */
package com.eldenix.gamebox.myinterface;

public interface BannerDataInterface {
    String getUrlContent();
    String getGameIdContent();
}
