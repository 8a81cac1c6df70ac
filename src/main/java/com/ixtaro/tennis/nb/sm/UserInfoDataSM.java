package com.ixtaro.tennis.nb.sm;

public class UserInfoDataSM {
    public String name;     //string	OBJ-	姓名
    public int gender;      //int	OBJ-	性别 OBJ-    0-女      1-男
    public String photo;    //String	OBJ-	照片路径
    /**
     * A String here, unlike the int birthdate in UserHomeInfoDataSM.
     */
    public String birthdate;    //String	OBJ-	出生日期   年龄
    public String skillslevel;  //String	OBJ-	技术等级
    public String playyear; // OBJ-    打球年限
    public String idcardnumber; //String	OBJ-	身份证
    public String nickname; //昵称
    public int skillenable; //认证是否通过
}
