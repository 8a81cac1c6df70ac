/*
 * Shows one phone-contact match with photo and a "nickname(contact name)" label, and lets the user
 * open that user's profile or send a friend request. Tapping the photo starts the friend info
 * screen with the record's user id. Tapping the add button runs an async task that builds a
 * request with the stored login, a timestamp and a token, then sends it. The result either swaps
 * the button for the done label or shows an error toast. bind resets the button and label, so a
 * recycled row starts in the not-yet-added state.
 */
package com.ixtaro.tennis.nb.cellview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.activity.FriendInfoActivity;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.sm.MatchContractsDataSM;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContractsFriendItemView extends FrameLayout implements
		View.OnClickListener {

	private ImageView headPhotoIV;
	private Button addFriendBtn;
	private TextView nameTV;
	private TextView operatedTV;


	public ContractsFriendItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_item_contracts_friend, this);
		init();
	}


	private void init(){

		headPhotoIV = (ImageView) findViewById(R.id.headPhotoIV);
		addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
		nameTV = (TextView) findViewById(R.id.nameTV);
		operatedTV = (TextView) findViewById(R.id.operatedTV);

		headPhotoIV.setOnClickListener(this);
		addFriendBtn.setOnClickListener(this);
	}

	/**
	 * The argument must be a contact match record; null or another type fails at the cast or at
	 * the first field read. The label reads nick(contact), e.g. A and B give A(B).
	 */
	public void bind(Object data) {
		model = (MatchContractsDataSM) data;
		ImageLoaderFactory.displayImage(getContext(),model.photopath,headPhotoIV);
		nameTV.setText(model.nickname+"("+model.contractsName+")");
		addFriendBtn.setVisibility(View.VISIBLE);
		operatedTV.setVisibility(View.GONE);
	}

	private MatchContractsDataSM model;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headPhotoIV:
			// Reads model, so bind must have run before the photo is tapped.
			Intent friendInfoIntent = new Intent(getContext(), FriendInfoActivity.class);
			friendInfoIntent.putExtra("friendUserId",model.userid);
			// fromType "2" marks the contact list as the source, where the contest member views
			// send "0".
			friendInfoIntent.putExtra("fromType","2");
			getContext().startActivity(friendInfoIntent);
			break;

		case R.id.addFriendBtn:
			// 连接服务器
			AddFriendAsyncTask addFriendAsync = new AddFriendAsyncTask(getContext(), true);
			// The true flag is passed to the base task as loadingable.
			addFriendAsync.execute();
			break;

		default:
			break;
		}
	}


	/**
	 * Inner class, so it can read the bound model and update this row's button and label when the
	 * request finishes.
	 */
	private class AddFriendAsyncTask extends PublicAsyncTask<Void, Void, String> {
		private Context context;

		public AddFriendAsyncTask(Context context, boolean loadingable) {
			super(context, loadingable);
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> datas = new HashMap<String, String>();

			// 添加参数
			UserSM user = UserTokenKeeper.readTokenKeeper(context);

			datas.put("account", user.logonname);
			// Element 0 is the timestamp and element 1 the token, both obtained for the stored
			// login name and sent with it.
			ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(context, user.logonname);
			datas.put("timestamp", timeAndSecret.get(0));
			datas.put("token",timeAndSecret.get(1));
			// model is read when the background work runs, so rebinding the row before then sends
			// the newer record's user id.
			datas.put("userid", ContractsFriendItemView.this.model.userid);
			datas.put("onfrom","2");

			// The returned string is either a response body or one of the codes that onPostExecute
			// treats as a failed connection (-200) or a timeout (-201).
			return HttpUtils.requestGet(context, HttpUrlManager.addFriendRelation, datas);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs once; each return ends handling at the first error found.
			do {

				// The error codes are checked before parsing, because they are not JSON and would
				// otherwise reach the parser.
				if (result.equals("-200")) {
					UI.showIToast(ContractsFriendItemView.this.getContext(), "连接服务器失败");
					return;
				}

				if (result.equals("-201")) {
					UI.showIToast(ContractsFriendItemView.this.getContext(), "请求超时");
					return;
				}

				System.out.println("------newFriends--------" + result);
				ResultSM resultSM = JSONUtil.parseObject(result, ResultSM.class);
				if (resultSM == null) {// 解析错误
					UI.showIToast(ContractsFriendItemView.this.getContext(), "数据解析错误");
					return;
				}

				// Code 0 replaces the add button with the done label; any other code shows the
				// server's message and leaves the button in place.
				if (resultSM.code == 0) {
					operatedTV.setVisibility(View.VISIBLE);
					addFriendBtn.setVisibility(View.GONE);

				} else {
					UI.showIToast(ContractsFriendItemView.this.getContext(),resultSM.message);
				}


			} while (false);
		}
	}


}
