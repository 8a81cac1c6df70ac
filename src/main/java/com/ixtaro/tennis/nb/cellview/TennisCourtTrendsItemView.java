/*
 * Displays one entry of a tennis court's trends feed. The constructor inflates the item layout
 * into this FrameLayout and caches its child views. bind then fills those views from a
 * TennisCourtTrendsDataSM, choosing between a like icon and a text body by the entry's type.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.TennisCourtTrendsDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class TennisCourtTrendsItemView extends FrameLayout{
	
	private ImageView trendsHeadPhotoIV,trendsGoodIV;
	private TextView trendsUserNameTV,trendsTimeTV,trendsTextTV;

	private TennisCourtTrendsDataSM model;

	public TennisCourtTrendsItemView(Context context) {
		super(context);
		LayoutInflater _inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_inflater.inflate(R.layout.ui_item_tennis_court_trends_news, this);
		initView();
	}
	
	private void initView(){
		trendsHeadPhotoIV = (ImageView)this.findViewById(R.id.trendsHeadPhotoIV);
		trendsGoodIV = (ImageView)this.findViewById(R.id.trendsGoodIV);
		trendsUserNameTV = (TextView)this.findViewById(R.id.trendsUserNameTV);
		trendsTimeTV = (TextView)this.findViewById(R.id.trendsTimeTV);
		trendsTextTV = (TextView)this.findViewById(R.id.trendsTextTV);
	}

	/**
	 * The argument is cast to TennisCourtTrendsDataSM, so any other type throws
	 * ClassCastException. Each branch sets both views' visibility, so rebinding the same view to
	 * an entry of the other type leaves only the correct one showing.
	 */
	public void bind(Object data) {
		model = (TennisCourtTrendsDataSM)data;
		ImageLoaderFactory.displayImage(this.getContext(), model.photo,
				this.trendsHeadPhotoIV);
		trendsUserNameTV.setText(model.nickname);
		trendsTimeTV.setText(model.date);
		// For example, type 0 hides trendsTextTV and shows trendsGoodIV, while type 1 or -1 shows
		// model.text and hides the icon.
		if(model.type == 0){
			trendsTextTV.setVisibility(View.GONE);
			trendsGoodIV.setVisibility(View.VISIBLE);
		}else{
			trendsTextTV.setVisibility(View.VISIBLE);
			trendsGoodIV.setVisibility(View.GONE);
			trendsTextTV.setText(model.text);
		}
	}

}
