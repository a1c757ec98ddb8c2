/*
 * Drives a title-bar dropdown menu for six record screens. setProvity(TextView, View) must run
 * first: it reads the "flag" extra (default 1) from the host activity's intent, sets the title
 * text, and makes the title open the menu below the given anchor view. Each menu item carries the
 * popup in its tag so onClick can dismiss it. onClick then starts the matching screen with a new
 * "flag" and usually finishes the host through complete. The flag also decides which menu item is
 * highlighted.
 */
package com.priverix.zgg.ui.mylibrary.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mylibrary.profit.ProfitRecordAcitivity;
import com.priverix.zgg.ui.mylibrary.visit.HistoryVisitActivity;
import com.priverix.zgg.ui.mylibrary.visit.TodayVisitActivity;
import com.priverix.zgg.ui.order.fragment.TodaysOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopWindowUtils implements View.OnClickListener {

    /**
     * Host activity: its intent supplies flag and nowdate, and it starts the target screens and is
     * finished by complete.
     */
    private Activity activity;
    /**
     * Title view stored by the public setProvity so the private setProvity can relabel it later.
     */
    private TextView iv_title_withicon;
    /**
     * Current screen, 1 to 6; any other value leaves the title text as laid out and highlights no
     * menu item.
     */
    private int flag;
    /**
     * Read only when flag is 2; it stays null otherwise, so the popup keeps its layout label for
     * the today-income item.
     */
    private String nowdate;

    public PopWindowUtils(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Call this before any click. The title becomes its own click target, and its tag holds the
     * anchor so onClick can drop the popup below it. For example, an intent with flag 3 gives the
     * today-visit title and later highlights the third item.
     */
    public void setProvity(TextView iv_title_right, View view) {
        iv_title_withicon = iv_title_right;
        iv_title_right.setOnClickListener(this);
        iv_title_right.setTag(view);
        iv_title_right.setVisibility(View.VISIBLE);
        flag = activity.getIntent().getIntExtra("flag", 1);
        setProvity();

    }

    /**
     * Maps flag to the title text. For flag 2 the text depends on whether nowdate equals
     * Utils.getTodayDate(), so the same screen reads differently for today and for another day.
     */
    private void setProvity() {
        if (flag == 1) {
            iv_title_withicon.setText("累计收益");
        } else if (flag == 2) {
            nowdate = activity.getIntent().getStringExtra("nowdate");
            if (nowdate.equals(Utils.getTodayDate())) {
                iv_title_withicon.setText("今日收益");
            } else {
                iv_title_withicon.setText("当日收益");
            }
        } else if (flag == 3) {
            iv_title_withicon.setText("今日访问");
        } else if (flag == 4) {
            iv_title_withicon.setText("今日客户订单");
        } else if (flag == 5) {
            iv_title_withicon.setText("收入概览");
        } else if (flag == 6) {
            iv_title_withicon.setText("历史访问");
        }
    }

    /**
     * Inflates a new popup each time the menu opens; passing focusable true lets a touch outside
     * the popup or the back key close it.
     */
    private void showpopwindow(View view) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_window2, null);
        final PopupWindow mPopwindow = new PopupWindow(popView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        TextView tv_income_detail = (TextView) popView.findViewById(R.id.tv_income_detail);
        tv_income_detail.setOnClickListener(this);
        // The popup goes in each item's tag because onClick receives only the clicked view and
        // must still dismiss the popup.
        tv_income_detail.setTag(mPopwindow);

        TextView tv_todays_income = (TextView) popView.findViewById(R.id.tv_todays_income);
        tv_todays_income.setOnClickListener(this);
        tv_todays_income.setTag(mPopwindow);
        // Relabels the income item only when a date was loaded, which happens only for flag 2.
        if (nowdate != null) {
            if (nowdate.equals(Utils.getTodayDate())) {
                tv_todays_income.setText("今日收益");
            } else {
                tv_todays_income.setText("当日收益");
            }
        }

        TextView tv_todays_visit = (TextView) popView.findViewById(R.id.tv_todays_visit);
        tv_todays_visit.setOnClickListener(this);
        tv_todays_visit.setTag(mPopwindow);
        TextView tv_todays_order = (TextView) popView.findViewById(R.id.tv_todays_order);
        tv_todays_order.setOnClickListener(this);
        tv_todays_order.setTag(mPopwindow);
        TextView tv_days_income = (TextView) popView.findViewById(R.id.tv_days_income);
        tv_days_income.setOnClickListener(this);
        tv_days_income.setTag(mPopwindow);
        TextView tv_history_visit = (TextView) popView.findViewById(R.id.tv_history_visit);
        tv_history_visit.setOnClickListener(this);
        tv_history_visit.setTag(mPopwindow);

        ImageView img_right1 = (ImageView) popView.findViewById(R.id.img_right1);
        ImageView img_right2 = (ImageView) popView.findViewById(R.id.img_right2);
        ImageView img_right3 = (ImageView) popView.findViewById(R.id.img_right3);
        ImageView img_right4 = (ImageView) popView.findViewById(R.id.img_right4);
        ImageView img_right5 = (ImageView) popView.findViewById(R.id.img_right5);
        ImageView img_right6 = (ImageView) popView.findViewById(R.id.img_right6);
        // Highlights the item for the current screen and shows its marker; flag n pairs with
        // img_rightn.
        if (flag == 1) {
            tv_days_income.setTextColor(Color.parseColor("#eb6100"));
            img_right1.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            tv_todays_income.setTextColor(Color.parseColor("#eb6100"));
            img_right2.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            tv_todays_visit.setTextColor(Color.parseColor("#eb6100"));
            img_right3.setVisibility(View.VISIBLE);
        } else if (flag == 4) {
            tv_todays_order.setTextColor(Color.parseColor("#eb6100"));
            img_right4.setVisibility(View.VISIBLE);
        } else if (flag == 5) {
            tv_income_detail.setTextColor(Color.parseColor("#eb6100"));
            img_right5.setVisibility(View.VISIBLE);
        } else if (flag == 6) {
            tv_history_visit.setTextColor(Color.parseColor("#eb6100"));
            img_right6.setVisibility(View.VISIBLE);
        }

        // A background drawable is set before showing so that touches outside the popup dismiss
        // it.
        mPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mPopwindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // The title view opens the menu; every other id is a menu item whose tag is the popup to
        // close.
        switch (v.getId()) {
            case R.id.iv_title_right:
                // setProvity stored the anchor view in this tag.
                View vie = (View) v.getTag();
                showpopwindow(vie);

                break;
            case R.id.tv_days_income:
                final PopupWindow mPopwindow = (PopupWindow) v.getTag();
                Intent intent = new Intent();
                // Reapplies the title for the unchanged flag. Unlike the other items, this one
                // dismisses the popup without finishing the host, and it sends profit_type 0
                // instead of a flag.
                setProvity();
                mPopwindow.dismiss();

                intent.setClass(activity, ProfitRecordAcitivity.class);
                intent.putExtra("profit_type", 0);
                activity.startActivity(intent);
                break;
            case R.id.tv_todays_income:

                final PopupWindow mPopwindow2 = (PopupWindow) v.getTag();
                Intent intent2 = new Intent();
                intent2.putExtra("flag", 2);

                // Today's date is formatted as yyyy-MM-dd and sent as nowdate, the extra that
                // setProvity reads back when flag is 2.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                String date = f.format(new Date());
                intent2.putExtra("nowdate", date);

                intent2.setClass(activity, IncomeActivity.class);
                activity.startActivity(intent2);
                complete(mPopwindow2);
                break;
            case R.id.tv_todays_visit:
                final PopupWindow mPopwindow3 = (PopupWindow) v.getTag();
                Intent intent3 = new Intent();
                intent3.putExtra("flag", 3);
                intent3.setClass(activity, TodayVisitActivity.class);
                activity.startActivity(intent3);
                complete(mPopwindow3);
                break;
            case R.id.tv_todays_order:

                final PopupWindow mPopwindow4 = (PopupWindow) v.getTag();
                Intent intent4 = new Intent();
                intent4.putExtra("flag", 4);
                // The time "1" and is_seller 0 extras are passed to the order screen unchanged.
                intent4.putExtra("time", "1");
                intent4.putExtra("is_seller", 0);
                intent4.setClass(activity, TodaysOrderActivity.class);
                activity.startActivity(intent4);
                complete(mPopwindow4);
                break;
            case R.id.tv_income_detail:

                final PopupWindow mPopwindow5 = (PopupWindow) v.getTag();
                Intent intent5 = new Intent();
                intent5.putExtra("flag", 5);
                intent5.setClass(activity, AllIncomeAcitivity.class);
                activity.startActivity(intent5);
                complete(mPopwindow5);
                break;
            case R.id.tv_history_visit:

                final PopupWindow mPopwindow6 = (PopupWindow) v.getTag();
                Intent intent6 = new Intent();
                intent6.putExtra("flag", 6);
                intent6.setClass(activity, HistoryVisitActivity.class);
                activity.startActivity(intent6);
                complete(mPopwindow6);
                break;

            default:
                break;
        }

    }

    /**
     * Finishes the host before dismissing, so the new screen replaces the current one instead of
     * stacking on top of it.
     */
    private void complete(PopupWindow mPopwindow) {
        activity.finish();
        mPopwindow.dismiss();
    }

}
