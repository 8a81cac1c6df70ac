/*
 * Registration form for a club match, run either as individual or team entry depending on the
 * intent's enrolltype. It takes the match detail from the intent and shows its title, address and
 * time. It then fetches the match's registration conditions from the server and reveals and
 * prefills the rows those conditions name. Each row opens an editor or picker with
 * startActivityForResult, and onActivityResult writes the returned value back into the row's label
 * and into the shared state fields. Both the title bar's right icon and the bottom button call
 * join. join validates the form, posts the registration, and then either opens payment or shows a
 * toast before closing.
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
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClubProjectToJoin extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBar;
    /**
     * Match passed in through the intent. Its cbid becomes "matchid" in both requests and is
     * handed to the group picker.
     */
    private ClubProjectDetailSM mClubProjectDetailSM;//比赛信息
    /**
     * Set only by the group picker result (request code 2). join refuses to submit while it is
     * null, and its name is sent as the "group" parameter.
     */
    private ClubGroupSM.DataBean.GroupsBean groupsBean;//分组信息

    private TextView itemName;
    private TextView itemAddress;
    private TextView itemTime;
    private TextView itemGroup;

    private TextView inputName;
    private TextView inputPhone;
    private TextView inputSex;
    private LinearLayout itemLlsex;
    private ImageView itemIvsex;

    private LinearLayout itemLlbirthday;
    private TextView inputBirthday;
    private ImageView itemIvbirthday;

    private LinearLayout itemLlxueji;
    private TextView inputXueJi;
    private ImageView itemIvxueji;

    private TextView item_duiyou;

    private LinearLayout itemLlcard;
    private TextView inputCard;
    private ImageView itemIvcard;

    //单位
    private LinearLayout itemLlcom;
    private LinearLayout item_double;

    private TextView inputCom;
    private ImageView itemIvcom;
    /**
     * Raw yyyyMMdd string handed to the birthday picker as its starting value. It is replaced by
     * the server's birthdate condition or by the picker's result.
     */
    private String birthday = "19900101";
    private TextView item_isleader;
    private TextView item_team;

    /**
     * Stored only when the response carries non-null data and a non-null conditions list. While it
     * stays null, hasColumn reports false, so the optional field checks are skipped.
     */
    private ClubToJoinSM clubToJoinSM;
    /**
     * Gender code: 1 is male, 0 is female, and anything else is treated as 2 ("保密", undisclosed).
     * It is passed to the gender picker as the current choice.
     */
    private int tempGender = 2;
    /**
     * Team picked in ClubSelectClubActivity (request code 7). It is required when enrolltype is 1,
     * and its clubid is posted as "teamid", or as an empty string while none is chosen.
     */
    private ClubDataSM mClubDataSM;
    private int payflag = 0;
    /**
     * 0 means individual and 1 means team. The value drives the title, the leader label, the team
     * row's visibility and the team requirement in join, and it is posted as "isteam".
     */
    private int enrolltype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_project_to_join);
        // The match detail is the one required extra; without it the activity asks to finish.
        if (getIntent().hasExtra("ClubProjectDetailSM")) {
            mClubProjectDetailSM = (ClubProjectDetailSM) getIntent().getSerializableExtra("ClubProjectDetailSM");
        } else {
            finish();
        }

        // Both extras default to 0 when absent, so a missing enrolltype gives individual
        // registration.
        payflag = getIntent().getIntExtra("payflag", 0);
        enrolltype = getIntent().getIntExtra("enrolltype", 0);

        // enrolltype must already be read here, because the title bar and initUI branch on it.
        // Views must be bound before initUI writes to them, and the fetch comes last because its
        // callback calls updateUI on those views.
        initTitleBar();
        findViewId();
        initUI();
        // When offline, only a toast is shown. The conditions never load, so checkInput enforces
        // just name and phone.
        if (NetWorkUtils.isConnected(ctx)) {
            initAsyncTask();
        } else {
            UI.showIToast(ctx, "无网络连接");
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // The right icon submits through join, the same as the bottom button; the left icon closes
        // without posting.
        titleBar.setRightIcon(ctx, R.drawable.sumbit_icon);
        if (enrolltype == 1) {
            titleBar.setTitle("团队报名");
        } else {
            titleBar.setTitle("个人报名");
        }
        titleBar.setListener(new TitleBarListener() {
            @Override
            public void right() {
                join();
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

    private void findViewId() {
        itemName = (TextView) findViewById(R.id.item_name);
        itemAddress = (TextView) findViewById(R.id.item_address);
        itemTime = (TextView) findViewById(R.id.item_time);
        itemGroup = (TextView) findViewById(R.id.item_group);

        inputName = (TextView) findViewById(R.id.input_name);
        // The name row has no field of its own; only its label, inputName, is kept.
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
        item_duiyou.setOnClickListener(this);
        item_team = (TextView) findViewById(R.id.item_team);
        item_isleader = (TextView) findViewById(R.id.item_isleader);
        itemIvcom = (ImageView) findViewById(R.id.item_ivcom);
        item_team.setOnClickListener(this);

        // The bottom button also submits through join rather than simply closing.
        findViewById(R.id.exitBtn).setOnClickListener(this);

        findViewById(R.id.item_group).setOnClickListener(this);
    }

    /**
     * Requests the match's registration conditions with the account, a timestamp and a token from
     * AppContext, a fixed id and the match cbid. The response is parsed as ClubToJoinSM.
     */
    private void initAsyncTask() {
        Map<String, String> datas = new HashMap<String, String>();
        UserSM user = UserTokenKeeper.readTokenKeeper(this);
        datas.put("account", user.logonname);
        // Index 0 holds the timestamp and index 1 the token; postAsyncTask reads the list the same
        // way.
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(this, user.logonname);
        datas.put("timestamp", timeAndSecret.get(0));
        datas.put("token", timeAndSecret.get(1));
        datas.put("id", "300");
        datas.put("matchid", mClubProjectDetailSM.getData().getCbid() + "");
        new PublicWeakAsyncTask<ClubToJoinSM>(ctx, ClubToJoinSM.class,
                HttpUrlManager.getCurrentMatchCondition, datas, true,
                new PublicWeakAsyncTask.OnResponseListener<ClubToJoinSM>() {
                    @Override
                    public void onResponse(Activity activity, ClubToJoinSM mClubToJoinSM) {
                        // A code of 0 means the request succeeded; any other code only shows the
                        // server's message.
                        if (mClubToJoinSM.getCode() == 0) {
                            if (mClubToJoinSM.getData() != null) {
                                if (mClubToJoinSM.getData().getConditions() != null) {
                                    // Only a response with conditions replaces the stored one, so
                                    // updateUI can iterate the list without null checks.
                                    clubToJoinSM = mClubToJoinSM;
                                }
                            }
                            // 更新所有界面
                            if (clubToJoinSM != null) {
                                // updateUI runs whenever some conditions are stored, even if this
                                // response lacked them and an earlier value is reused.
                                updateUI();
                            }
                        } else {
                            UI.showIToast(ctx, mClubToJoinSM.getMessage());
                        }
                    }
                }).execute();
    }

    /**
     * Posts the registration with the same account, timestamp and token trio plus match, group,
     * team flag and team id. join guarantees that groupsBean is non-null before this runs.
     */
    private void postAsyncTask() {
        List<NameValuePair> lists = new ArrayList<NameValuePair>();
        UserSM user = UserTokenKeeper.readTokenKeeper(ctx);
        ArrayList<String> timeAndSecret = AppContext.getTempTimeAndSecret(ctx, user.logonname);
        lists.add(new BasicNameValuePair("account", user.logonname + ""));
        lists.add(new BasicNameValuePair("timestamp", timeAndSecret.get(0) + ""));
        lists.add(new BasicNameValuePair("token", timeAndSecret.get(1) + ""));
        lists.add(new BasicNameValuePair("type", "0"));
        lists.add(new BasicNameValuePair("id", "240"));
        lists.add(new BasicNameValuePair("matchid", mClubProjectDetailSM.getData().getCbid() + ""));
        lists.add(new BasicNameValuePair("group", groupsBean.getName()));
        lists.add(new BasicNameValuePair("isteam", enrolltype + ""));
        lists.add(new BasicNameValuePair("epid", "0"));
        // Individual entries normally have no team, so "teamid" is sent as an empty string.
        lists.add(new BasicNameValuePair("teamid", mClubDataSM == null ? "" : mClubDataSM.clubid + ""));
        new PublicWeakAsyncTask<ClubProjectPostSM>(ctx, ClubProjectPostSM.class,
                HttpUrlManager.enterClubContest, true,
                new PublicWeakAsyncTask.OnResponseListener<ClubProjectPostSM>() {
                    @Override
                    public void onResponse(Activity activity, ClubProjectPostSM clubProjectPostSM) {
                        // The outer getCode reports the request itself. The inner data code, a
                        // String, must equal "0" for the registration to be accepted; otherwise
                        // the inner msg is shown.
                        if (clubProjectPostSM.getCode() == 0) {
                            if (clubProjectPostSM.getData().getCode().equals("0")) {
                                // payflag 0 with paytype 0 opens PayWayActivity with the title,
                                // order id and expense as strings. payflag 0 with any other
                                // paytype toasts that the entry succeeded and the expense is
                                // payable offline. Any other payflag toasts plain success.
                                if (clubProjectPostSM.getData().getPayflag() == 0) {
                                    if (clubProjectPostSM.getData().getPaytype() == 0) {
                                        Intent intent_pay = new Intent(ctx, PayWayActivity.class);
                                        intent_pay.putExtra("title", clubProjectPostSM.getData().getTitle());
                                        intent_pay.putExtra("orderid", clubProjectPostSM.getData().getOrderid() + "");
                                        intent_pay.putExtra("expense", clubProjectPostSM.getData().getExpense() + "");
                                        startActivity(intent_pay);
                                    } else {
                                        UI.showIToast(ctx, "报名成功,需要线下支付" + clubProjectPostSM.getData().getExpense() + "元");
                                    }
                                } else {
                                    UI.showIToast(ctx, "报名成功");
                                }
                                // Runs in every accepted case, including after launching payment,
                                // so returning from payment skips this form.
                                finish();
                            } else {
                                UI.showIToast(ctx, clubProjectPostSM.getData().getMsg());
                            }
                        } else {
                            UI.showIToast(activity, clubProjectPostSM.getMessage());
                        }
                    }
                }).execute(lists);
    }

    /**
     * Fills the fixed match rows from the intent data, joining bookdate and booktime with two
     * spaces.
     */
    private void initUI() {
        itemName.setText(mClubProjectDetailSM.getData().getTitle());
        itemAddress.setText(mClubProjectDetailSM.getData().getAddress());
        itemTime.setText(mClubProjectDetailSM.getData().getBookdate() + "  " + mClubProjectDetailSM.getData().getBooktime());
        // Team mode relabels the section as the leader's information and reveals the team selector
        // row and its icon.
        if (enrolltype == 0) {
            item_isleader.setText("个人信息");
        } else {
            item_isleader.setText("队长信息");
            findViewById(R.id.item_teamiv).setVisibility(View.VISIBLE);
            findViewById(R.id.item_llteam).setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each condition, its columnname picks a row that is revealed and prefilled with the
     * condition's value. "name" and "mobile" are only prefilled, with no visibility change.
     * Unknown column names are ignored.
     */
    private void updateUI() {
        for (int i = 0; i < clubToJoinSM.getData().getConditions().size(); i++) {
            if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("gender")) {
                itemLlsex.setVisibility(View.VISIBLE);
                itemIvsex.setVisibility(View.VISIBLE);
                // A value of "1" gives male and "0" gives female; anything else gives undisclosed.
                // tempGender follows the label so the picker opens on the same choice.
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
                // An empty mobile value falls back to the mobile stored for the logged-in user.
                if (clubToJoinSM.getData().getConditions().get(i).getValue().isEmpty()) {
                    inputPhone.setText(UserTokenKeeper.readTokenKeeper(this).mobile);
                } else {
                    inputPhone.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
                }
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("name")) {
                inputName.setText(clubToJoinSM.getData().getConditions().get(i).getValue());
            } else if (clubToJoinSM.getData().getConditions().get(i).getColumnname().equals("birthdate")) {
                itemLlbirthday.setVisibility(View.VISIBLE);
                itemIvbirthday.setVisibility(View.VISIBLE);
                birthday = clubToJoinSM.getData().getConditions().get(i).getValue();
                // Reformats yyyyMMdd as yyyy-MM-dd. For example, the 8 characters ABCDEFGH display
                // as ABCD-EF-GH, and any characters past the eighth are dropped. A shorter value
                // blanks the label, while birthday keeps the raw string.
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
        // Each row starts an editor for a result, and the request code picks the branch in
        // onActivityResult. The codes are 0 birthday, 1 gender, 2 group, 3 card, 4 name, 5 unit, 6
        // school number and 7 team. Every editor except the group and team pickers gets
        // "form"="join".
        switch (view.getId()) {
            case R.id.item_llname:
                Intent nicknameIntent = new Intent(this, PublicEditActivity.class);
                nicknameIntent.putExtra("type", 11);
                nicknameIntent.putExtra("form", "join");
                // The label's current text is passed in as the editor's starting value.
                nicknameIntent.putExtra("titleContent", inputName.getText().toString() + "");
                startActivityForResult(nicknameIntent, 4);
                break;
            case R.id.item_llsex:
                Intent genderIntent = new Intent(this, UserInfoAlertGenderActivity.class);
                genderIntent.putExtra("gender", tempGender);
                genderIntent.putExtra("form", "join");
                startActivityForResult(genderIntent, 1);
                break;
            case R.id.item_llbirthday:
                Intent birthdayIntent = new Intent(this, UserInfoAlertBirthdayActivity.class);
                birthdayIntent.putExtra("birthday", birthday);
                birthdayIntent.putExtra("form", "join");
                startActivityForResult(birthdayIntent, 0);
                break;
            case R.id.item_llcard:
                Intent cardIntent = new Intent(ctx, PublicEditActivity.class);
                cardIntent.putExtra("type", 12);
                cardIntent.putExtra("form", "join");
                cardIntent.putExtra("titleContent", inputCard.getText().toString() + "");
                startActivityForResult(cardIntent, 3);
                break;
            case R.id.item_llxueji:
                Intent xuejiIntent = new Intent(ctx, PublicEditActivity.class);
                xuejiIntent.putExtra("type", 14);
                xuejiIntent.putExtra("form", "join");
                xuejiIntent.putExtra("titleContent", inputXueJi.getText().toString() + "");
                startActivityForResult(xuejiIntent, 6);
                break;
            case R.id.item_llcom:
                Intent comIntent = new Intent(ctx, PublicEditActivity.class);
                comIntent.putExtra("type", 13);
                comIntent.putExtra("form", "join");
                comIntent.putExtra("titleContent", inputCom.getText().toString() + "");
                startActivityForResult(comIntent, 5);
                break;
            case R.id.item_group:
                Intent intentg = new Intent(ctx, ClubProjectToSelectGroup.class);
                // The match cbid is passed as a string so the picker works on this match.
                intentg.putExtra("cbid", mClubProjectDetailSM.getData().getCbid() + "");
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
                intentc.putExtra("titleContent", inputCom.getText().toString() + "");
                // This uses request code 5, so its result lands in the same branch as the unit row
                // and is written into inputCom.
                startActivityForResult(intentc, 5);
                break;
            case R.id.exitBtn:
                join();
                break;
        }
    }

    /**
     * Checks run in a fixed order: group first, then the field checks, then a team for team mode.
     * Each failure shows exactly one toast and stops the chain, and the post happens only if every
     * check passes.
     */
    private void join() {
        if (groupsBean == null) {
            UI.showIToast(ctx, "请选择报名分组");
        } else {
            if (checkInput()) {
                if (enrolltype == 1 && mClubDataSM == null) {
                    UI.showIToast(ctx, "请选择团队");
                } else {
                    postAsyncTask();
                }
            }
        }

    }

    private boolean checkInput() {
        // Evaluation short-circuits, so only the first empty field shows its toast. Name and phone
        // are always required. The birthday, card, school number and unit fields are required only
        // when the loaded conditions contain that column.
        return !checkTextViewInputisEmpty(inputName, "姓名不能为空")
                && !(hasColumn("birthdate") && checkTextViewInputisEmpty(inputBirthday, "出生年月不能为空"))
                && !checkTextViewInputisEmpty(inputPhone, "手机号不能为空")
                && !(hasColumn("idcardnumber") && checkTextViewInputisEmpty(inputCard, "身份证号不能为空"))
                && !(hasColumn("schoolnumber") && checkTextViewInputisEmpty(inputXueJi, "学籍不能为空"))
                && !(hasColumn("unitname") && checkTextViewInputisEmpty(inputCom, "单位名称不能为空"));
    }

    private boolean hasColumn(String columnname) {
        // Returns false when the conditions never loaded, which makes every optional check pass.
        return clubToJoinSM != null && clubToJoinSM.getData().IsContainColumnname(columnname);
    }

    /**
     * Returns true and shows the given toast when the label is empty, which is why checkInput
     * negates each call.
     */
    private boolean checkTextViewInputisEmpty(TextView view, String logMessage) {
        boolean b = true;
        if (view.getText().toString().isEmpty()) {
            UI.showIToast(ctx, logMessage);
        } else {
            b = false;
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled picker leaves both the labels and the
        // state untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            birthday = data.getStringExtra("birthday");
            // Uses the same yyyyMMdd to yyyy-MM-dd reformatting as updateUI. A value shorter than
            // 8 characters blanks the label.
            if (!TextUtils.isEmpty(birthday) && birthday.length() >= 8) {
                String initYear = birthday.substring(0, 4);
                String initMonth = birthday.substring(4, 6);
                String initDay = birthday.substring(6, 8);
                inputBirthday.setText(initYear + "-" + initMonth + "-" + initDay);
            } else {
                inputBirthday.setText("");
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing extra defaults to 2 and shows as undisclosed, as does any value other than
            // 0 or 1.
            tempGender = data.getIntExtra("gender", 2);
            if (tempGender == 0) {
                inputSex.setText("女");
            } else if (tempGender == 1) {
                inputSex.setText("男");
            } else {
                inputSex.setText("保密");
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Stores the picked group, which unblocks join, and shows its name.
            groupsBean = (ClubGroupSM.DataBean.GroupsBean) data.getSerializableExtra("groupsBean");
            itemGroup.setText(groupsBean.getName() + "");
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            inputCard.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            inputName.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            inputCom.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            inputXueJi.setText(data.getStringExtra("titleContent"));
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // Replaces any earlier team choice. The team's name is shown, and its clubid is posted
            // later as "teamid".
            mClubDataSM = (ClubDataSM) data.getSerializableExtra("ClubDataSM");
            item_team.setText(mClubDataSM.name);
        }
    }
}
