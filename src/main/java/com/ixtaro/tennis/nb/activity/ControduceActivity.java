/*
 * Shows a club's contact details passed in the "club" intent extra. initview binds five TextViews
 * and fills four of them with a label plus the club's value, using a placeholder when the value is
 * null or empty. The description uses a fallback sentence only when it is null. If the extra is
 * absent, the views keep their layout text.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.ClubDetailDataSM;

/**
 * 联系方式
 *
 */
public class ControduceActivity extends Activity {
    private TextView tvAddress,tvPerson,tvPhone,tvDes,tvDistrict;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_controduce);
		initview();
	}
	private void initview() {

		tvDistrict = (TextView) findViewById(R.id.district);
		tvAddress = (TextView) findViewById(R.id.address);
		tvPerson = (TextView) findViewById(R.id.contact_person);
		tvPhone = (TextView) findViewById(R.id.contact_phone);
		tvDes = (TextView) findViewById(R.id.description);
		Intent intent=getIntent();
		ClubDetailDataSM Club = (ClubDetailDataSM) intent.getSerializableExtra("club");
		 if(Club!=null){
		     // Empty and null strings both get the placeholder, so a blank field never shows a
		     // bare label.
		     tvDistrict.setText("所属区域："+(Club.ownership==null||"".equals(Club.ownership)?"暂无":Club.ownership));
		     tvAddress.setText("联系地址："+(Club.address==null||"".equals(Club.address)?"暂无":Club.address));
			 tvPerson.setText("联系人:"+(Club.contact==null||"".equals(Club.contact)?"暂无":Club.contact));
			 tvPhone.setText("联系方式："+(Club.mobile==null||"".equals(Club.mobile)?"暂无":Club.mobile));
			 // Only null is checked here, so an empty description shows as blank text.
			 tvDes.setText(Club.description==null?"8哥通知：这个俱乐部很忙，简介Ta都省了":Club.description);
		 }
	}



}
