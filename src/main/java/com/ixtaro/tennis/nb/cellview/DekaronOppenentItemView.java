/*
 * Shows one friend row from a DekaronFriendDataSM. Both constructors run init, which inflates the
 * team item layout into this frame and caches its four child views. bind casts the item, loads the
 * photo, and fills in the name, the level and a gender label followed by the birthdate. data
 * returns the last item passed to bind.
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

public class DekaronOppenentItemView extends FrameLayout{

	private DekaronFriendDataSM model;
	
	private ImageView headPhotoIV;
	
	private TextView friendNameTV;
	
	private TextView abilityIV;
	
	private TextView sexAgeTV;
	
	public DekaronOppenentItemView(Context context) {
		super(context);
		init();
	}
	
	public DekaronOppenentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * The layout is inflated before the findViewById calls because the children exist only after
	 * they are attached to this frame.
	 */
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
		// The level gets an "LV" prefix, so 3 is shown as "LV3".
		abilityIV.setText("LV" + this.model.skillslevel);
		// Gender 0, 1 and 2 pick the female, male or undisclosed label, each followed by two
		// spaces and the birthdate. Any other value leaves the text as it was.
		if(model.gender == 0){
			sexAgeTV.setText("女  " + this.model.birthdate);
		} else if(model.gender == 1){
			sexAgeTV.setText("男  " + this.model.birthdate);
		} else if(model.gender == 2){
			sexAgeTV.setText("保密  " + this.model.birthdate);
		}
	}
	
	public Object data(){
		return model;
	}
}
