/*
 * Shows a row with a photo, a nickname and a challenge button. The constructor inflates the
 * layout. init caches the views and makes this view the button's listener. bind fills photo and
 * name from a DekaronRockDataSM, and onClick starts PushInstantDekatonActivity with the bound
 * user's id and photo path.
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
import com.ixtaro.tennis.nb.sm.DekaronRockDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class DekaronRockItemView extends FrameLayout implements View.OnClickListener{

	private DekaronRockDataSM model;
	
	private ImageView headPhotoIV;
	
	private TextView nickNameTV;
	
	private Button toDekaronBtn;
	
	public DekaronRockItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflation comes before init because init looks up children that exist only after the
		// layout is attached.
		inflater.inflate(R.layout.ui_item_dekaron_rock, this);
		
		init();
	}
	
	private void init(){
		
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		toDekaronBtn = (Button) findViewById(R.id.toDekaronBtn);
		
		toDekaronBtn.setOnClickListener(this);
	}
	
	public void bind(Object data){
		model = (DekaronRockDataSM) data;
		
		ImageLoaderFactory.displayImage(getContext(), this.model.photopath, headPhotoIV);
		nickNameTV.setText(model.nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toDekaronBtn:
			// Taps before the first bind find model null and are ignored.
			if(this.model != null){
				Intent dekaronIntent = new Intent(getContext(), PushInstantDekatonActivity.class);
				// The same two extra keys carry the user id and photo path to the challenge
				// screen.
				dekaronIntent.putExtra("oppenent1ID", this.model.userid);
				dekaronIntent.putExtra("oppenent1HeadPhoto", this.model.photopath);
				getContext().startActivity(dekaronIntent);
			}
			
			break;

		default:
			break;
		}
	}
}
