/*
 * Collects a participant's details for entering a club contest, then posts them. Each editable row
 * opens a child screen with startActivityForResult under its own request code (0 birthday, 1
 * gender, 2 group, 3 ID card, 4 name, 5 unit, 6 school record, 7 team). onActivityResult writes
 * each returned value back into the matching view or field. updateUI fills rows from
 * clubToJoinSM's conditions, and the same condition column names decide which fields checkInput
 * requires. The confirm button runs join, which checks the group, then the fields, then the team,
 * and only then calls postAsyncTask. The server reply either opens payment, reports offline
 * payment or success, or shows the server message.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.tennis.nb.AppContext;
import com.ixtaro.tennis.nb.HttpUrlManager;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.dialog.UI;
import com.ixtaro.tennis.nb.listener.TitleBarListener;
import com.ixtaro.tennis.nb.sm.ClubDataSM;
import com.ixtaro.tennis.nb.sm.ClubGroupSM;
import com.ixtaro.tennis.nb.sm.ClubProjectDetailSM;
import com.ixtaro.tennis.nb.sm.ClubProjectPostSM;
import com.ixtaro.tennis.nb.sm.ClubToJoinSM;
import com.ixtaro.tennis.nb.sm.UserSM;
import com.ixtaro.tennis.nb.utils.PublicWeakAsyncTask;
import com.ixtaro.tennis.nb.utils.UserTokenKeeper;
import com.ixtaro.tennis.nb.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//选择参加比赛后的参赛人员详细(基本确认)
public class ClubSelectPersonInfo extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;

    /**
     * Labels for the contest header and the chosen group; itemGroup is updated when a group comes
     * back with request code 2.
     */
    private TextView itemName, itemAddress, itemTime, itemGroup;
    /**
     * Row containers that updateUI makes visible only for the conditions the contest lists; the
     * optional rows are birthday, school record, ID card, unit and gender.
     */
    private LinearLayout itemLlbirthday, itemLlxueji, itemLlcard, itemLlcom, item_double, itemLlsex;
    private ImageView itemIvbirthday, itemIvxueji, itemIvcard, itemIvcom, itemIvsex;
    /**
     * These views are the form's values: checkInput tests them for emptiness, and their current
     * text is passed to the edit screens as the starting content.
     */
    private TextView inputName, inputPhone, inputSex, inputBirthday, inputCard, inputXueJi, inputCom;
    private TextView item_duiyou, item_team, item_isleader;

    /**
     * Supplies the contest cbid used as matchid when posting and as the "cbid" extra when choosing
     * a group.
     */
    private ClubProjectDetailSM mClubProjectDetailSM;
    /**
     * Team chosen with request code 7; it stays null until a team is picked, and join uses that
     * null to refuse a team entry.
     */
    private ClubDataSM mClubDataSM;
    /**
     * Group chosen with request code 2; join refuses to submit while it is null, and postAsyncTask
     * sends its name.
     */
    private ClubGroupSM.DataBean.GroupsBean groupsBean;
    /**
     * Holds the contest's required conditions, which are read by updateUI and checkInput.
     */
    private ClubToJoinSM clubToJoinSM;


    /**临时生日**/
    private String birthday="19900101";
    /**临时性别**/
    private int tempGender= 2;

    private int payflag = 0;

    /**
     * Read from the "enrolltype" extra in onCreate, defaulting to 0. It is sent as "isteam", and
     * the value 1 makes join require a team.
     */
    private int enrolltype = 0;//0个人，1团队

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_select_personinfo);
        enrolltype = getIntent().getIntExtra("enrolltype", 0);
        //初始化titlebar
        initTitleBar();
        findViewId();
        //初始化
        initUI();
    }

    /**
     * 标题
     **/
    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("队友信息");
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

    /**
     * Binds the views and registers this activity as the click listener for each editable row, the
     * team and teammate labels, the group label and the confirm button.
     */
    private void findViewId() {
        itemName = (TextView) findViewById(R.id.item_name);
        itemAddress = (TextView) findViewById(R.id.item_address);
        itemTime = (TextView) findViewById(R.id.item_time);
        itemGroup = (TextView) findViewById(R.id.item_group);   //组别添加监听器
        inputName = (TextView) findViewById(R.id.input_name);
        findViewById(R.id.item_llname).setOnClickListener(this);
        inputPhone = (TextView) findViewById(R.id.input_phone);
        inputSex = (TextView) findViewById(R.id.input_sex);
        itemLlsex = (LinearLayout) findViewById(R.id.item_llsex);
        itemIvsex = (ImageView) findViewById(R.id.item_ivsex);
        itemLlsex.setOnClickListener(this);
        itemLlbirthday = (LinearLayout) findViewById(R.id.item_llbirthday);
        inputBirthday = (TextView) findViewById(R.id.input_birthday);
        itemIvbirthday = (ImageView) findViewById(R.id.item_ivbirthday);
        itemLlbirthday.setOnClickListener(this);
        itemLlxueji = (LinearLayout) findViewById(R.id.item_llxueji);
        inputXueJi = (TextView) findViewById(R.id.input_xueji);
        itemIvxueji = (ImageView) findViewById(R.id.item_ivxueji);
        itemLlxueji.setOnClickListener(this);
        itemLlcard = (LinearLayout) findViewById(R.id.item_llcard);
        inputCard = (TextView) findViewById(R.id.input_card);
        itemIvcard = (ImageView) findViewById(R.id.item_ivcard);
        itemLlcard.setOnClickListener(this);
        itemLlcom = (LinearLayout) findViewById(R.id.item_llcom);
        inputCom = (TextView) findViewById(R.id.input_com);
        itemLlcom.setOnClickListener(this);
        item_double = (LinearLayout) findViewById(R.id.item_double);
        item_duiyou = (TextView) findViewById(R.id.item_duiyou);
        item_team = (TextView) findViewById(R.id.item_team);
        item_isleader = (TextView) findViewById(R.id.item_isleader);
        itemIvcom = (ImageView) findViewById(R.id.item_ivcom);
        item_duiyou.setOnClickListener(this);
        item_team.setOnClickListener(this);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        findViewById(R.id.item_group).setOnClickListener(this);

    }

    private void initAsyncTask() {
    }

    /**
     * 提交信息
     */
    private void postAsyncTask() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The stored user's logon name is the "account" parameter and also seeds
        // getTempTimeAndSecret. Element 0 of the returned list is sent as the timestamp and
        // element 1 as the token.
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        ArrayList<String> arrs = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        params.add(new BasicNameValuePair("account", "" + user.logonname));
        params.add(new BasicNameValuePair("timestamp", "" + arrs.get(0)));
        params.add(new BasicNameValuePair("token", "" + arrs.get(1)));
        params.add(new BasicNameValuePair("type", "0"));
        params.add(new BasicNameValuePair("id", ""+240));
        params.add(new BasicNameValuePair("matchid", "" + mClubProjectDetailSM.getData().getCbid()));
        // groupsBean is non-null here because join only calls this method after a group has been
        // chosen.
        params.add(new BasicNameValuePair("group", this.groupsBean.getName()));
        params.add(new BasicNameValuePair("isteam", "" + enrolltype));
        params.add(new BasicNameValuePair("epid", "" + 0));
        // An individual entry with no team chosen sends an empty teamid; otherwise the chosen
        // club's id is sent.
        params.add(new BasicNameValuePair("teamid", mClubDataSM == null ? "" : ("" + mClubDataSM.clubid)));

        // Sends the parameters to enterClubContest and parses the reply as ClubProjectPostSM; the
        // listener then runs with the resulting object.
        new PublicWeakAsyncTask<ClubProjectPostSM>
                (ctx, ClubProjectPostSM.class, HttpUrlManager.enterClubContest, true, new PublicWeakAsyncTask.OnResponseListener<ClubProjectPostSM>() {
            @Override
            public void onResponse(Activity mActivity, ClubProjectPostSM result) {
                // The outer code 0 means the request itself succeeded, and the inner data code "0"
                // means the entry was accepted. A payflag of 0 means payment is still due: a
                // paytype of 0 opens PayWayActivity with the title, order id and amount as
                // strings, and any other paytype shows a toast with the amount to pay offline. Any
                // other payflag only reports success.
                if (result.getCode() == 0) {
                    if (result.getData().getCode().equals("0")) {
                        if (result.getData().getPayflag() == 0) {
                            if(result.getData().getPaytype()==0){
                                Intent intent_pay = new Intent(ctx, PayWayActivity.class);
                                intent_pay.putExtra("title", result.getData().getTitle());
                                intent_pay.putExtra("orderid", "" + result.getData().getOrderid());
                                intent_pay.putExtra("expense", "" + result.getData().getExpense());
                                startActivity(intent_pay);
                            }else{
                                UI.showIToast(ctx, "报名成功,需要线下支付" + result.getData().getExpense() + "元");
                            }
                        }else{
                            UI.showIToast(ClubSelectPersonInfo.this.ctx, "报名成功");
                        }
                        // This screen closes on every accepted entry, including after starting the
                        // payment screen; on a rejection it stays open and shows the server
                        // message so the user can retry.
                        finish();
                    } else {
                        UI.showIToast(ClubSelectPersonInfo.this.ctx, result.getData().getMsg());
                    }
                } else {
                    UI.showIToast(mActivity, result.getMessage());
                }
            }
        }).execute(params);

    }

    private void initUI() {
    }

    /**
     * 配置UI
     */
    private void updateUI() {
        // Each condition's column name chooses which row to show and fill. Columns that match no
        // branch are ignored, and the name row is filled without changing its visibility.
        for (int i = 0; i < clubToJoinSM.getData().getConditions().size(); i++) {
            if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("gender")) {
                itemLlsex.setVisibility(View.VISIBLE);
                itemIvsex.setVisibility(View.VISIBLE);
                // A gender value of "1" means male and "0" means female; anything else falls back
                // to 2, shown as "保密", which is also what the gender screen receives.
                if (clubToJoinSM.getData().getConditions().get(i).getValue().equals("1")) {
                    inputSex.setText("男");
                    tempGender = 1;
                } else if (clubToJoinSM.getData().getConditions().get(i).getValue().equals("0")) {
                    inputSex.setText("女");
                    tempGender = 0;
                } else {
                    tempGender = 2;
                    inputSex.setText("保密");
                }
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("mobile")) {
                // An empty mobile condition falls back to the mobile number stored with the
                // logged-in user.
                if(clubToJoinSM.getData().getConditions().get(i).getValue().isEmpty()){
                    inputPhone.setText(UserTokenKeeper.readTokenKeeper(this).mobile);
                }else{
                    inputPhone.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
                }
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("name")) {
                inputName.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("birthdate")) {
                itemLlbirthday.setVisibility(View.VISIBLE);
                itemIvbirthday.setVisibility(View.VISIBLE);
                birthday = clubToJoinSM.getData().getConditions().get(i).getValue();
                // The value is read as yyyyMMdd, so "19900101" is displayed as "1990-01-01".
                // Shorter values show blank text but are still kept in birthday and passed to the
                // birthday editor.
                if (!TextUtils.isEmpty(birthday) && birthday.length() >= 8) {
                    String initYear = birthday.substring(0, 4);
                    String initMonth = birthday.substring(4, 6);
                    String initDay = birthday.substring(6, 8);
                    inputBirthday.setText(initYear + "-" + initMonth + "-" + initDay);
                } else {
                    inputBirthday.setText("");
                }
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("unitname")) {
                itemLlcom.setVisibility(View.VISIBLE);
                itemIvcom.setVisibility(View.VISIBLE);
                inputCom.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("schoolnumber")) {
                itemLlxueji.setVisibility(View.VISIBLE);
                itemIvxueji.setVisibility(View.VISIBLE);
                inputXueJi.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("idcardnumber")) {
                itemLlcard.setVisibility(View.VISIBLE);
                itemIvcard.setVisibility(View.VISIBLE);
                inputCard.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every editor is opened with the extra "form" set to "join" and the current text as
        // "titleContent". The request code passed here decides which branch of onActivityResult
        // stores the returned value.
        switch (view.getId()) {
            case R.id.item_llname:
                //昵称
                Intent nicknameIntent = new Intent(this, PublicEditActivity.class);
                // The "type" extra tells PublicEditActivity which field is being edited: 11 here,
                // 12 for the ID card, 13 for the unit and 14 for the school record.
                nicknameIntent.putExtra("type",11);
                nicknameIntent.putExtra("form","join");
                nicknameIntent.putExtra("titleContent",""+inputName.getText().toString());
                startActivityForResult(nicknameIntent, 4);
                break;
            case R.id.item_llsex:
                //性别
                Intent genderIntent=new Intent(this,UserInfoAlertGenderActivity.class);
                // Passes the current tempGender so the gender screen can preselect it; the
                // returned "gender" arrives under request code 1.
                genderIntent.putExtra("gender",tempGender);
                genderIntent.putExtra("form","join");
                startActivityForResult(genderIntent,1);
                break;
            case R.id.item_llbirthday:
                //生日
                Intent birthdayIntent=new Intent(this,UserInfoAlertBirthdayActivity.class);
                birthdayIntent.putExtra("birthday", birthday);
                birthdayIntent.putExtra("form","join");
                startActivityForResult(birthdayIntent,0);
                break;
            case R.id.item_llcard:
                Intent cardIntent=new Intent(ctx, PublicEditActivity.class);
                cardIntent.putExtra("type",12);
                cardIntent.putExtra("form","join");
                cardIntent.putExtra("titleContent",""+inputCard.getText().toString());
                startActivityForResult(cardIntent,3);
                break;
            case R.id.item_llxueji:
                Intent xuejiIntent=new Intent(ctx, PublicEditActivity.class);
                xuejiIntent.putExtra("type",14);
                xuejiIntent.putExtra("form","join");
                xuejiIntent.putExtra("titleContent",""+inputXueJi.getText().toString());
                startActivityForResult(xuejiIntent,6);
                break;
            case R.id.item_llcom:
                Intent comIntent=new Intent(ctx, PublicEditActivity.class);
                comIntent.putExtra("type",13);
                comIntent.putExtra("form","join");
                comIntent.putExtra("titleContent",""+inputCom.getText().toString());
                startActivityForResult(comIntent,5);
                break;
            case R.id.item_group:
                Intent intentg = new Intent(ctx, ClubProjectToSelectGroup.class);
                // The group list is looked up by the contest cbid, so mClubProjectDetailSM must be
                // set before this row is tapped.
                intentg.putExtra("cbid",""+mClubProjectDetailSM.getData().getCbid());
                startActivityForResult(intentg, 2);
                break;

            case R.id.item_team:
                Intent intetnt = new Intent(ctx, ClubSelectClubActivity.class);
                startActivityForResult(intetnt, 7);
                break;
            case R.id.item_duiyou:
                Intent intentc = new Intent(ctx, ClubProSelectPersonActivity.class);
                intentc.putExtra("type", 13);
                intentc.putExtra("form", "join");
                intentc.putExtra("titleContent", "" + inputCom.getText().toString());
                startActivityForResult(intentc, 5);
                break;
            case R.id.exitBtn: //确认预约按钮
                join();
                break;
        }
    }


    /**
     * The checks run in order: group first, then the required fields, then the team for a team
     * entry. The first failure shows one toast and stops, and the form is posted only when every
     * check passes.
     */
    private void join() {
        if (groupsBean == null) {
            UI.showIToast(ctx, "请选择报名分组");
        } else {
            if (checkInput()) {
                if(enrolltype==1&&mClubDataSM==null){
                    UI.showIToast(ctx, "请选择团队");
                }else{
                    postAsyncTask();
                }
            }
        }
    }

    /**
     * 检测数据是否合法
     *
     * @return 输入正确返回true, 否则返回false
     */
    private boolean checkInput() {
        // Name and phone are always required. Birthdate, ID card, school record and unit are
        // required only when clubToJoinSM lists that column. The method returns at the first empty
        // field, so at most one toast is shown.
        boolean flag = false;
        flag = checkTextViewInputisEmpty(inputName, "姓名不能为空");
        if (flag) return false;

        if (clubToJoinSM.getData().IsContainColumnname("birthdate")) {
            flag = checkTextViewInputisEmpty(inputBirthday, "出生年月不能为空");
            if (flag) return false;
        }
        flag = checkTextViewInputisEmpty(inputPhone, "手机号不能为空");
        if (flag) return false;
        if (clubToJoinSM.getData().IsContainColumnname("idcardnumber")) {
            flag = checkTextViewInputisEmpty(inputCard, "身份证号不能为空");
            if (flag) return false;
        }
        if (clubToJoinSM.getData().IsContainColumnname("schoolnumber")) {
            flag = checkTextViewInputisEmpty(inputXueJi, "学籍不能为空");
            if (flag) return false;
        }
        if (clubToJoinSM.getData().IsContainColumnname("unitname")) {
            flag = checkTextViewInputisEmpty(inputCom, "单位名称不能为空");
            if (flag) return false;
        }
        return true;
    }

    /**
     * 检测指定textview是否为空
     *
     * @param view
     * @return 为空返回true, 不为空返回false
     */
    private boolean checkTextViewInputisEmpty(TextView view, String logMessage) {
        boolean result = true;
        // Only zero-length text counts as empty; text made only of spaces passes.
        if (view.getText().toString().isEmpty()) {
            UI.showIToast(ctx, logMessage);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch also requires RESULT_OK, so a cancelled child screen leaves the current
        // values unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Uses the same yyyyMMdd formatting as updateUI, and the raw string is kept for the
            // next time the birthday editor opens.
            birthday = data.getStringExtra("birthday");
            if (!TextUtils.isEmpty(birthday) && birthday.length() >= 8) {
                String initYear = birthday.substring(0, 4);
                String initMonth = birthday.substring(4, 6);
                String initDay = birthday.substring(6, 8);
                inputBirthday.setText(initYear + "-" + initMonth + "-" + initDay);
            } else {
                inputBirthday.setText("");
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {       //性别选择
            // A missing extra falls back to 2, which is shown as "保密", the same as any value other
            // than 0 or 1.
            tempGender = data.getIntExtra("gender", 2);
            if (tempGender == 0) {
                inputSex.setText("女");
            } else if (tempGender == 1) {
                inputSex.setText("男");
            } else {
                inputSex.setText("保密");
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {     //选择分组
            // Storing the group here is what lets join get past its first check.
            groupsBean = (ClubGroupSM.DataBean.GroupsBean) data.getSerializableExtra("groupsBean");
            itemGroup.setText("" + this.groupsBean.getName());
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            inputCard.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            inputName.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            inputCom.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            inputXueJi.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // The selected team is later sent as teamid and satisfies join's team check for team
            // entries.
            mClubDataSM = (ClubDataSM) data.getSerializableExtra("ClubDataSM");
            item_team.setText(mClubDataSM.name);
        }
    }
}
