/*
 * Holds two path strings for a user head image, path and secpath.
 */
package com.ixtaro.tennis.nb.sm;

public class GetUserHeadDataSM {
	public String path;
	public String secpath;
}
