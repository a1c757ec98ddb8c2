/*
 * A "mine" page built as a LinearLayout: the constructor inflates view_my and registers this view
 * as click listener for the header buttons, avatar and rows. onRefresh fetches the user's summary
 * through MysInfoPresenter. A successful fetch fills the text views, writes avatar, real name and
 * other phone into Session, hides rows the server switched off and caches contact number, points,
 * coupons, invite code and service phone in fields. onClick forwards those cached fields as Intent
 * extras, so they hold their initial values until a fetch has succeeded. The context, avatar view
 * and last avatar URL are static, so all instances share them.
 */
package com.priverix.zgg.ui.mys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.SignInActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.widget.XCRoundImageView;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mys.bill.BillActivity;
import com.priverix.zgg.ui.mys.distributorinvite.DistributorInviteActivity;
import com.priverix.zgg.ui.mys.info.MysInfo;
import com.priverix.zgg.ui.mys.mydistributor.MyDistributorActivity;
import com.priverix.zgg.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.priverix.zgg.ui.mys.setting.HelpAndFeedbackActivity;
import com.priverix.zgg.ui.mys.setting.SettingActivity;
import com.priverix.zgg.ui.mys.yue.YueManageActivity;
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.shoucang.ShoucangActivity;
import com.priverix.zgg.ui.tuangou.RemindListActivity;
import com.priverix.zgg.ui.tuangou.ShiyongRecordActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyView extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so it holds the context of the most recently constructed MyView, and every instance
     * uses it for Session lookups and startActivity calls.
     */
    private static Context mContext;
    private TextView tv_left, tv_right;
    /**
     * Static, so each new MyView overwrites it and the avatar loader draws into the latest
     * instance's image view.
     */
    public static XCRoundImageView iv_head;
    private TextView tv_user, tv_level, tv_today_income, tv_yesterday_income, tv_yue, tv_collection, tv_shiyong, tv_tuangou, tv_tuandui, tv_qiandao;
    private View linear_collection, linear_shiyong, linear_tuangou, linear_tuandui, linear_order, linear_invite, linear_wallet, linear_service;

    /**
     * Cached from the last successful fetch and passed to DistributorInviteActivity as the
     * yaoqingma extra; empty until then.
     */
    private String yaoqingma = new String();
    /**
     * Cached service phone, passed to SettingActivity as service_tel; empty until a fetch
     * succeeds.
     */
    private String service_tel = new String();
    /**
     * Passed as contact_num to PersonalInfoSettingActivity and SettingActivity; stays "" if no
     * fetch has succeeded.
     */
    private String contact_num = "";

    private LinearLayout liner_move_view;
    static Dialog getImgDialog;

    public MyView(Context context) {
        super(context);
        mContext = context;
        // Inflating with this view as root attaches the layout's children to it, which init needs
        // before any findViewById call can succeed.
        LayoutInflater.from(context).inflate(R.layout.view_my, this);
        init();
    }

    private void init() {
        // The header's back icon is hidden, and the left header text is used as the bill entry
        // instead.
        findViewById(R.id.iv_back_1).setVisibility(View.GONE);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText("账单");
        tv_left.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("我的");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("设置");
        tv_right.setOnClickListener(this);

        iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);

        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_today_income = (TextView) findViewById(R.id.tv_today_income);
        tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_shiyong = (TextView) findViewById(R.id.tv_shiyong);
        tv_tuangou = (TextView) findViewById(R.id.tv_tuangou);
        tv_tuandui = (TextView) findViewById(R.id.tv_tuandui);

        findViewById(R.id.linear_personal_info).setOnClickListener(this);

        tv_qiandao = (TextView) findViewById(R.id.tv_qiandao);
        tv_qiandao.setOnClickListener(this);

        findViewById(R.id.linear_today_income).setOnClickListener(this);
        findViewById(R.id.linear_yesterday_income).setOnClickListener(this);
        findViewById(R.id.linear_yue).setOnClickListener(this);

        linear_collection = findViewById(R.id.linear_collection);
        linear_collection.setOnClickListener(this);
        linear_shiyong = findViewById(R.id.linear_shiyong);
        linear_shiyong.setOnClickListener(this);
        linear_tuangou = findViewById(R.id.linear_tuangou);
        linear_tuangou.setOnClickListener(this);
        linear_tuandui = findViewById(R.id.linear_tuandui);
        linear_tuandui.setOnClickListener(this);
        linear_order = findViewById(R.id.linear_order);
        linear_order.setOnClickListener(this);
        linear_invite = findViewById(R.id.linear_invite);
        linear_invite.setOnClickListener(this);
        linear_wallet = findViewById(R.id.linear_wallet);
        linear_wallet.setOnClickListener(this);
        linear_service = findViewById(R.id.linear_service);
        linear_service.setOnClickListener(this);

        liner_move_view = (LinearLayout) findViewById(R.id.liner_move_view);
    }

    /**
     * Points and coupons as text, set only by a successful fetch and null before it; both the
     * balance row and the wallet row forward them to YueManageActivity.
     */
    String integral;
    String coupons;

    /**
     * All UI updates happen in the callback; a failure leaves every view and cached field
     * unchanged because onFailure does nothing.
     */
    private void initMyInfo() {

        MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {

            @Override
            public void onSuccess(int code, Object objectInfos) {
                MysInfo info = (MysInfo) objectInfos;
                // Only code 1 updates text, cached fields and Session; other codes skip straight
                // to the avatar check below.
                if (code == 1) {
                    contact_num = info.getContact_num();
                    // Concatenating with an empty string turns the value into text, so a value of
                    // 120 is stored as "120".
                    integral = info.getJifen() + "";
                    coupons = info.getYouhui() + "";
                    yaoqingma = info.getYaoqingma();
                    service_tel = info.getCustom_service_phone();
                    tv_user.setText(Session.get(mContext).getUsername());
                    tv_level.setText(info.getCurr_lvl_name());
                    tv_today_income.setText(Utils.getPrice2(info.getTshouru()));
                    tv_yesterday_income.setText(Utils.getPrice2(info.getYshouru()));
                    tv_yue.setText(Utils.getPrice2(info.getMoney()));
                    tv_collection.setText("收藏产品(" + info.getCollect() + ")");
                    tv_shiyong.setText("试用申请(" + info.getTryCount() + ")");
                    tv_tuangou.setText("团购提醒(" + info.getGroup_buy() + ")");
                    tv_tuandui.setText("团队(" + info.getMember() + "人)");
                    Session.get(mContext).setImgUrl(info.getUser_avatar());
                    Session.get(mContext).setRealname(info.getUser_name());
                    Session.get(mContext).setOther_phone(info.getOtherTel());

                    // entries switched off (value 0) hide their row
                    for (int i : info.getMap().keySet()) {
                        if (i == 1 && info.getMap().get(i) == 0) {
                            linear_collection.setVisibility(View.GONE);
                        }

                        if (i == 2 && info.getMap().get(i) == 0) {
                            linear_shiyong.setVisibility(View.GONE);
                        }

                        if (i == 3 && info.getMap().get(i) == 0) {
                            linear_tuangou.setVisibility(View.GONE);
                        }

                        if (i == 4 && info.getMap().get(i) == 0) {
                            linear_tuandui.setVisibility(View.GONE);
                        }

                        if (i == 5 && info.getMap().get(i) == 0) {
                            linear_order.setVisibility(View.GONE);
                        }

                        if (i == 6 && info.getMap().get(i) == 0) {
                            linear_invite.setVisibility(View.GONE);
                        }

                        if (i == 7 && info.getMap().get(i) == 0) {
                            linear_wallet.setVisibility(View.GONE);
                        }
                        if (i == 8 && info.getMap().get(i) == 0) {
                            linear_service.setVisibility(View.GONE);
                        }
                    }

                    // 0 means the user has not signed in today, so the button offers sign-in; any
                    // other value relabels it as the history entry.
                    if (info.getToday_is_already_sign_in() == 0) {
                        tv_qiandao.setText("签到");
                    } else {
                        tv_qiandao.setText("签到历史");
                    }
                }
                // Runs whatever the code, and reloads the avatar only when the URL differs from
                // the last one loaded, so repeated refreshes with the same URL do not redraw the
                // picture.
                if (!head_url.equals(info.getUser_avatar())) {
                    head_url = info.getUser_avatar();
                    ImageLoader.getInstance().displayImage(head_url, iv_head);
                }
            }

            @Override
            public void onFailure(String info) {
            }
        });
    }

    /**
     * Shared by all instances; it starts empty, so the first non-empty avatar URL triggers a load.
     */
    private static String head_url = new String();


	/**
	 * Dispatches on the clicked view's id to the matching screen and passes cached fields as
	 * extras; the sign-in button calls the presenter instead of opening a screen directly.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_personal_info: {
                Intent intent = new Intent(mContext, PersonalInfoSettingActivity.class);
                intent.putExtra("contact_num", contact_num);
                mContext.startActivity(intent);
            }
                break;
            case R.id.tv_left:
                mContext.startActivity(new Intent(mContext, BillActivity.class));
                break;
            case R.id.tv_right: {
                Intent intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra("contact_num", contact_num);
                intent.putExtra("service_tel", service_tel);
                mContext.startActivity(intent);
            }
                break;
            // The avatar opens the same screen, with the same extra, as the personal-info row.
            case R.id.iv_head: {
                Intent intent = new Intent(mContext, PersonalInfoSettingActivity.class);
                intent.putExtra("contact_num", contact_num);
                mContext.startActivity(intent);
            }
                break;
            case R.id.linear_collection:
                mContext.startActivity(new Intent(mContext, ShoucangActivity.class));
                break;
            case R.id.tv_qiandao:
                MysInfoPresenter.signIn(mContext, "sign_in", new MysInfoInterface.SignIn() {

                    @Override
                    public void onSuccess(int code, Object objectInfos) {
                        // Code 0 opens the sign-in screen; code 1 confirms with a toast and
                        // relabels the button as history. Other codes do nothing.
                        switch (code) {
                            case 0:
                                Intent intent = new Intent(mContext, SignInActivity.class);
                                mContext.startActivity(intent);
                                break;
                            case 1:
                                Utils.showCustomToast(mContext, "签到成功");
                                tv_qiandao.setText("签到历史");
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String info) {
                        Utils.showCustomToast(mContext, "网络异常，请稍候再试");
                    }
                });
                break;
            case R.id.linear_today_income: {
                Intent intent = new Intent(mContext, IncomeActivity.class);
                // Today's date is formatted as yyyy-MM-dd in the device's default time zone.
                intent.putExtra("flag", 2);
                intent.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                mContext.startActivity(intent);
            }
                break;
            // Uses flag 2 and yesterday's date as yyyy-MM-dd in the device's default time zone.
            case R.id.linear_yesterday_income: {
                Calendar yesterday = Calendar.getInstance();
                // add rolls across month and year boundaries, so on the first of a month the
                // result is the last day of the previous month.
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                Intent intent = new Intent(mContext, IncomeActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()));
                mContext.startActivity(intent);
            }
                break;
            // The wallet row below opens the same screen with the same two extras.
            case R.id.linear_yue: {
                Intent intent = new Intent(mContext, YueManageActivity.class);
                intent.putExtra("integral", integral);
                intent.putExtra("coupons", coupons);
                mContext.startActivity(intent);
            }
                break;
            case R.id.linear_shiyong:
                mContext.startActivity(new Intent(mContext, ShiyongRecordActivity.class));
                break;
            case R.id.linear_tuangou:
                mContext.startActivity(new Intent(mContext, RemindListActivity.class));
                break;
            case R.id.linear_tuandui:
                mContext.startActivity(new Intent(mContext, MyDistributorActivity.class));
                break;
            case R.id.linear_order: {
                Intent intent = new Intent(mContext, OrderActivity.class);
                intent.putExtra("is_seller", 1);
                intent.putExtra("current", 0);
                mContext.startActivity(intent);
            }
                break;
            case R.id.linear_invite: {
                Intent intent = new Intent(mContext, DistributorInviteActivity.class);
                intent.putExtra("yaoqingma", yaoqingma);
                mContext.startActivity(intent);
            }
                break;
            case R.id.linear_wallet: {
                Intent intent = new Intent(mContext, YueManageActivity.class);
                intent.putExtra("integral", integral);
                intent.putExtra("coupons", coupons);
                mContext.startActivity(intent);
            }
                break;
            case R.id.linear_service: {
                Intent intent = new Intent(mContext, HelpAndFeedbackActivity.class);
                // The version name comes from Utils.getAppVersionName for the current context.
                intent.putExtra("version_name", Utils.getAppVersionName(mContext));
                mContext.startActivity(intent);
            }
                break;

            default:
                break;
        }
    }

    /**
     * The constructor does not fetch, so the host must call this to fill the page; each call
     * refetches and reapplies everything.
     */
    public void onRefresh() {
        initMyInfo();
    }
}
