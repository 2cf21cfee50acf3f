/*
 * Stand-in for the QQ SDK on a phone without QQ: the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
