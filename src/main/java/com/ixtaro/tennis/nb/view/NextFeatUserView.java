/*
 * Compact user card. The constructor inflates its layout into itself and caches the photo,
 * nickname and level views. bind then fills them from a head image URL, a nickname and an ability
 * string. There is only a Context constructor, so the view is created in code, not from XML.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class NextFeatUserView extends FrameLayout {

	private ImageView userPhotoIV;
	private TextView nickNameTV;
	private TextView abilityTV;

	public NextFeatUserView(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_view_next_feat_user, this);
		// Must follow inflate, or findViewById finds no children and bind fails on null views.
		initView();
	}

	private void initView() {
		userPhotoIV = (ImageView) findViewById(R.id.userPhotoIV);
		nickNameTV = (TextView) findViewById(R.id.nickNameTV);
		abilityTV = (TextView) findViewById(R.id.abilityTV);
	}

	public void bind(String headUrl, String nickname, String ability) {
		ImageLoaderFactory.displayImage(getContext(), headUrl, userPhotoIV);
		nickNameTV.setText(nickname);
		// Prefixes the level, so "5" shows as LV5.
		abilityTV.setText("LV" + ability);
	}
}
