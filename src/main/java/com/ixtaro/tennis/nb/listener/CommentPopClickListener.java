/*
 * Callback that receives a content string when a comment popup is clicked.
 */
package com.ixtaro.tennis.nb.listener;

public interface CommentPopClickListener {
	public void commentPopClick(String content);
	
}
