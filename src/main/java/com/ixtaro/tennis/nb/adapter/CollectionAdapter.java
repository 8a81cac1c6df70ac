/*
 * Shows a user's collection entries in a list, inflating one row layout per recycled view and
 * filling in its icon, title and time. Each row's ViewHolder also acts as the row's click and
 * long-click listener, and it remembers the position it was last bound to so the handlers act on
 * the right entry after recycling. A tap opens ClubProjectDetailActivity with the entry's id,
 * title, icon and link as string extras. A long press shows a two-button dialog whose confirm
 * button passes the entry to UserCollectionActivity.deleteCollection.
 */
package com.ixtaro.tennis.nb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.ClubProjectDetailActivity;
import com.ixtaro.tennis.nb.activity.UserCollectionActivity;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.OperateDialogListener;
import com.ixtaro.tennis.nb.sm.CollectionSM;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    private List<CollectionSM.DataBean.CollectionsBean> lists;
    private Activity activity;

    public CollectionAdapter(Activity activity, List<CollectionSM.DataBean.CollectionsBean> lists) {
        this.activity = activity;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CollectionSM.DataBean.CollectionsBean collectionSM = lists.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with no parent, so the row is not attached here. The holder is stored as
            // the view's tag so it can be reused.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_collection, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Recycled rows carry their holder in the tag, which avoids repeating the findViewById
            // lookups.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Must run on every bind, because a holder outlives any one row position and its handlers
        // read the entry through this index. For example, a view moved from row 7 to row 2 then
        // acts on entry 2.
        viewHolder.setParentId(position);

        // The image load is skipped when the icon is null or empty.
        if (collectionSM.getLinkicon() != null && !"".equals(collectionSM.getLinkicon())) {
            ImageLoaderFactory.displayNoRoundedImage(parent.getContext(), collectionSM.getLinkicon(), viewHolder.ivPhoto);
        }
        // Concatenating with "" turns the value into its text form for setText.
        viewHolder.tvTitle.setText("" + collectionSM.getLinktitle());
        viewHolder.tvTime.setText("" + collectionSM.getCreatetime());
        return view;
    }

    public class ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        View view;
        TextView tvTitle;
        TextView tvDEscription;
        TextView tvTime;
        ImageView ivPhoto;
        /**
         * Position of the entry this row last showed. getView sets it and both handlers read it.
         */
        private int parentId;
        private Context context;

        public ViewHolder(View v) {
            view = v;
            tvTitle = (TextView) v.findViewById(R.id.tv_collection_title);
            tvDEscription = (TextView) v.findViewById(R.id.tv_collection_des);
            tvTime = (TextView) v.findViewById(R.id.tv_collection_time);
            ivPhoto = (ImageView) v.findViewById(R.id.iv_collection);
            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
        }


        public int getParentId() {
            return parentId;
        }

        public void setParentId(int id) {
            this.parentId = id;
        }

        @Override
        public boolean onLongClick(View view) {
            // The entry is captured before the dialog opens, so the confirm action works on the
            // entry that was pressed even if the list changes in the meantime.
            final CollectionSM.DataBean.CollectionsBean collectionsBean = lists.get(getParentId());
            UI.showOperateDialog(activity, "温馨提示", "是否删除该条收藏？",
                    "取消", "确定", new OperateDialogListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void sure() {
                            UserCollectionActivity.deleteCollection(activity, collectionsBean);
                        }
                    });
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        }

        @Override
        public void onClick(View view) {
            CollectionSM.DataBean.CollectionsBean collectionsBean = lists.get(getParentId());
            Intent intent = new Intent(activity, ClubProjectDetailActivity.class);
            // Every extra is put as a String; id, title, icon and link are concatenated with "" to
            // make them text.
            intent.putExtra("projectType", "0");
            intent.putExtra("projectid", "" + collectionsBean.getId());
            intent.putExtra("projecttitle", "" + collectionsBean.getLinktitle());
            intent.putExtra("clubName", "俱乐部");
            intent.putExtra("projectphoto", "" + collectionsBean.getLinkicon());
            intent.putExtra("weburl", "" + collectionsBean.getLinkurl());
            activity.startActivity(intent);
        }
    }
}
