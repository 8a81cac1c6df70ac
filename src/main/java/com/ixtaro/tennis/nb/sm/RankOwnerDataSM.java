package com.ixtaro.tennis.nb.sm;

/**
 * The win ratio is not stored. Derive it as winqty / matchqty, e.g. 6 of 10 is 60%, and guard a
 * matchqty of 0.
 */
public class RankOwnerDataSM {
	public int matchqty;// 赛事数量
	public int winqty;// 获胜赛事数量
	public String skillslevel;// 当前用户的技术水平
	public int rank;// 当前用户的排名
}
