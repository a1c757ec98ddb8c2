/*
 * Lets the signed-in user set a new pay password after proving ownership of the account phone with
 * an SMS code. init wires the code and submit buttons and registers an SmsContent listener whose
 * handler writes the extracted code into et_code. finish() unregisters that listener, so the two
 * calls pair over the screen's life. The code request goes to UserPresenter.GetPayPassWordCode,
 * and submission checks the fields locally before calling UserPresenter.EditPayPassWord, closing
 * the screen only on result code 1.
 */
package com.priverix.zgg.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;

public class EditPayPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_pay_pwd;
    private EditText et_pay_pwd_again;
    private EditText et_code;
    Button btn_code;
    SmsContent mSmsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pay_password);
        init();
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
        ((TextView) findViewById(R.id.tv_username)).setText("您的账号为：" + mSession.getUsername());
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        Utils.Detection(btn_code);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // The handler reads msg.obj as the SMS text and fills the code field with whatever
        // SmsContent.getDynamicPassword extracts from it.
        mSmsContent = new SmsContent(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String content = (String) msg.obj;
                et_code.setText(SmsContent.getDynamicPassword(content));
            }
        });
        mSmsContent.register();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                // The phone number comes from the session username, not from an input field, and
                // the presenter call itself takes no number.
                String phoneString = mSession.getUsername().toString().trim();
                if (phoneString.equals("")) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isTelNumber(phoneString)) {
                    showCustomToast("手机号格式输入错误");
                } else {
                    UserPresenter.GetPayPassWordCode(mContext, new Function.StateRequest() {
                        @Override
                        public void onComplete(int code, String info) {
                            Utils.showCustomToast(mContext, info);
                        }
                    });
                    // Utils.wait runs right after the request is sent, without waiting for its
                    // result.
                    Utils.wait(btn_code);
                }
                break;
            case R.id.btn_submit:
                EditPayPassWord();
                break;
            case R.id.linear_login:
                finish();
                break;
        }
    }

    private void EditPayPassWord() {
        String pay_pwd = et_pay_pwd.getText().toString().trim();
        String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Checks run in order and only the first failure is reported; for example, an empty code
        // with mismatched passwords shows only the code prompt.
        if (code.equals("")) {
            showShortToast("请输入验证码");
        } else if (pay_pwd.equals("")) {
            showShortToast("请输入支付密码");
        } else if (!Utils.isPassWord(pay_pwd)) {
            showCustomToast("请输入6位以上密码");
        } else if (!pay_pwd.equals(pay_pwd_again)) {
            showShortToast("两次密码不相同");
        } else {
            // The dialog is dismissed in the callback whatever the result code, before the server
            // message is shown.
            showLoadingDialog("请稍候");
            UserPresenter.EditPayPassWord(mContext, pay_pwd, code, new Function.StateRequest() {
                @Override
                public void onComplete(int code, String info) {
                    dismissLoadingDialog();
                    Utils.showCustomToast(mContext, info);
                    if (code == 1) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        // Releases the SmsContent registration made in init before the activity closes.
        mSmsContent.unregister();
        super.finish();
    }

}
