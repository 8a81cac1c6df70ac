/*
 * Response envelope for a version check; code holds -1 until a parsed value replaces it.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 新版本返回结果信息
 */
public class UpdateVersionResultSM {
    public int code = -1;
    public String token;
    public String message;
    public UpdateVersionDataSM data;

}
