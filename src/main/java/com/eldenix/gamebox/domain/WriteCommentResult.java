/*
 * Read-only response with one string b, which WriteCommentsActivity shows as a toast after
 * posting.
 */
package com.eldenix.gamebox.domain;

public class WriteCommentResult {

    private String b;

    public String getB() {
        return b;
    }
}
