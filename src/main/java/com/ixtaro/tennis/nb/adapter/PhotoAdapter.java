/*
 * Shows club photos in a RecyclerView and opens a full-size viewer when one is tapped.
 * onBindViewHolder loads each image path into the holder's ImageView and records the holder's
 * position. The holder's click handler gathers the image paths of the whole list, in order, and
 * starts LookLargeImageActivity with those paths and the recorded position. Although generic, the
 * bind and click code cast every element to ClubPhotoSM.DataBean.PhotosBean.
 */
package com.ixtaro.tennis.nb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.LookLargeImageActivity;
import com.ixtaro.tennis.nb.sm.ClubPhotoSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.ArrayList;

public class PhotoAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context conext;
    private ArrayList<T> mBeans;

    public PhotoAdapter(Context conext, ArrayList<T> mBeans) {
        this.conext = conext;
        this.mBeans = mBeans;
    }

    /**
     * 更新数据
     *
     * @param mBeans
     */
    public void setData(ArrayList mBeans) {
        // Replaces the list reference; a null argument is ignored and the old data stays on
        // screen.
        if (mBeans != null) {
            this.mBeans = mBeans;
            notifyDataSetChanged();
        }
    }

    /**
     * 增加数据
     *
     * @param mBeans
     */
    public void addData(ArrayList mBeans) {
        if (mBeans != null) {
            // Appends into the stored list object itself, which may be the list the caller passed
            // to the constructor.
            this.mBeans.addAll(mBeans);
            notifyDataSetChanged();
        }
    }


    /**
     * 点击查看大图
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivPhoto;
        /**
         * Set on every bind, so after recycling it always holds the row currently shown and not
         * the one the holder was created for.
         */
        private int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.image);
            // The whole row, not just the image, reacts to taps.
            itemView.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mBeans != null) {
                Intent lookLargeIntent = new Intent(conext, LookLargeImageActivity.class);
                ArrayList<String> images = new ArrayList<String>();
                // Builds the full path list in adapter order, so the recorded position also
                // indexes this list; tapping the third photo sends index 2 with all paths.
                for (ClubPhotoSM.DataBean.PhotosBean ava : (ArrayList<ClubPhotoSM.DataBean.PhotosBean>) mBeans) {
                    images.add(ava.imagePath);
                }
                // The viewer receives the image paths under "images" and the tapped index under
                // "imagesIndex".
                lookLargeIntent.putStringArrayListExtra("images", images);
                lookLargeIntent.putExtra("imagesIndex", position);
                conext.startActivity(lookLargeIntent);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the root layout params of ui_item_photo are not
        // resolved against the RecyclerView.
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(conext).inflate(R.layout.ui_item_photo, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        // Throws ClassCastException if the list holds anything other than PhotosBean.
        ClubPhotoSM.DataBean.PhotosBean tabContestSM = (ClubPhotoSM.DataBean.PhotosBean) mBeans.get(position);
        itemViewHolder.setPosition(position);
        ImageLoaderFactory.displayNoRoundedImage(conext, tabContestSM.imagePath, itemViewHolder.ivPhoto);

    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

}
