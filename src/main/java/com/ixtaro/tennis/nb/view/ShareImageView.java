/*
 * Image thumbnail view. The constructor inflates its layout and listens for clicks on the inner
 * image. setCustomSize sets that image's size in dp, and its content comes from either a bitmap or
 * a URL. A click hands the whole view to ShareImageViewListener.deleteShareImage, so the listener
 * receives it together with its customId and source bitmap.
 */
package com.ixtaro.tennis.nb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.listener.ShareImageViewListener;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;

public class ShareImageView extends FrameLayout implements OnClickListener {

	private ImageView shareImageView;
	private Bitmap srcBitmap;
	private int customId;
	private ShareImageViewListener listener;

	public ShareImageView(Context context) {
		super(context);
		// 动态加载布局文件
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_view_share_image_view, this);
		shareImageView = (ImageView) findViewById(R.id.shareImageView);
		shareImageView.setOnClickListener(this);
	}

	public void setCustomSize(int imageWidth, int imageHeight) {
		WindowManager mWindowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = shareImageView.getLayoutParams();
		// Scales dp to pixels with the display density and truncates, e.g. 75 dp at density 1.5
		// gives 112 px.
		params.width = (int) (imageWidth * dm.density);
		params.height = (int) (imageHeight * dm.density);
		shareImageView.setLayoutParams(params);
	}

	public void setImageBitmap(Bitmap bitmap) {
		// Only this setter records srcBitmap. setDisplayImage loads from a URL without updating
		// it, so getSrcBitmap then returns the previous bitmap or null.
		srcBitmap = bitmap;
		shareImageView.setImageBitmap(bitmap);
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	public void setDisplayImage(String imageUrl) {
		ImageLoaderFactory.displayNoRoundedImage(getContext(), imageUrl,
				shareImageView);
	}

	public int getCustomId() {
		return customId;
	}

	public void setCustomId(int customId) {
		this.customId = customId;
	}

	public ShareImageViewListener getListener() {
		return listener;
	}

	public void setListener(ShareImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareImageView:
			// Clicks are ignored while no listener is set.
			if (listener != null) {
				listener.deleteShareImage(this);
			}
			break;
		default:
			break;
		}
	}
}
