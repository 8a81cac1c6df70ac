/*
 * Callback that a clickable span invokes, receiving an int code.
 */
package com.ixtaro.tennis.nb.spannable;

/**
 * SpannableString 点击会跳转的接口
 */
public interface ISpanClick {
    void onClick(int code);
}
