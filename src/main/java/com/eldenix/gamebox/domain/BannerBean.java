/*
 * Serializable type with no fields; the fixed serialVersionUID keeps the stream version stable.
 */
package com.eldenix.gamebox.domain;

import java.io.Serializable;

public class BannerBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
