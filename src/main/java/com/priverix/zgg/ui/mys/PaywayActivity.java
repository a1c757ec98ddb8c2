/*
 * Payment-method screen: onCreate inflates pay_way and then calls init, which titles the page and
 * registers this activity as listener for two rows. onClick sends those rows to the bank card list
 * (with isManageBank 1) or to the Alipay account binding screen.
 */
package com.priverix.zgg.ui.mys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.zgg.ui.mys.personalinfo.BindAlipayAccountActivity;

public class PaywayActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_real_name, tv_phone_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_way);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("支付方式");
        
        findViewById(R.id.linear_bind_bank_card).setOnClickListener(this);
        findViewById(R.id.linear_alipay_account).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Only delegates to the base class; nothing on this screen is reloaded when it returns to
        // the foreground.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_bind_bank_card:// 绑定银行卡
            Intent intent = new Intent();
            // The extra is put before setClass; both calls act on the same Intent, so the order
            // does not matter.
            intent.putExtra("isManageBank", 1);
            intent.setClass(mContext, BankCardListActivity.class);
            startActivity(intent);
            break;
        case R.id.linear_alipay_account:// 绑定支付宝账号
            startActivity(new Intent(mContext, BindAlipayAccountActivity.class));
            break;
        default:
            break;
        }
    }
}
