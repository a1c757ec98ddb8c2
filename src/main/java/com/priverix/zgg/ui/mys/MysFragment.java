/*
 * Fragment for the "mine" tab using the mys layout. onCreateView stores the inflated view in mView
 * and then defers to BaseFragment. init titles the header, shows and labels the left and right
 * header texts, and registers this fragment as click listener for those texts, the invite image
 * and five rows. onClick opens the personal info, balance management or ShouXinActivity screens,
 * with no extras.
 */
package com.priverix.zgg.ui.mys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragment;
import com.priverix.zgg.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.zgg.ui.mys.shouxin.ShouXinActivity;
import com.priverix.zgg.ui.mys.yue.YueManageActivity;

public class MysFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_left, tv_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned rather than returned directly; the value returned is whatever the base
        // class's onCreateView produces.
        mView = inflater.inflate(R.layout.mys, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的");
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText("账单");
        tv_left.setOnClickListener(this);
        tv_left.setVisibility(View.VISIBLE);
        
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("设置");
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_fenxiaoshang_invite).setOnClickListener(this);
        findViewById(R.id.linear_my_order).setOnClickListener(this);
        findViewById(R.id.linear_yu_e).setOnClickListener(this);
        findViewById(R.id.linear_shouxin).setOnClickListener(this);
        findViewById(R.id.linear_my_fenxiaoshang).setOnClickListener(this);
        findViewById(R.id.linear_personal_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the personal-info, balance and shouxin rows have cases; every other registered id
        // falls to default.
        switch (v.getId()) {
        case R.id.linear_personal_info:// 个人信息
            startActivity(new Intent(mContext, PersonalInfoSettingActivity.class));
            break;
        case R.id.linear_yu_e:
            startActivity(new Intent(mContext, YueManageActivity.class));
            break;
        case R.id.linear_shouxin:
            startActivity(new Intent(mContext, ShouXinActivity.class));
            break;

        default:
            break;
        }
    }
}
