/*
 * Lets the user compose a post that shares a match result or a cup event, with text, emoticons and
 * photos, and sends it as a multipart form. onCreate sets up the title bar and views, then reads
 * intent extras to choose and fill one of two preview layouts. Photos picked through the TakePhoto
 * flow arrive in takeSuccess, are compressed and shown, and are stored in the images map under an
 * id held by their ShareImageView. deleteShareImage removes entries by that id. The title bar's
 * send button starts an async task that builds form fields from the stored extras and images,
 * posts them, and closes the screen on success.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.IMFaceAdapter;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.entity.FormFileEntity;
import com.ixtaro.tennis.nb.listener.ShareImageViewListener;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.TakePhotoUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.ShareImageView;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.controls.FlowLayout;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;
import com.garrotor.api.utils.Xiao8Emoticon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends TakePhotoActivity so that photo picking and cropping report back through takeSuccess,
 * takeFail and takeCancel. It implements ShareImageViewListener so each thumbnail can ask this
 * screen to delete it.
 */
public class ShareToTennisCourtActivity extends TakePhotoActivity implements View.OnClickListener,ShareImageViewListener{
	
	/**
	 * Read from the "shareType" extra, with -1 when the extra is absent. 1 or 2 shows the feats
	 * preview and 3 or 4 shows the match preview. Only 4 adds link fields to the upload. Any other
	 * value leaves both layouts as the XML defines them.
	 */
	private int shareType;
	private String shareAboutId,shareTitle,shareUrl,sharePhoto,shareClubName;
	
