/*
 * Renders one comment line as clickable rich text. setContent builds a spannable from the author
 * name, an optional reply target and the body, swaps emoticon codes through Xiao8Emoticon, and
 * hands touches to a CircleMovementMethod. A tap that the movement method passes through goes to
 * the CommentReplyClickListener set by setListener, so the listener must be set before the user
 * can tap.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.CommentReplyClickListener;
import com.ixtaro.tennis.nb.sm.TennisCourtCommentSM;
import com.ixtaro.tennis.nb.spannable.CircleMovementMethod;
import com.ixtaro.tennis.nb.spannable.NameClickListener;
import com.ixtaro.tennis.nb.spannable.NameClickable;
import com.garrotor.api.utils.Xiao8Emoticon;

/**
 * 评论面板
 */
public class CommentItemView extends FrameLayout implements View.OnClickListener {
    private TennisCourtCommentSM content;
    private View parentView;
    private TextView commentContentTV;
    private CommentReplyClickListener listener;

    CircleMovementMethod circleMovementMethod;
    private Xiao8Emoticon emoticon;

    public CommentItemView(Context context, View parentView) {
        super(context);
        // Kept only so callers can read it back through getParentView.
        this.parentView = parentView;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_item_comment, this);
        commentContentTV = (TextView) findViewById(R.id.commentContentTV);
        // Shared by every setContent call on this view; its pass-through flag decides whether a
        // tap counts as a reply tap.
        circleMovementMethod = new CircleMovementMethod(R.color.name_selector_color, R.color.test_selector_color);
        emoticon = new Xiao8Emoticon(getContext());
    }

    public Object getContent() {
        return content;
    }

    /**
     * Type 1 marks a reply: nickname "A", username "B" and content "hi" give "A 回复 B: hi", while
     * type 0 gives "A: hi". An empty username also drops the reply part.
     */
    public void setContent(Object data) {
        content = (TennisCourtCommentSM) data;
        String toReplyName = "";
        if (content.type == 1) {
            toReplyName = content.username;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Position 0 tags the author name span and position 1 tags the reply target span; both are
        // passed on to NameClickable.
        builder.append(setClickableSpan(content.nickname, content.account, 0));
        if (!TextUtils.isEmpty(toReplyName)) {
            builder.append(" 回复 ");
            builder.append(setClickableSpan(toReplyName, content.userid, 1));
        }
        builder.append(": ");
        String contentBodyStr = content.content;
        builder.append(contentBodyStr);
        commentContentTV.setText(emoticon.replace(builder));
        commentContentTV.setMovementMethod(circleMovementMethod);
        commentContentTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when circleMovementMethod reports that the touch should pass to the
                // text view. The listener then receives the comment type, 0 and this view.
                if (circleMovementMethod.isPassToTv()) {
                    listener.replyComment(content.type, 0, CommentItemView.this);
                }
            }
        });
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, String itemId, int position) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        // The span covers the whole name, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended before
        // or after it out of the clickable range.
        subjectSpanText.setSpan(new NameClickable(new NameClickListener(subjectSpanText, itemId),position), 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    public View getParentView() {
        return parentView;
    }

    public CommentReplyClickListener getListener() {
        return listener;
    }

    public void setListener(CommentReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
