/*
 * Carries only the server's code, starting at -1, and its message for a published free match.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * Answer to creating a club free match.
 */
public class ContestPublishSM {
    private int code = -1;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
