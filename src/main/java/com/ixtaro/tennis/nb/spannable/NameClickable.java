/*
 * Draws a name span in the app's name colour without an underline. When clicked, it passes the
 * position stored at construction to the ISpanClick listener rather than anything about the touch.
 */
package com.ixtaro.tennis.nb.spannable;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixtaro.tennis.nb.MyApplication;
import com.ixtaro.tennis.nb.R;

/**
 * 名字的点击 span: 名字颜色, 没有下划线, 点击交给 ISpanClick
 */
public class NameClickable extends ClickableSpan {
    private final ISpanClick mListener;
    private int mPosition;

    public NameClickable(ISpanClick l, int position) {
        mListener = l;
        mPosition = position;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(mPosition);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Reads the colour through the application instance, so it does not depend on the widget's
        // own context.
        ds.setColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.name_text_color));
        ds.setUnderlineText(false);
    }
}
