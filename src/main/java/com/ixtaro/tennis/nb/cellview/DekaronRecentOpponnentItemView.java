/*
 * Renders a recent-opponent row whose button starts a challenge. The constructor inflates the
 * layout. init caches the photo, name and level views and makes this view the button's click
 * listener. bind fills them from a DekaronRecentOpponnentDataSM, and onClick opens
 * PushInstantDekatonActivity for the bound user.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.PushInstantDekatonActivity;
import com.ixtaro.tennis.nb.sm.DekaronRecentOpponnentDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class DekaronRecentOpponnentItemView extends FrameLayout implements View.OnClickListener{

	private DekaronRecentOpponnentDataSM model;
	
	private ImageView headPhotoIV;
	
	private TextView nickNameTV;
	
	private TextView abilityTV;
	
	public DekaronRecentOpponnentItemView(Context context) {
		super(context);
		// Inflation happens before init because init looks up children that exist only after the
		// layout is attached.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_dekaron_recent_opponnent, this);
		
		init();
	}
	
	private void init(){
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		abilityTV = (TextView) findViewById(R.id.abilityTV);
		
		findViewById(R.id.toDekaronBtn).setOnClickListener(this);
	}
	
	public void bind(Object data){
		model = (DekaronRecentOpponnentDataSM) data;
		
		ImageLoaderFactory.displayImage(getContext(), this.model.photopath, headPhotoIV);
		nickNameTV.setText(model.nickname);
		abilityTV.setText("LV" + this.model.skillslevel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toDekaronBtn:
			// A tap before any bind finds model null, so the click is ignored and nothing is
			// dereferenced.
			if(this.model != null){
				Intent dekaronIntent = new Intent(getContext(), PushInstantDekatonActivity.class);
				// The opponent's user id and photo path travel to the new screen as extras under
				// these two keys.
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