	private TitleBarView titleBar;
	private LinearLayout shareLayout,shareFeatsLayout,shareMatchLayout,shareFaceLayout;
	private EditText shareContentET;
	private GridView faceGridView;
	private FlowLayout shareImagesLayout;
	private ImageView photo1IV,photo2IV,photo3IV,photo4IV,clubIconIV;
	private Button addImagesBtn,imFaceBtn;
	/*************战绩赛况**************/
	private TextView featDateTV,objectNamesTV,featPointTV,targetNamesTV;
	/*************杯赛**************/
	private TextView matchTitleTV,clubNameTV;
	private Xiao8Emoticon emoticon;
	private TakePhotoUtil mTakePhotoUtil;
	/**
	 * Keyed by the custom id set on each thumbnail, so a deletion removes the right image in any
	 * order. Being a HashMap, its iteration order, and so the upload order, need not match the
	 * on-screen order.
	 */
	private Map<Integer, FormFileEntity> images = new HashMap<Integer, FormFileEntity>();
	/**
	 * Only ever increases, so an id is never reused after a deletion. The first image gets 1,
	 * because the id is pre-incremented.
	 */
	private int nextImageId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_tennis_court);
		initTitleBar();
		init();
	}
	
	private IMFaceAdapter imFaceAdapter;
	
	private void init(){
		emoticon = new Xiao8Emoticon(this);
		mTakePhotoUtil = new TakePhotoUtil(this);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		shareContentET = (EditText) findViewById(R.id.shareContentET);
		shareImagesLayout = (FlowLayout) findViewById(R.id.shareImagesLayout);
		addImagesBtn = (Button) findViewById(R.id.addImagesBtn);
		imFaceBtn = (Button) findViewById(R.id.imFaceBtn);
		shareFeatsLayout = (LinearLayout) findViewById(R.id.shareFeatsLayout);
		shareMatchLayout = (LinearLayout) findViewById(R.id.shareMatchLayout);
		shareFaceLayout = (LinearLayout) findViewById(R.id.shareFaceLayout);
		photo1IV =(ImageView) findViewById(R.id.photo1IV);
		photo2IV =(ImageView) findViewById(R.id.photo2IV);
		photo3IV =(ImageView) findViewById(R.id.photo3IV);
		photo4IV =(ImageView) findViewById(R.id.photo4IV);
		clubIconIV =(ImageView) findViewById(R.id.clubIconIV);
		featDateTV = (TextView) findViewById(R.id.featDateTV);
		featPointTV = (TextView) findViewById(R.id.featPointTV);
		objectNamesTV = (TextView) findViewById(R.id.objectNamesTV);
		targetNamesTV = (TextView) findViewById(R.id.targetNamesTV);
		clubNameTV = (TextView) findViewById(R.id.clubNameTV);
		matchTitleTV = (TextView) findViewById(R.id.matchTitleTV);
		faceGridView = (GridView) findViewById(R.id.faceGridView);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Appends the emoticon's text code at the end, not at the cursor. The whole text
				// is then re-rendered through emoticon.replace.
				shareContentET.append(emoticon.mXiao8Texts[position]);
				String tempStr = shareContentET.getText().toString();
				shareContentET.setText(emoticon.replace(tempStr));
				// The cursor goes to the length of the plain text read before the replacement,
				// which puts it at the end of what was typed.
				shareContentET.setSelection(tempStr.length());
			}});
		imFaceAdapter = new IMFaceAdapter(this);
		faceGridView.setAdapter(imFaceAdapter);
		
		addImagesBtn.setOnClickListener(this);
		shareContentET.setOnClickListener(this);
		imFaceBtn.setOnClickListener(this);
		Intent intent = getIntent();
		shareType = intent.getIntExtra("shareType", -1);
		shareAboutId = intent.getStringExtra("aboutid");
		shareUrl = intent.getStringExtra("weburl");
		sharePhoto = intent.getStringExtra("photo");
		shareClubName = intent.getStringExtra("clubName");
		shareTitle = intent.getStringExtra("title");
		// Cup shares, types 3 and 4, show the club icon, club name and title. Result shares, types
		// 1 and 2, show the date, score and player photos.
		if(shareType==3||shareType==4){
			shareFeatsLayout.setVisibility(View.GONE);
			shareMatchLayout.setVisibility(View.VISIBLE);
			String clubIconUrl = intent.getStringExtra("photo");
			ImageLoaderFactory.displayImage(this, clubIconUrl, clubIconIV);
			clubNameTV.setText(intent.getStringExtra("clubName"));
			matchTitleTV.setText(intent.getStringExtra("title"));
		}else if(shareType==1||shareType==2){
			shareFeatsLayout.setVisibility(View.VISIBLE);
			shareMatchLayout.setVisibility(View.GONE);
			featDateTV.setText(intent.getStringExtra("date"));
			// Missing point extras default to 0. For example, apoint 6 and bpoint 4 display as
			// "6-4".
			featPointTV.setText(intent.getIntExtra("apoint", 0)+"-"+intent.getIntExtra("bpoint", 0));
			String matchtype = intent.getStringExtra("matchtype");
			// A matchtype of "1" shows one photo and one name per side and hides the second
			// photos. A matchtype of "2" shows both photos per side and joins the two names with
			// "、". Any other value leaves the photo visibility untouched.
			if(matchtype.equals("1")){
				photo2IV.setVisibility(View.GONE);
				photo4IV.setVisibility(View.GONE);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("photopath"), photo1IV);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("targetphotoa"), photo3IV);
				objectNamesTV.setText(intent.getStringExtra("nickname"));
				targetNamesTV.setText(intent.getStringExtra("targetnamea"));
			}else if(matchtype.equals("2")){
				photo2IV.setVisibility(View.VISIBLE);
				photo4IV.setVisibility(View.VISIBLE);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("photopath"), photo1IV);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("userphoto"), photo2IV);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("targetphotoa"), photo3IV);
				ImageLoaderFactory.displayImage(this, intent.getStringExtra("targetphotob"), photo4IV);
				objectNamesTV.setText(intent.getStringExtra("nickname")+"、"+intent.getStringExtra("username"));
				targetNamesTV.setText(intent.getStringExtra("targetnamea")+"、"+intent.getStringExtra("targetnameb"));
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN :
			break;
		case MotionEvent.ACTION_MOVE :
			break;
		case MotionEvent.ACTION_UP :
			break;
		}
		return super.onTouchEvent(event);
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("分享");
		titleBar.setRightIcon(this, R.drawable.send_icon);
		titleBar.setListener(new TitleBarListener(){
			@Override
			public void left() {
				finish();
			}
			@Override
			public void center() {}
			@Override
			public void right() {
				// The connectivity check comes first, so no task starts while offline. The text is
				// read at the moment of the tap and handed to the task, which shows a loading
				// state because the flag is true.
				if (NetWorkUtils.isConnected(ShareToTennisCourtActivity.this)) {
					String content = shareContentET.getText().toString();
					new ShareToTennisCourtAsyncTask(ShareToTennisCourtActivity.this, true, content).execute();
				} else {
					UI.showIToast(ShareToTennisCourtActivity.this, "无网络连接");
				}
			}});
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}
	
	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}
	
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// Forwards only the list of images. showImg ignores every entry after the first.
		showImg(result.getImages());
	}
	
	/**
	 * Loads and resizes the first picked image to 200 by 200 through PhotoUtils. The same
	 * compressed bytes feed both the preview bitmap and the upload data, so the server receives
	 * the compressed copy, not the original file.
	 */
	private void showImg(ArrayList<TImage> mimages) {
		if(mimages.size()!=0){
			/**
			 * 压缩图片
			 */
			String imagePath = mimages.get(0).getPath();
			System.out.println("--------imagePath----"+imagePath);
			byte[] imageData = PhotoUtils.bitmapToByte(PhotoUtils.resizeBitmap(imagePath, 200, 200));
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			/**
			 * 移除addImage按钮
			 */
			shareImagesLayout.removeView(addImagesBtn);
			/**
			 * 重新生成ShareImageView
			 */
			ShareImageView newImageView = new ShareImageView(this);
			newImageView.setCustomSize(50, 50);
			newImageView.setListener(this);
			newImageView.setImageBitmap(bitmap);
			shareImagesLayout.addView(newImageView);
			/**
			 * 添加addImage按钮
			 */
			shareImagesLayout.addView(addImagesBtn);
			/**
			 * CustomId
			 */
			int imagesSize = ++nextImageId;
			newImageView.setCustomId(imagesSize);
			/**
			 * 添加到images
			 */
			FormFileEntity formFileEntity = new FormFileEntity();
			formFileEntity.setFormName("files");
			formFileEntity.setFileName(FileUtils.getFileAllName(imagePath));
			// The MIME type is built from the file's type as returned by FileUtils, prefixed with
			// "image/".
			formFileEntity.setContentType("image/"+FileUtils.getFileType(imagePath));
			formFileEntity.setData(imageData);
			images.put(imagesSize, formFileEntity);
			/**
			 * addImage按钮是否显示
			 */
			if(images.size()==3){
				if(addImagesBtn.getVisibility()==View.VISIBLE){
					addImagesBtn.setVisibility(View.GONE);
				}
			}else{
				if(addImagesBtn.getVisibility()==View.GONE){
					addImagesBtn.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imFaceBtn:
			// Asking for the keyboard and then hiding it leaves the keyboard closed before the
			// emoticon panel is toggled, so the two do not cover each other.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(shareContentET, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(shareContentET.getWindowToken(),0);
			if(shareFaceLayout.getVisibility()==View.VISIBLE){
				shareFaceLayout.setVisibility(View.GONE);
			}else{
				shareFaceLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.shareContentET:
			// Tapping the text field closes the emoticon panel so the keyboard can take its place.
			if(shareFaceLayout.getVisibility()==View.VISIBLE){
				shareFaceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.addImagesBtn:
			if(mTakePhotoUtil!=null){
				mTakePhotoUtil.PopShow(getTakePhoto(), false, false, true);
			}
			break;
		}
	}

	@Override
	public void deleteShareImage(View view) {
		ShareImageView tempImageView = (ShareImageView) view;
		shareImagesLayout.removeView(tempImageView); 
		images.remove(tempImageView.getCustomId());
		if(addImagesBtn.getVisibility()==View.GONE){
			addImagesBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Runs the upload off the main thread. It reads the outer activity's fields and images map in
	 * the background as they stand when it runs.
	 */
	private class ShareToTennisCourtAsyncTask extends PublicAsyncTask<Void, Void, String>{

		private String content;
		
		public ShareToTennisCourtAsyncTask(Context context, boolean loadingable,String content) {
			super(context, loadingable);
			this.content = content;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String,String> fields=new HashMap<String,String>();
			UserSM user = UserTokenKeeper.readTokenKeeper(ShareToTennisCourtActivity.this);
			/**********************account、timestamp、token************************/
			fields.put("account",user.logonname);
			// The helper returns the timestamp at index 0 and the token at index 1 for the
			// logged-in account. Both are sent with the account to authenticate the request.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ShareToTennisCourtActivity.this, user.logonname);
			fields.put("timestamp",(timeAndSecret.get(0)));
			fields.put("token", timeAndSecret.get(1));
			/**********************分享id：战绩id、杯赛id************************/
			fields.put("id", shareAboutId);
			/**********************分享类型：1、2、3、4************************/
			fields.put("type", shareType+"");
			/**********************分享内容************************/
			fields.put("content", content);
			/**********************分享内图片个数************************/
			fields.put("quantity", images.size()+"");
			// Only cup shares of type 4 carry link fields. Appending "" turns a null extra into
			// the text "null" instead of a null value.
			if(shareType==4){
				fields.put("linkicon", sharePhoto+"");
				fields.put("linktext", shareTitle+"");
				fields.put("linkcontent", "");
				fields.put("linkurl", shareUrl+"");
			}
			
			Log.e("TAG", "[shareType-2]"+shareType);
			
			/*************************files************************/
			ArrayList<FormFileEntity> files = new ArrayList<FormFileEntity>();
			// Only the map's values are sent, in HashMap iteration order. The quantity field above
			// matches this count.
			Set<Map.Entry<Integer, FormFileEntity>> imagesSet = images.entrySet();
			for(Map.Entry<Integer, FormFileEntity> formEntry : imagesSet){
				files.add(formEntry.getValue());
			}
			
			return HttpUtils.requestPostForm(HttpUrlManager.shareContestInfo, fields, files);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// "-200" and "-201" are the result strings this code treats as a connection failure
			// and a timeout. Anything else is parsed as JSON.
			if(result.equals("-200")) {
				UI.showIToast(ShareToTennisCourtActivity.this, "连接服务器失败");
			}else if(result.equals("-201")){
				UI.showIToast(ShareToTennisCourtActivity.this, "请求超时");
			}else{
				System.out.println("----shareResult----"+result);
				// An empty result shows no message and leaves the screen open.
				if(!TextUtils.isEmpty(result)){
					ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
					if(resultSM!=null){
						// Code 0 means success, and the screen closes. Any other code shows the
						// server's message and keeps the draft so it can be sent again.
						if(resultSM.code==0){
							UI.showIToast(ShareToTennisCourtActivity.this, "分享成功");
							finish();
						}else{
							UI.showIToast(ShareToTennisCourtActivity.this, resultSM.message);
						}
					}else{
						UI.showIToast(ShareToTennisCourtActivity.this, "数据解析错误");
					}
				}
			}
		}
		
	}

}
