/*
 * Lets the user pick male or female and hands the choice back to the calling screen. init reads
 * the incoming "gender" extra to preselect a row, and onClick switches the selection on each row
 * tap; both store the choice in tempGender and show the check icon for the chosen row only.
 * Tapping the right title-bar icon returns tempGender as the "gender" extra with RESULT_OK (1 for
 * male, 0 for female), while the left icon finishes without setting a result.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.view.TitleBarView;

/**
 * 修改性别界面
 * 
 */
public class ClubSelectGenderActivity extends BaseActivity implements View.OnClickListener{
	/** 标题 **/
	private TitleBarView titleBar;
	/**
	 * Holds the current choice from init or the last row tap, and is what right() returns; it
	 * starts at 0, so female is returned if nothing else sets it.
	 */
	private int tempGender = 0;					// 临时选择性别
	private RelativeLayout selectManLayout;		// 男性布局
	private RelativeLayout selectWomanLayout;	// 女性布局
	private ImageView selectManIV;
	private ImageView selectWomanIV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_alert_gender);
		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("性别");
		titleBar.setRightIcon(ClubSelectGenderActivity.this, R.drawable.edit_save);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				Intent intent = new Intent();
				// The caller reads this from the "gender" extra in its onActivityResult.
				intent.putExtra("gender",tempGender);
				setResult(RESULT_OK, intent);
				finish();
			}
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center() {}
		});
	}
	private void init(){
		selectManLayout = (RelativeLayout) findViewById(R.id.selectManLayout);
		selectWomanLayout = (RelativeLayout) findViewById(R.id.selectWomanLayout);
		selectManIV = (ImageView) findViewById(R.id.selectManIV);
		selectWomanIV = (ImageView) findViewById(R.id.selectWomanIV);
		selectManLayout.setOnClickListener(this);
		selectWomanLayout.setOnClickListener(this);
		
		// -1 marks a missing extra. Both 1 and 2 preselect the male row and store 1, and 0
		// preselects female. Any other value, including the -1 default, leaves tempGender at 0 and
		// the icons as the layout defines them.
		int genderInit = getIntent().getIntExtra("gender", -1);
		if(genderInit == 1 || genderInit == 2){
			// 传来的是男性
			tempGender = 1;
			selectManIV.setVisibility(View.VISIBLE);
			selectWomanIV.setVisibility(View.GONE);
		}else if(genderInit == 0){
			// 传来的是女性
			tempGender = 0;
			selectManIV.setVisibility(View.GONE);
			selectWomanIV.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the two row layouts are registered with this listener, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.selectManLayout:	// 选择男
			tempGender = 1;
			selectManIV.setVisibility(View.VISIBLE);
			selectWomanIV.setVisibility(View.GONE);
			break;
		case R.id.selectWomanLayout: // 选择女
			tempGender = 0;
			selectManIV.setVisibility(View.GONE);
			selectWomanIV.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
