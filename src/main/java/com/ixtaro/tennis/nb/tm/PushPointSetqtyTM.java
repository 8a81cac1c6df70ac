package com.ixtaro.tennis.nb.tm;

public class PushPointSetqtyTM {
    /**
     * The digit is the set number; a and b are the players, and x is the tiebreak.
     */
    public String apoint1;// 盘的比分数据   A选手第一盘比分
    public String apoint2;// 盘的比分数据   A选手第二盘比分
    public String apoint3;// 盘的比分数据   A选手第三盘比分
    public String bpoint1;// 盘的比分数据   B选手第一盘比分
    public String bpoint2;// 盘的比分数据   B选手第二盘比分
    public String bpoint3;// 盘的比分数据   B选手第三盘比分
    public String xpoint1;// 盘的比分数据   选手第一盘抢十
    public String xpoint2;// 盘的比分数据   选手第二盘抢十
    public String xpoint3;// 盘的比分数据   选手第三盘抢十
}
