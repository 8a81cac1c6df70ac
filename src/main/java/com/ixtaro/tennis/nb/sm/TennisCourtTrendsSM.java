/*
 * Response envelope whose data field holds a court-trends list; code holds -1 until a parsed value
 * replaces it.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 球场动态
 */
public class TennisCourtTrendsSM {
    public int code = -1;
    public String token;
    public String message;
    public TennisCourtTrendsListSM data;
}
