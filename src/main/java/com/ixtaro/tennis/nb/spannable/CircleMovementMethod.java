/*
 * Replaces a TextView's default link handling so that a pressed ClickableSpan shows a pressed
 * background, or the whole TextView does when no span is under the finger. A press starts on
 * ACTION_DOWN, where findSpan picks the span and the press state is stored in fields. ACTION_UP or
 * ACTION_CANCEL fires the span's click if the finger is still on it, then clear undoes the
 * highlight. isPassToTv lets the TextView's own click handler know whether the latest press missed
 * all spans.
 */
package com.ixtaro.tennis.nb.spannable;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文字的点击处理: 按下的 ClickableSpan 加背景色, 没按到 span 时 TextView 加背景色,
 * 并由 isPassToTv() 告诉 TextView 的点击事件这次点击是否落在所有 span 之外
 */
public class CircleMovementMethod extends LinkMovementMethod {
    private int textBgColorRes;     //TextView 按下时的背景色
    private int spanBgColorRes;     //span 按下时的背景色
    private ClickableSpan touchedSpan;
    private BackgroundColorSpan spanBg;
    /**
     * The TextView's background, saved on a press outside spans so that clear can put it back.
     */
    private Drawable textBg;
    private boolean textPressed;
    /**
     * True before any touch, so a click read before the first ACTION_DOWN counts as outside all
     * spans.
     */
    private boolean isPassToTv = true;

    public CircleMovementMethod(int textBgColorRes, int spanBgColorRes) {
        this.textBgColorRes = textBgColorRes;
        this.spanBgColorRes = spanBgColorRes;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchedSpan = findSpan(widget, buffer, event);
            // Set on every press, so isPassToTv reflects the latest ACTION_DOWN rather than an
            // older one.
            isPassToTv = touchedSpan == null;
            if (touchedSpan != null) {
                spanBg = new BackgroundColorSpan(ContextCompat.getColor(widget.getContext(), spanBgColorRes));
                // EXCLUSIVE_EXCLUSIVE keeps the highlight from growing if text is inserted at its
                // ends while pressed.
                buffer.setSpan(spanBg, buffer.getSpanStart(touchedSpan), buffer.getSpanEnd(touchedSpan),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textBg = widget.getBackground();
                textPressed = true;
                widget.setBackgroundColor(ContextCompat.getColor(widget.getContext(), textBgColorRes));
            }
            // Returning false when no span was hit lets the touch reach the TextView's own click
            // handling.
            return touchedSpan != null;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ClickableSpan span = touchedSpan;
            // Fires only on ACTION_UP, and only if the finger is still over the same span, so
            // sliding off before lifting cancels the click.
            if (span != null && action == MotionEvent.ACTION_UP && findSpan(widget, buffer, event) == span) {
                span.onClick(widget);
            }
            // Runs on both UP and CANCEL, so the highlight does not stay after the gesture ends.
            clear(widget, buffer);
            return span != null;
        }
        // Other actions, such as ACTION_MOVE, go to LinkMovementMethod's handling.
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Undoes whichever highlight ACTION_DOWN set and resets touchedSpan, so the next press starts
     * fresh.
     */
    private void clear(TextView widget, Spannable buffer) {
        if (spanBg != null) {
            buffer.removeSpan(spanBg);
            spanBg = null;
        }
        if (textPressed) {
            widget.setBackgroundDrawable(textBg);
            textPressed = false;
            textBg = null;
        }
        touchedSpan = null;
    }

    /**
     * 触点下的 ClickableSpan, 没有时为 null
     */
    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Turns the touch into layout coordinates by subtracting padding and adding scroll. For
        // example, a touch at x 50 with 16 left padding and no scroll gives 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character even past the line's end. A touch
        // to the right of short text is rejected here so it does not hit the last span.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        // Where spans overlap at that offset, the first one returned wins.
        return links.length > 0 ? links[0] : null;
    }
}
