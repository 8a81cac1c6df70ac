/*
 * Response wrapper: code defaults to -1, with token, message and an equipment list.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 品牌装备类型
 * 
 *
 */
public class BrandTypeSM {
    public int code = -1;
    public String token;
    public String message;
    public BrandTypeListSM data;
}
