package com.ixtaro.tennis.nb.tm;

public class PushDekaronTM {
    public String year = "";        //年
    public String month = "";        //月
    public String day = "";          //日
    public String time = "";         //时间段
    public String address = "";      //地址
    /**
     * playCount defaults to "1"; the date parts and the time slot are separate strings.
     */
    public String playCount = "1"; //场数
    public int dekaronType;         //挑战约架类型   单打双打
    public String teamID = "";       //我方的ID
    public String teamHeadPhoto = "";       //我方的头像
    /**
     * There are two opponent slots; dekaronType picks singles or doubles.
     */
    public String oppenent1ID = "";         //约架方的ID
    public String oppenent1HeadPhoto = "";         //约架方的头像
    public String oppenent2ID = "";         //约架方的ID
    public String oppenent2HeadPhoto = "";         //约架方的头像
}
