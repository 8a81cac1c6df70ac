/*
 * Shows one challenge record and, for invitations the current user received, lets them accept or
 * refuse. bind casts the item to DekaronDataSM and compares its creator with the logon name kept
 * by UserTokenKeeper to tag the name as sent or received. It then fills time and place with a
 * fallback text and picks either the status badge or the operate buttons. Clicks on the info area
 * open DekaronDetailActivity. Accept and refuse are handed to the listener set through
 * setListener.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.DekaronDetailActivity;
import com.ixtaro.tennis.nb.listener.DekaronRecordItemClickListener;
import com.ixtaro.tennis.nb.sm.DekaronDataSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

public class DekaronRecordItemView extends FrameLayout implements View.OnClickListener{

	private DekaronDataSM model;
	
	private ImageView headPhotoIV;
	private ImageView dekaronAcceptIV;
	
	private LinearLayout dekaronOperateLayout;
	
	private TextView nickNamesTV;
	private TextView timeTV;
	private TextView dekaronAddressTV;
	
	/**
	 * Optional; when it is null, accept and refuse taps do nothing.
	 */
	private DekaronRecordItemClickListener listener;
	
	public DekaronRecordItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_dekaron_record, this);
		
		init();
	}
	
	private void init(){
		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		dekaronAcceptIV = (ImageView) findViewById(R.id.dekaronAcceptIV);
		
		dekaronOperateLayout = (LinearLayout) findViewById(R.id.dekaronOperateLayout);
		
		nickNamesTV = (TextView) findViewById(R.id.nickNamesTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		dekaronAddressTV = (TextView) findViewById(R.id.dekaronAddressTV);
		
		findViewById(R.id.dekaronInfoLayout).setOnClickListener(this);
		findViewById(R.id.refuseTV).setOnClickListener(this);
		findViewById(R.id.acceptTV).setOnClickListener(this);
	}
	
	public void bind(Object data){
		model = (DekaronDataSM) data;
		
		// The user is read again on every bind. createuser must be non-null because equals is
		// called on it.
		UserSM user = UserTokenKeeper.readTokenKeeper(getContext());
		if(model.createuser.equals(user.logonname)){
			nickNamesTV.setText(String.format("[我约]%s", model.nickname));
		} else {
			nickNamesTV.setText(String.format("[约我]%s", model.nickname));
		}
		
		ImageLoaderFactory.displayImage(getContext(), this.model.photopath, headPhotoIV);
		// Booking time shows date and time separated by a space; an empty or null date gives the
		// unknown-time text.
		if(!TextUtils.isEmpty(model.bookdate)){
			timeTV.setText("时间：" + model.bookdate + " " + model.booktime);
		} else {
			timeTV.setText("时间：未知");
		}
		
		if(!TextUtils.isEmpty(model.address)){
			dekaronAddressTV.setText(String.format("地点：%s", model.address));
		} else {
			dekaronAddressTV.setText("地点：未知");
		}
		
		// Visibility is reset on each bind so a reused row does not keep the buttons or badge of
		// its previous item.
		dekaronOperateLayout.setVisibility(View.GONE);
		dekaronAcceptIV.setVisibility(View.VISIBLE);
		// Status is compared with the constant first, so a null status falls to the last branch
		// and hides the badge. For status "0" the creator sees the waiting badge while the other
		// side gets the accept and refuse buttons in its place.
		if("0".equals(model.status)){
			if(model.createuser.equals(user.logonname)){
				dekaronAcceptIV.setImageResource(R.drawable.dekaron_wait_accept);
			} else {
				dekaronAcceptIV.setVisibility(View.GONE);
				dekaronOperateLayout.setVisibility(View.VISIBLE);
			}
		} else if("1".equals(model.status)){
			dekaronAcceptIV.setImageResource(R.drawable.dekaron_wait_sumbit);
		} else if("2".equals(model.status)){
			dekaronAcceptIV.setImageResource(R.drawable.dekaron_wait_commit);
		} else if("3".equals(model.status)){
			dekaronAcceptIV.setImageResource(R.drawable.dekaron_ok);
		} else {
			dekaronAcceptIV.setVisibility(View.GONE);
		}
	}
	
	public Object data(){
		return model;
	}

	public DekaronRecordItemClickListener getListener() {
		return listener;
	}

	public void setListener(DekaronRecordItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dekaronInfoLayout:
			Intent detailIntent = new Intent(getContext(), DekaronDetailActivity.class);
			// Only the record id is passed to the detail screen, under the key "dekaronid".
			detailIntent.putExtra("dekaronid", model.id);
			getContext().startActivity(detailIntent);
			break;
		case R.id.refuseTV:
			if(listener != null){
				// This view is passed so the listener can read the record back through data() and
				// act on this row.
				listener.refuse(this);
			}
			break;
		case R.id.acceptTV:
			if(listener != null){
				listener.accept(this);
			}
			break;

		default:
			break;
		}
	}
}
