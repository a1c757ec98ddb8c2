/*
 * Runs the same title-dropdown pattern as PopWindowUtils for four screens. setProvity reads the
 * "flag" extra (default 1) from the host intent, sets one of four titles inline and makes the
 * title open the menu below the given anchor. Each item in the popup carries the popup in its tag.
 * onClick starts the matching screen with its own flag and extras, then finishes the host and
 * dismisses the popup through complete.
 */
package com.priverix.zgg.ui.mylibrary.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priverix.zgg.LiulanActivity;
import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.zgg.ui.mylibrary.profit.SingleProfitRecordAcitivity;
import com.priverix.zgg.ui.mylibrary.visit.TodayVisitActivity;

public class SinglePopWindowUtils implements View.OnClickListener {

    private Activity activity;
    private TextView iv_title_withicon;
    /**
     * Holds 1 to 4; other values keep the layout's title text and highlight no menu item.
     */
    private int flag;
    private String nowdate;

    public SinglePopWindowUtils(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Call this before any click: it stores the anchor in the title's tag for onClick and prints
     * the flag to standard output.
     */
    public void setProvity(TextView iv_title_right, View view) {
        iv_title_withicon = iv_title_right;
        iv_title_right.setOnClickListener(this);
        iv_title_right.setTag(view);
        iv_title_right.setVisibility(View.VISIBLE);
        flag = activity.getIntent().getIntExtra("flag", 1);

        System.out.println("flag " + flag);
        if (flag == 1) {
            iv_title_right.setText("浏览统计(人次)");
        } else if (flag == 2) {
            iv_title_right.setText("商品累计收益");
        } else if (flag == 3) {
            iv_title_right.setText("今日访问记录");
        } else if (flag == 4) {
            iv_title_right.setText("售出量");
        }

    }

    /**
     * Builds a new focusable popup each time the menu opens; each item's tag points back at it so
     * the click handler can dismiss it.
     */
    private void showpopwindow(View view) {
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_window_single, null);
        final PopupWindow mPopwindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);

        TextView tv_total_visit = (TextView) popView.findViewById(R.id.tv_total_visit);
        tv_total_visit.setOnClickListener(this);
        tv_total_visit.setTag(mPopwindow);
        TextView tv_totoal_income = (TextView) popView.findViewById(R.id.tv_totoal_income);
        tv_totoal_income.setOnClickListener(this);
        tv_totoal_income.setTag(mPopwindow);
        TextView tv_todays_visit = (TextView) popView.findViewById(R.id.tv_todays_visit);
        tv_todays_visit.setOnClickListener(this);
        tv_todays_visit.setTag(mPopwindow);
        TextView tv_sale_count = (TextView) popView.findViewById(R.id.tv_sale_count);
        tv_sale_count.setOnClickListener(this);
        tv_sale_count.setTag(mPopwindow);

        ImageView img_right1 = (ImageView) popView.findViewById(R.id.img_right1);
        ImageView img_right2 = (ImageView) popView.findViewById(R.id.img_right2);
        ImageView img_right3 = (ImageView) popView.findViewById(R.id.img_right3);
        ImageView img_right4 = (ImageView) popView.findViewById(R.id.img_right4);

        // The current screen's item gets the custom_red colour and its marker, with flag n pairing
        // with img_rightn.
        if (flag == 1) {
            tv_total_visit.setTextColor(activity.getResources().getColor(R.color.custom_red));
            img_right1.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            tv_totoal_income.setTextColor(activity.getResources().getColor(R.color.custom_red));
            img_right2.setVisibility(View.VISIBLE);
        } else if (flag == 3) {
            tv_todays_visit.setTextColor(activity.getResources().getColor(R.color.custom_red));
            img_right3.setVisibility(View.VISIBLE);
        } else if (flag == 4) {
            tv_sale_count.setTextColor(activity.getResources().getColor(R.color.custom_red));
            img_right4.setVisibility(View.VISIBLE);
        }

        // Setting a background before showing lets outside touches dismiss the popup.
        mPopwindow.setBackgroundDrawable(new BitmapDrawable());
        mPopwindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        // The title view opens the menu; each other id is a menu item tagged with the popup it
        // closes.
        switch (v.getId()) {
            case R.id.iv_title_right:
                View vie = (View) v.getTag();
                showpopwindow(vie);

                break;
            case R.id.tv_total_visit:
                final PopupWindow mPopwindow = (PopupWindow) v.getTag();
                Intent intent = new Intent();
                intent.putExtra("flag", 1);
                // Sends the clicked view's resource id, so the value is always
                // R.id.tv_total_visit.
                intent.putExtra("id", v.getId());
                intent.setClass(activity, LiulanActivity.class);
                activity.startActivity(intent);
                complete(mPopwindow);
                break;
            case R.id.tv_totoal_income:
                final PopupWindow mPopwindow2 = (PopupWindow) v.getTag();
                Intent intent2 = new Intent();
                intent2.putExtra("flag", 2);
                // The income and visit items both send type 1.
                intent2.putExtra("type", 1);
                intent2.setClass(activity, AllIncomeAcitivity.class);
                activity.startActivity(intent2);
                complete(mPopwindow2);
                break;
            case R.id.tv_todays_visit:
                final PopupWindow mPopwindow3 = (PopupWindow) v.getTag();
                Intent intent3 = new Intent();
                intent3.putExtra("flag", 3);
                intent3.putExtra("type", 1);
                // The visit screen receives today's date from Utils.getTodayDate() as its time
                // extra.
                intent3.putExtra("time", Utils.getTodayDate());
                intent3.setClass(activity, TodayVisitActivity.class);
                activity.startActivity(intent3);
                complete(mPopwindow3);
                break;
            case R.id.tv_sale_count:
                final PopupWindow mPopwindow5 = (PopupWindow) v.getTag();
                Intent intent5 = new Intent();
                // The sales item opens the profit record screen with filtering enabled and an
                // empty time string; see_type 3 and time_type 4 are passed through as given.
                intent5.putExtra("flag", 4);
                intent5.putExtra("see_type", 3);
                intent5.putExtra("time_type", 4);
                intent5.putExtra("canFilter", true);
                intent5.putExtra("time", "");
                intent5.setClass(activity, SingleProfitRecordAcitivity.class);
                activity.startActivity(intent5);
                complete(mPopwindow5);
                break;

            default:
                break;
        }

    }

    /**
     * Finishes the host before dismissing, so after any item the new screen replaces this one on
     * the back stack.
     */
    private void complete(PopupWindow mPopwindow) {
        activity.finish();
        mPopwindow.dismiss();
    }

}
