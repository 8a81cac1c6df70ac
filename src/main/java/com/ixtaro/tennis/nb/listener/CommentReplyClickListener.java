/*
 * Callback for a reply click, given item position, sub-item position and view.
 */
package com.ixtaro.tennis.nb.listener;

import android.view.View;

/**
 * 回复评论点击监听
 *
 */

public interface CommentReplyClickListener {
    void replyComment(int position, int subPosition, View v);
}
