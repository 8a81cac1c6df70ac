/*
 * Post subtype of TennisCourtParentSM that carries only a skill-level string.
 */
package com.ixtaro.tennis.nb.sm;

public class TennisCourtOneDekaronSM extends TennisCourtParentSM {
	 /** 
	    * 技术水平
	    * */
	public String skillslevel;

}
