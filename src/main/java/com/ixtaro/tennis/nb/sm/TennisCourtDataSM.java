package com.ixtaro.tennis.nb.sm;

import java.util.List;

/**
 * subtext is typed as the empty base TennisCourtParentSM, so its fields are reachable only after a
 * cast to a concrete subclass such as TennisCourtDekaronSM. skillslevel, createtime and content
 * start as "", and other text fields start null.
 */
public class TennisCourtDataSM {
	/** 
	 * 信息编号 
	 *            获得用的是long，要传这个参数则传String
	 * */
	public long id;
	/** 
	 * 类别 
	 * 0写文，
	 * 1-10成绩有关 
	 * 11 为俱乐部的约球帖 
	 * 20-100比赛相关 
	 * 100明确为人为的图片
	 * */
	public int type;

	/**
	 * 该比赛的头像。POST时不需要传入
	 * */
	public String photopath;
	/** 
     * "北京"
     * */
	public String skillslevel = "";
	/**
	 * 一个长数字。POST时不需要传入
	 * */
	public long targetid;
	
	/** 评论数组。POST时不需要传入 
	 * @see TennisCourtCommentSM
	 * */
	public List<TennisCourtCommentSM> comments;
    /**
     * 点了赞了的用户ID
     * */
	public List<String> gooduser;
	/** 
    * 发表时间 yyyyMMdd HHmmss
    * */
	public String createtime = "";
    /** 
     * "这是一个测试!"
     * */
	public String content = "";
    /** 
     * "火星"
     * */
	public String title;
	/**
	 * photolist stays null until assigned. Nothing here creates an empty list.
	 */
	public List<String> photolist;
    /** 
    	{"type": "10",  //比赛结果，双打4比零
    	"photopath":"P/20140426/698480cb9018424cb70077619ba5350620140426194113507.png",
        "sport": "双打",
    	"apoint":1,//得分
    	"bpoint":0,
        "teama":{"count":"4","head": "p/20140426/29550adc28c64cb78e79c67b5855694920140426160736838.png",
                    "nick": "我是比赛签名1",
                    "skills": "2.5",
                    "age":"4",
                    "wl":"60%",}, 
    	"teamb":{"count":"3","head": "p/20140426/9cf9c838c96b4724b22c3268bcb4bc7820140426160812555.png",
                    "nick": "我是比赛签名2",
                    "skills": "2.5",
                    "age":"34",
                    "wl":"70%",}, 
        "time": "20140506 153210",
    	"matchtype":"1",
    	"matchid":242,
    	"skillslevel":"初学者"
        }
     */
	public TennisCourtParentSM subtext;
}
