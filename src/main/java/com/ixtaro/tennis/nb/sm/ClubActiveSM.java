/*
 * Response wrapper whose code starts at -1, holding message, token and the activity list.
 */
package com.ixtaro.tennis.nb.sm;

/**场地活动
 * 场地比赛
 * 场地种子赛
 * 
 *
 */

public class ClubActiveSM {
    public int code = -1;
    public String message;
    public String token;
    public ClubActiveListSM data;
}
