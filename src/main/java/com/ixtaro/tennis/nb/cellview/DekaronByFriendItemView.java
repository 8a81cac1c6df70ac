/*
 * Shows one friend as a challenge candidate with photo, nickname and level. Its button opens the
 * instant challenge screen with that friend's id and photo path as the opponent.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.PushInstantDekatonActivity;
import com.ixtaro.tennis.nb.sm.DekaronFriendDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class DekaronByFriendItemView extends FrameLayout implements
		View.OnClickListener {

	private ImageView headPhotoIV;
	private TextView nickNameTV;
	private TextView abilityTV;
	private Button toDekaronBtn;


	public DekaronByFriendItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_dekaron_by_friend, this);
		init();
	}

	
	private void init(){
		
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		abilityTV = (TextView) findViewById(R.id.abilityTV);
		toDekaronBtn = (Button) findViewById(R.id.toDekaronBtn);

		toDekaronBtn.setOnClickListener(this);
	}

	/**
	 * The cast is unchecked, so null or another type throws before any view is set. The level is
	 * prefixed with LV, e.g. 4 shows as LV4.
	 */
	public void bind(Object data) {
		model = (DekaronFriendDataSM) data;
		ImageLoaderFactory.displayImage(getContext(),model.photopath,headPhotoIV);
		nickNameTV.setText(model.nickname);
		abilityTV.setText("LV"+model.skillslevel);
	}

	private DekaronFriendDataSM model;

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.toDekaronBtn:
			// The button does nothing until bind has stored a record.
			if(model!=null) {
				Intent dekaronIntent = new Intent(getContext(), PushInstantDekatonActivity.class);
				// Both extras come from the bound record, so the challenge screen receives the
				// same friend this row shows.
				dekaronIntent.putExtra("oppenent1ID",model.userid);
				dekaronIntent.putExtra("oppenent1HeadPhoto",model.photopath);
				getContext().startActivity(dekaronIntent);
			}
			break;

		default:
			break;
		}
	}

}
