package com.ixtaro.tennis.nb.sm;

/**
 * id and senduserid are longs. remarks stays null when the payload gives none, as in the sample.
 */
public class MailBoxDataSM {
	public long id;// "id": 200020, (int)
	public int msgtype;// "msgtype": 0, (int)>0:邮箱消息 0:询问消息'
	public String title;// "title": "是否同意？", (String)
	public long senduserid;// "senduserid": 0, (int)
	public String sendusername;// "sendusername": "", (String)
	/**
	 * createtime is a 14-digit yyyyMMddHHmmss string, e.g. "20140321101112". It is kept unparsed.
	 */
	public String createtime;// "createtime": "20140321101112", (String)
	public int status;// "status": 1, (int)-1、删除 0、已发 1、已接收 ‘
	public MailBoxDataRemarksSM remarks;// "remarks": null, ////{"id": 200020,"roomId": "123456","content": "left"}}（String，若数据为json串则匹配相应的实体类，若数据为普通文本则在content属性中详细内容） (String)
	public String content;// "content": "club.id1189", (String)
}
