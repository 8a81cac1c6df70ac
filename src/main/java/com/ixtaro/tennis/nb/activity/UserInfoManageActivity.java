/*
 * Shows and edits the signed-in user's profile. On create, on pull-to-refresh and on return from
 * another screen, GetUserInfoAsyncTask fetches the profile into userInfoSM, and updateUI fills the
 * rows from it. Tapping a row opens an editor activity seeded from userInfoSM, or opens the photo
 * picker for the avatar. A picked photo goes through takeSuccess, showImg and userPick, then
 * PushUserPhotoAsyncTask uploads it as a multipart form. The isUploadImage flag stops onRestart
 * from re-fetching while the picker flow is in progress.
 */
package com.ixtaro.tennis.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.adapter.PublicAsyncTask;
import com.ixtaro.tennis.nb.controls.UploadImagePopup;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.entity.FormFileEntity;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ResultSM;
import com.ixtaro.tennis.nb.sm.UserInfoSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.HttpUtils;
import com.ixtaro.tennis.nb.utils.ImageLoaderFactory;
import com.ixtaro.tennis.nb.utils.JSONUtil;
import com.ixtaro.tennis.nb.utils.TakePhotoUtil;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;
import com.garrotor.api.utils.FileUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料管理界面
 */
public class UserInfoManageActivity extends TakePhotoActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh container; its spinner is stopped in GetUserInfoAsyncTask.onPostExecute or,
     * when offline, directly in the refresh listener.
     */
    private SwipeRefreshLayout userManageLayout;
    private RelativeLayout userHeadLayout, nickNameLayout, genderLayout, userAgeLayout, abilityLayout, playYearLayout;
    private TextView nickNameTV, genderTV, userAgeTV, abilityTV, playYearTV;
    private ImageView userHeadIV, abilityIV,HeadIV;
    private RelativeLayout IdCardLayout;//身份证号
    private RelativeLayout RealNameLayout;
    private TextView RealNameTV;//真实姓名

    /**
     * Last parsed profile response, null until a fetch parses; each edit case in onClick checks
     * it, so row taps do nothing before data has loaded or after a response that failed to parse.
     */
    private UserInfoSM userInfoSM;
    private TitleBarView titleBar;
    private TextView IdCardTV;//身份证号
    /**
     * True while the avatar picker flow is active, so onRestart, which also runs when the camera
     * or gallery returns, skips a profile re-fetch; cleared on every click, on every finished
     * fetch and when the upload cannot start offline.
     */
    private boolean isUploadImage;
    private UploadImagePopup uploadUtil;
    /**
     * Built in init and used by both avatar click cases to show the picker.
     */
    private TakePhotoUtil mTakePhotoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_manage);
        // Views must be bound before the first fetch, because its onPostExecute uses
        // userManageLayout and the row views.
        initTitleBar();
        init();
        if (NetWorkUtils.isConnected(this)) {
            new GetUserInfoAsyncTask(this, true).execute();
        } else {
            UI.showIToast(this, "无网络连接");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("资料管理");
        // Only the left button does anything: it closes the screen.
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
            }

            @Override
            public void left() {
                finish();
            }

            @Override
            public void center() {
            }
        });
    }

    private void init() {
        userManageLayout = (SwipeRefreshLayout) findViewById(R.id.userManageLayout);
        // Offline refreshes must stop the spinner here, since no task runs that would stop it.
        userManageLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetWorkUtils.isConnected(UserInfoManageActivity.this)) {
                    new GetUserInfoAsyncTask(UserInfoManageActivity.this, true).execute();
                } else {
                    userManageLayout.setRefreshing(false);
                    UI.showIToast(UserInfoManageActivity.this, "无网络连接");
                }
            }
        });
        userHeadLayout = (RelativeLayout) findViewById(R.id.userHeadLayout);
        nickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
        genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
        userAgeLayout = (RelativeLayout) findViewById(R.id.userAgeLayout);
        abilityLayout = (RelativeLayout) findViewById(R.id.abilityLayout);
        playYearLayout = (RelativeLayout) findViewById(R.id.playYearLayout);
        nickNameTV = (TextView) findViewById(R.id.nickNameTV);
        genderTV = (TextView) findViewById(R.id.genderTV);
        userAgeTV = (TextView) findViewById(R.id.userAgeTV);
        abilityTV = (TextView) findViewById(R.id.abilityTV);
        playYearTV = (TextView) findViewById(R.id.playYearTV);
        userHeadIV = (ImageView) findViewById(R.id.userHeadIV);
        abilityIV = (ImageView) findViewById(R.id.abilityIV);
        userHeadLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        userAgeLayout.setOnClickListener(this);
        abilityLayout.setOnClickListener(this);
        playYearLayout.setOnClickListener(this);

        // The ID-card and real-name rows use the same click handler as the other rows.
        IdCardLayout= (RelativeLayout) findViewById(R.id.IDCardLayout);//身份证号
        IdCardLayout.setOnClickListener(this);
        RealNameLayout = (RelativeLayout) findViewById(R.id.RealNameLayout);//真实姓名
        RealNameLayout.setOnClickListener(this);

        IdCardTV = (TextView) findViewById(R.id.IdCardTV);//身份证号
        RealNameTV = (TextView) findViewById(R.id.RealNameTV);//真实姓名
        HeadIV = (ImageView) findViewById(R.id.IV_head);//头部的头像
        HeadIV.setOnClickListener(this);

        mTakePhotoUtil = new TakePhotoUtil(this);
    }

    /**
     * Uploads only when the bitmap is non-null; a null bitmap does nothing and leaves
     * isUploadImage as it was. The form carries the account plus timestamp (index 0) and token
     * (index 1) from AppContext.getTempTimeAndSecret, the same auth fields the profile fetch uses.
     */
    private void userPick(Bitmap bitmap,String path) {
        if (bitmap != null) {
            if(NetWorkUtils.isConnected(UserInfoManageActivity.this)){
                Map<String, String> fields=new HashMap<String, String>();
                UserSM user = UserTokenKeeper.readTokenKeeper(UserInfoManageActivity.this);
                fields.put("account",user.logonname);
                ArrayList<String> authors= AppContext.getTempTimeAndSecret(UserInfoManageActivity.this, user.logonname);
                fields.put("timestamp", authors.get(0));
                fields.put("token", authors.get(1));

                ArrayList<FormFileEntity> files = new ArrayList<FormFileEntity>();
                FormFileEntity formFileEntity=new FormFileEntity();
                // The bitmap is encoded to bytes again for the upload. File name and content type
                // come from the original path: the content type is "image/" followed by whatever
                // FileUtils.getFileType returns for it.
                byte[] bytes = PhotoUtils.bitmapToByte(bitmap);
                formFileEntity.setFormName("files");
                formFileEntity.setData(bytes);
                formFileEntity.setFileName(FileUtils.getFileAllName(path));
                formFileEntity.setContentType("image/" + FileUtils.getFileType(path));
                files.add(formFileEntity);
                new PushUserPhotoAsyncTask(UserInfoManageActivity.this, true, fields, files).execute();
            }else {
                isUploadImage = false;
                UI.showIToast(UserInfoManageActivity.this, "无网络连接");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reset first so that only the two avatar cases below leave the flag set.
        isUploadImage = false;
        switch (v.getId()) {
            // The header avatar and the avatar row open the same picker.
            case R.id.IV_head://修改头像
                isUploadImage = true;
                if (mTakePhotoUtil!=null){
                    mTakePhotoUtil.PopShow(getTakePhoto());
                }
                break;
            case R.id.userHeadLayout://修改头像

                isUploadImage = true;
                if (mTakePhotoUtil!=null){
                    mTakePhotoUtil.PopShow(getTakePhoto());
                }
                break;
            case R.id.nickNameLayout://修改用户昵称
                if (userInfoSM != null) {
                    Intent nicknameIntent = new Intent(UserInfoManageActivity.this, PublicEditActivity.class);
                    // Type 0 selects nickname editing in PublicEditActivity; an empty or null
                    // nickname is sent as "" rather than omitted.
                    nicknameIntent.putExtra("type", 0);
                    if (!TextUtils.isEmpty(userInfoSM.data.nickname))
                        nicknameIntent.putExtra("nickname", userInfoSM.data.nickname);
                    else
                        nicknameIntent.putExtra("nickname", "");
                    startActivity(nicknameIntent);
                }
                break;
            case R.id.genderLayout://修改用户性别
                if (userInfoSM != null) {
                    Intent genderIntent = new Intent(UserInfoManageActivity.this, UserInfoAlertGenderActivity.class);
                    // A stored gender of 2, shown as 保密 in updateUI, is sent to the editor as 1;
                    // every other value is passed through unchanged.
                    if (userInfoSM.data.gender == 2)
                        genderIntent.putExtra("gender", 1);
                    else
                        genderIntent.putExtra("gender", userInfoSM.data.gender);
                    startActivity(genderIntent);
                }
                break;
            case R.id.userAgeLayout://修改用户年龄
                if (userInfoSM != null) {
                    Intent birthdayIntent = new Intent(UserInfoManageActivity.this, UserInfoAlertBirthdayActivity.class);
                    birthdayIntent.putExtra("birthday", userInfoSM.data.birthdate);
                    startActivity(birthdayIntent);
                }
                break;
            case R.id.abilityLayout:
                if (userInfoSM != null) {
                    // skillenable 0 means the level can still be edited, which matches updateUI
                    // showing abilityIV only in that case; any other value only shows a toast.
                    if (userInfoSM.data.skillenable == 0) {
                        Intent abilityIntent = new Intent(UserInfoManageActivity.this, UserInfoAlertAbilityActivity.class);
                        abilityIntent.putExtra("ability", userInfoSM.data.skillslevel);
                        startActivity(abilityIntent);
                    } else
                        UI.showIToast(UserInfoManageActivity.this, "能力等级您已提交无法更改");
                }
                break;
            case R.id.playYearLayout://修改球龄
                if (userInfoSM != null) {
                    Intent playYearIntent = new Intent(UserInfoManageActivity.this, UserInfoAlertPlayYearActivity.class);
                    playYearIntent.putExtra("playYear", userInfoSM.data.playyear);
                    startActivity(playYearIntent);
                }
                break;
            case R.id.IDCardLayout://修改 身份证号
                if (userInfoSM != null) {
                    Intent nicknameIntent = new Intent(UserInfoManageActivity.this, PublicEditActivity.class);
                    // Type 12 edits the ID number and type 11 edits the real name. Each passes the
                    // row's current text, which is "" when the row only shows its 暂无 hint.
                    nicknameIntent.putExtra("type", 12);
                    nicknameIntent.putExtra("titleContent",""+IdCardTV.getText().toString());
                    startActivity(nicknameIntent);
                }
                break;
            case R.id.RealNameLayout://修改 真实姓名
                if (userInfoSM != null) {
                    Intent nicknameIntent = new Intent(UserInfoManageActivity.this, PublicEditActivity.class);
                    nicknameIntent.putExtra("type", 11);
                    nicknameIntent.putExtra("titleContent", ""+RealNameTV.getText().toString());
                    startActivity(nicknameIntent);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Returning from an editor activity lands here, so the re-fetch makes saved edits visible.
        // It is skipped while isUploadImage is set. The offline toast shows even when no fetch
        // would have run.
        super.onRestart();
        if (NetWorkUtils.isConnected(UserInfoManageActivity.this)) {
            if (!isUploadImage) {
                new GetUserInfoAsyncTask(UserInfoManageActivity.this, true).execute();
            }
        } else {
            UI.showIToast(UserInfoManageActivity.this, "无网络连接");
        }
    }

    /**
     * Needs a non-null userInfoSM with data, which the caller ensures through the code == 0 check.
     * The stored user record is also updated with the new nickname and photo path before the views
     * are filled.
     */
    private void updateUI() {
        UserSM user = UserTokenKeeper.readTokenKeeper(UserInfoManageActivity.this);
        user.nickname = userInfoSM.data.nickname;
        user.photopath = userInfoSM.data.photo;
        UserTokenKeeper.writeUserKeeper(this, user);
        ImageLoaderFactory.displayImage(this,userInfoSM.data.photo, userHeadIV);
        ImageLoaderFactory.displayCircleImage(this,userInfoSM.data.photo, HeadIV);///头部 的头像
        nickNameTV.setText(userInfoSM.data.nickname);
        // Maps 2 to 保密, 1 to 男 and 0 to 女; any other value leaves the previous text in place.
        if (userInfoSM.data.gender == 2) {
            genderTV.setText("保密");
        } else if (userInfoSM.data.gender == 1) {
            genderTV.setText("男");
        } else if (userInfoSM.data.gender == 0) {
            genderTV.setText("女");
        }
        // birthdate is read as yyyyMMdd and must have at least 8 characters; for example
        // "19900512" is shown as "1990-05-12".
        if (!TextUtils.isEmpty(userInfoSM.data.birthdate)) {
            String initYear = userInfoSM.data.birthdate.substring(0, 4);
            String initMonth = userInfoSM.data.birthdate.substring(4, 6);
            String initDay = userInfoSM.data.birthdate.substring(6, 8);
            userAgeTV.setText(initYear + "-" + initMonth + "-" + initDay);
        } else
            userAgeTV.setText("");
        abilityTV.setText(userInfoSM.data.skillslevel);
        playYearTV.setText(userInfoSM.data.playyear);
        // The arrow icon marks the ability row as editable only while skillenable is 0.
        if (userInfoSM.data.skillenable == 0) {
            abilityIV.setVisibility(View.VISIBLE);
        } else
            abilityIV.setVisibility(View.GONE);

        // A null value shows the 暂无 placeholder hint; any non-null value, even an empty one, is
        // set as the text.
        if (userInfoSM.data.idcardnumber == null) {
            IdCardTV.setHint("暂无");

        } else {
            IdCardTV.setText(userInfoSM.data.idcardnumber);
        }
        if (userInfoSM.data.name == null) {

            RealNameTV.setHint("暂无");
        } else {
            RealNameTV.setText(""+userInfoSM.data.name);

        }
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
        // Success is the only callback that continues the upload; cancel and fail defer to the
        // base class, and isUploadImage stays set until the next click or fetch.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    /**
     * Uses only the first picked image: it is resized to 200x200 by PhotoUtils, encoded to bytes
     * and decoded back into a Bitmap. The original path goes along so userPick can take the file
     * name and type from it.
     */
    private void showImg(ArrayList<TImage> images) {
        System.out.println(images.size()+"---------------"+images.get(0).getPath());
        if (images.size() != 0) {
                byte[] bytes = PhotoUtils.bitmapToByte(PhotoUtils.resizeBitmap(images.get(0).getPath(), 200, 200));
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                userPick(bitmap,images.get(0).getPath());

        }
    }

    /**
     * Loads the profile with a GET to HttpUrlManager.getUserInfo, signed with the stored account
     * and a fresh timestamp/token pair; every fetch in this screen goes through this task.
     */
    private class GetUserInfoAsyncTask extends PublicAsyncTask<Void, Void, String> {
        public GetUserInfoAsyncTask(Context context, boolean loadingable) {
            super(context, loadingable);
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> datas=new HashMap<>();
            UserSM user = UserTokenKeeper.readTokenKeeper(UserInfoManageActivity.this);
            datas.put("account", user.logonname);
            ArrayList<String> authors= AppContext.getTempTimeAndSecret(UserInfoManageActivity.this, user.logonname);
            datas.put("timestamp", authors.get(0));
            datas.put("token", authors.get(1));
            return HttpUtils.requestGet(UserInfoManageActivity.this, HttpUrlManager.getUserInfo, datas);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs whatever the outcome: the flag is cleared and the spinner is stopped, so a
            // failed fetch still leaves the screen usable.
            isUploadImage = false;
            userManageLayout.setRefreshing(false);
            // "-200" and "-201" are the string results this code treats as connection failure and
            // timeout; anything else is parsed as the JSON profile.
            if (result.equals("-200")) {
                UI.showIToast(UserInfoManageActivity.this, "连接服务器失败");
            } else if (result.equals("-201")) {
                UI.showIToast(UserInfoManageActivity.this, "请求超时");
            } else {
                System.out.println("-------result------"+result);
                // userInfoSM is overwritten even when parsing yields null, which disables the edit
                // rows until a later fetch succeeds; a null parse shows no message.
                userInfoSM = JSONUtil.parseObject(result,UserInfoSM.class);
                if (userInfoSM != null) {
                    // Code 0 means success and triggers updateUI; any other code shows the
                    // server's message and leaves the views as they were.
                    if (userInfoSM.code == 0) {//表示获取成功
                        updateUI();
                    } else {
                        UI.showIToast(UserInfoManageActivity.this, userInfoSM.message);
                    }
                }
            }
        }
    }

    /**
     * Posts the avatar as a multipart form to HttpUrlManager.uploadFiles, using the fields and
     * files that userPick built; only the outcome is reported, and the profile is not re-fetched
     * here.
     */
    private class PushUserPhotoAsyncTask extends PublicAsyncTask<Void, Void, String> {
        private Map<String,String> fields;
        private ArrayList<FormFileEntity>files;
        public PushUserPhotoAsyncTask(Context context, boolean loadingable,Map<String,String> fields,ArrayList<FormFileEntity>files) {
            super(context, loadingable);
            this.fields=fields;
            this.files=files;
        }

        @Override
        protected String doInBackground(Void... params) {
            return HttpUtils.requestPostForm(HttpUrlManager.uploadFiles,fields,files);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result shows nothing. "-200" and "-201" are handled as in the profile
            // fetch; otherwise code 0 shows 更新成功, another code shows the server's message, and an
            // unparseable body shows 数据解析错误.
            if (!TextUtils.isEmpty(result)) {
                if (result.equals("-200")) {
                    UI.showIToast(UserInfoManageActivity.this, "连接服务器失败");
                } else if (result.equals("-201")) {
                    UI.showIToast(UserInfoManageActivity.this, "请求超时");
                } else {
                    System.out.println("--push-photo-result----" + result);
                   if (!TextUtils.isEmpty(result)) {
                       ResultSM resultSM=JSONUtil.parseObject(result,ResultSM.class);
                        if (resultSM != null) {
                            if (resultSM.code == 0) {
                                UI.showIToast(UserInfoManageActivity.this, "更新成功");
                            } else
                                UI.showIToast(UserInfoManageActivity.this, resultSM.message);
                        } else
                            UI.showIToast(UserInfoManageActivity.this, "数据解析错误");
                    }
                }
            }
        }
    }
    
}
