/*
 * Title bar built from a Context and AttributeSet. It has a left icon, a center title, and a right
 * icon and text, and each forwards its clicks to one TitleBarListener. setRightIcon(Context, int)
 * picks a dp size for each known drawable and places the right icon with fresh RelativeLayout
 * rules. Unknown drawables only swap the image and keep the current layout. Clicks made before
 * setListener is called are dropped.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.utils.DensityUtil;

public class TitleBarView extends FrameLayout implements OnClickListener {
	private ImageView leftIV;
	private TextView centerTV;
	private ImageView rightIV;
	private TextView rightTV;
	private TitleBarListener listener;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// 动态装载布局文件
		inflater.inflate(R.layout.ui_view_titlebar, this);
		// init must follow inflate, so that the four child views exist before they are looked up
		// and wired to this click handler.
		init();
	}

	public void init() {
		leftIV = (ImageView) findViewById(R.id.leftIV);
		centerTV = (TextView) findViewById(R.id.centerTV);
		rightIV = (ImageView) findViewById(R.id.rightIV);
		rightTV = (TextView) findViewById(R.id.rightTV);
		leftIV.setOnClickListener(this);
		centerTV.setOnClickListener(this);
		rightIV.setOnClickListener(this);
		rightTV.setOnClickListener(this);
	}

	public ImageView getRightIV() {
		return rightIV;
	}

	public TextView getRightTV() {
		return rightTV;
	}

	public void setTitle(String title) {
		centerTV.setText(title);
	}

	public void setRightIconVisibility(int visibility) {
		if (rightIV != null) {
			rightIV.setVisibility(visibility);
		}
	}

	public void setRightIcon(Context context, int resid, int width, int hight) {
		// These rules take effect only if rightIV's parent is a RelativeLayout. Width, height and
		// a 15 dp right margin are converted through DensityUtil.dip2px.
		RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, width),
				DensityUtil.dip2px(context, hight));
		LayoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 15.0F), 0);
		LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rightIV.setLayoutParams(LayoutParams);
		rightIV.setImageResource(resid);
	}

	public void setRightIcon(Context context, int resid) {

		// Maps each known drawable to a width and height in dp, e.g. more_icon becomes 40 by 18
		// dp, aligned right and centered vertically.
		switch (resid) {
		case R.drawable.more_icon:
			setRightIcon(context, resid, 40, 18);
			break;
		case R.drawable.send_icon:
			setRightIcon(context, resid, 35, 18);
			break;
		case R.drawable.tennis_court_share:
			setRightIcon(context, resid, 38, 20);
			break;
		case R.drawable.sumbit_icon:
		case R.drawable.load_icon:
		case R.drawable.edit_save:
		case R.drawable.queding_icon:
			setRightIcon(context, resid, 44, 20);

			break;
		case R.drawable.add:
			setRightIcon(context, resid, 20, 20);
			break;
		case R.drawable.to_search_icon:
			setRightIcon(context, resid, 22, 22);
			break;
		case R.drawable.delete_icon:
			setRightIcon(context, resid, 16, 20);
			break;
		// Unlisted drawables keep whatever layout params rightIV already has.
		default:

			setRightIcon(resid);
			break;
		}

	}

	/**
	 * Shows the right text view and sets its text; the icon is untouched.
	 */
	public void setRightText(String rightText) {
		rightTV.setVisibility(View.VISIBLE);
		rightTV.setText(rightText);
	}

	public void setRightIcon(int resid) {
		rightIV.setImageResource(resid);
	}

	public TitleBarListener getListener() {
		return listener;
	}

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftIV:
			if (listener != null) {
				listener.left();
			}
			break;
		case R.id.centerTV:
			if (listener != null) {
				listener.center();
			}
			break;
		case R.id.rightIV:
			if (listener != null) {
				listener.right();
			}
			break;
		// The right text fires the same right() callback as the right icon, so the listener cannot
		// tell the two apart.
		case R.id.rightTV:
			if (listener != null) {
				listener.right();
			}
			break;
		default:
			break;
		}
	}
}
