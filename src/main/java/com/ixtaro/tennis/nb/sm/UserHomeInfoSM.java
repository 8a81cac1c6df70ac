/*
 * Response envelope carrying a user's home-page data; code holds -1 until a parsed value replaces
 * it.
 */
package com.ixtaro.tennis.nb.sm;

public class UserHomeInfoSM {
    public int code = -1;
    public String token;
    public String message;
    public UserHomeInfoDataSM data;
}
