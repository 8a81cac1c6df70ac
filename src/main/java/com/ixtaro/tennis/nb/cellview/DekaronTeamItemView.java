/*
 * Fills a friend row from a DekaronFriendDataSM using the shared team item layout. Both
 * constructors call init, which inflates it and caches the photo, name, level and gender-age
 * views. bind sets those views from the item, and data hands back the bound item.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.DekaronFriendDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class DekaronTeamItemView extends FrameLayout{

	private DekaronFriendDataSM model;
	
	private ImageView headPhotoIV;
	
	private TextView friendNameTV;
	
	private TextView abilityIV;
	
	private TextView sexAgeTV;
	
	public DekaronTeamItemView(Context context) {
		super(context);
		init();
	}
	
	public DekaronTeamItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_dekaron_team, this);
		
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		friendNameTV = (TextView) findViewById(R.id.friendNameTV);
		abilityIV = (TextView) findViewById(R.id.abilityIV);
		sexAgeTV = (TextView) findViewById(R.id.sexAgeTV);
	}
	
	public void bind(Object data){
		model = (DekaronFriendDataSM) data;
		
		ImageLoaderFactory.displayImage(getContext(), this.model.photopath, headPhotoIV);
		friendNameTV.setText(model.nickname);
		// The level is set as it is, with no prefix added.
		abilityIV.setText(this.model.skillslevel);
		// Gender 1 or 2 gets the male label and every other value gets the female one, each
		// followed by a single space and the birthdate.
		if(model.gender == 1 || model.gender == 2){
			sexAgeTV.setText("男 " + this.model.birthdate);
		} else {
			sexAgeTV.setText("女 " + this.model.birthdate);
		}
	}
	
	public Object data(){
		return model;
	}
}
