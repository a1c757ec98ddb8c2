/*
 * Sets a first pay password and is opened from LoginActivity when the server reports that one is
 * needed. The submit button runs findPassWord, which checks the two fields and sends the password
 * through UserPresenter.SetPayPassWord with no SMS code. The screen closes on result code 1.
 */
package com.priverix.zgg.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;

public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_pay_pwd;
    private EditText et_pay_pwd_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
        ((TextView) findViewById(R.id.tv_username)).setText("您的账号为" + mSession.getUsername());
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_submit has this listener, so every click is a submit.
        findPassWord();
    }

    private void findPassWord() {
        String pay_pwd = et_pay_pwd.getText().toString().trim();
        String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();
        // The order is empty check, then Utils.isPassWord, then the repeat match, and only the
        // first failure is shown. For example, a weak password with a mismatched repeat reports
        // only the strength message.
        if (pay_pwd.equals("")) {
            showShortToast("请输入支付密码");
        } else if (!Utils.isPassWord(pay_pwd)) {
            showCustomToast("请输入6位以上密码");
        } else if (!pay_pwd.equals(pay_pwd_again)) {
            showShortToast("两次密码不相同");
        } else {
            showLoadingDialog("请稍候");
            UserPresenter.SetPayPassWord(mContext, pay_pwd, new Function.StateRequest() {
                @Override
                public void onComplete(int code, String info) {
                    // The dialog is dismissed for any result before the message appears.
                    dismissLoadingDialog();
                    Utils.showCustomToast(mContext, info);
                    if (code == 1) {
                        finish();
                    }
                }
            });
        }
    }
}
