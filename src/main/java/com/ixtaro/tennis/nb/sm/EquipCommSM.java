/*
 * Holds one comment on an equipment item: ids, target id and type, content, creation time and the
 * commenter's profile fields.
 */
package com.ixtaro.tennis.nb.sm;

public class EquipCommSM {
	public int id;
	public int account;
	public int targetid;
	public int targettype;
	public int skillslevel;
	public String content;
	public String createtime;
	public String nickname;
	public String photopath;
	public int gender;

}
