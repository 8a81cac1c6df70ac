/*
 * Displays one club search result. The constructor inflates the row layout and finds its two
 * views; bind then loads the club photo as a circular image and sets the club name from a
 * SearchClubDataSM.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.sm.SearchClubDataSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class SearchClubItemView extends FrameLayout {
    private ImageView clubPhotoIV;
    private TextView clubNameTV;

    /**
     * Kept from bind, but nothing else in this class reads it afterwards.
     */
    private SearchClubDataSM model;

    public SearchClubItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_search_club, this);
        initView();
    }

    private void initView() {
        clubPhotoIV = (ImageView) findViewById(R.id.clubPhotoIV);
        clubNameTV = (TextView) findViewById(R.id.clubNameTV);
    }

    public void bind(Object obj) {
        model = (SearchClubDataSM) obj;
        ImageLoaderFactory.displayCircleImage(getContext(), model.photopath, clubPhotoIV);
        clubNameTV.setText(model.name);
    }
}
