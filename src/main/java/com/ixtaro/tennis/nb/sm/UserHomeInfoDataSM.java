package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class UserHomeInfoDataSM {
    public String userid;
    public String nickname;
    public String photopath;
    public int point;           //积分排名
    /**
     * singlerank is a String while doublerank is an int, so read each by its own type.
     */
    public String singlerank;   //单打排名
    public int doublerank;      //双打排名
    public int clubqty;         //俱乐部数量
    public int equipqty;        //维修设备数量
    public int skillspoint;     //评分
    public String skillslevel;  //等级
    public FeatsDataSM currentMatch;//当前比赛对象

    public int doublematch;     //双打场次
    public int doublewin;       //双打获胜场次
    public int singlematch;     //单打场次
    public int singlewin;       //单打获胜场次
    public int publicmatch;     //公开赛
    public ArrayList<FeatsDataSM> matchs;                  //参与的比赛列表
    public int playyear;         //打球年
    public int gender;        //性别
    /**
     * An int here holding age, unlike the String birthdate in UserInfoDataSM.
     */
    public int birthdate;     //年龄
}
