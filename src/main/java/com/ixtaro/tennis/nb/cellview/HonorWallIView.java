/*
 * Shows one trophy or medal image picked from a local drawable table by item type and ranking, and
 * opens the prize detail screen when the image is tapped. bind stores the prize and the type that
 * onClick later sends, so a tap before a successful bind does nothing.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.HonorWallDetailActivity;
import com.ixtaro.tennis.nb.sm.HonorWallSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

/**
 * 功能描述: 奖杯view
 */
public class HonorWallIView extends FrameLayout implements View.OnClickListener {
    private ImageView imageView; // 奖杯图
    private HonorWallSM.DataBean.PrizeBean creditsEntity = null; //奖杯数据

    /**
     * The row index is the item type passed to bind. For rows 0 and 1 the column is ranking minus
     * one. Row 2 holds a single image used for any ranking.
     */
    private int[][] Imgs = {{R.drawable.trophy, R.drawable.trophyyin, R.drawable.trophyt},
            {R.drawable.goldmedal, R.drawable.silverbrand, R.drawable.bronzemedal},
            {R.drawable.prizes}};
    /**
     * -1 means no bind has happened yet, and onClick checks it before building the intent.
     */
    private int mItemType = -1;

    public HonorWallIView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.ui_item_honor_trophy, this);  //加载布局
        init();
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.item_img);
        imageView.setOnClickListener(this);
    }

    public void bind(HonorWallSM.DataBean.PrizeBean data,int itemType) {
        if (data != null) {
            creditsEntity = data;
            mItemType = itemType;
            // Type 2 ignores the ranking because its row has one entry. For types 0 and 1 the
            // ranking must be 1 to 3; for example, type 1 with ranking 2 picks Imgs[1][1]. Null
            // data leaves the previous image and state as they were.
            if(itemType == 2){
                ImageLoaderFactory.displayLocalImage(getContext(),Imgs[itemType][0],imageView);
            }else{
                ImageLoaderFactory.displayLocalImage(getContext(), Imgs[itemType][data.getRanking()-1], imageView);
            }
        }
    }

    public Object getData() {
        return creditsEntity;
    }

    @Override
    public void onClick(View view) {
        if (mItemType == -1 || creditsEntity == null) return;

        switch (view.getId()) {
            case R.id.item_img:
                Intent intent = new Intent(getContext(),HonorWallDetailActivity.class);
                intent.putExtra("ItemType",mItemType);
                intent.putExtra("creditid",""+creditsEntity.getId());
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
