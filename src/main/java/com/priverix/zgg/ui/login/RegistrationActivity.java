/*
 * Creates a new account from a phone number, a password typed twice, an SMS verification code and
 * an invitation code, and requires the user to tick agreement to a linked protocol page. initViews
 * binds the views before initEvents attaches listeners to them, so that order must be kept. The
 * get-code button checks the phone and calls UserPresenter.GetRegisteredCode. Submit runs
 * registration, whose checks must all pass before UserPresenter.Registered is called, and the
 * screen closes on result code 1.
 */
package com.priverix.zgg.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.ui.WebActivity;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone;
    private EditText pwd;
    private EditText pwdagain;
    private EditText phonecode;
    private EditText et_invite_code;
    private Button btn_getcode;
    private CheckBox cbx_protocol;
    private TextView tv_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initEvents();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("注册");

        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        cbx_protocol = (CheckBox) findViewById(R.id.cbx_protocol);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(this);
        // The protocol label is set in code and made clickable; tapping it opens the page at
        // Qurl.tiaokuan.
        tv_protocol.setText("<宅个购用户协议>");

        phone = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.pwd);
        pwdagain = (EditText) findViewById(R.id.pwdagain);
        phonecode = (EditText) findViewById(R.id.phonecode);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
    }

    private void initEvents() {
        findViewById(R.id.linear_login).setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        findViewById(R.id.SubmitBtn).setOnClickListener(this);
        Utils.Detection(btn_getcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_login:
                finish();
                break;
            case R.id.btn_getcode:
                String phoneString = phone.getText().toString().trim();
                if (phoneString.equals("")) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isTelNumber(phoneString)) {
                    showCustomToast("请输入正确格式的手机号码");
                } else {
                    UserPresenter.GetRegisteredCode(mContext, phoneString, new Function.StateRequest() {
                        @Override
                        public void onComplete(int code, String info) {
                            Utils.showCustomToast(mContext, info);
                        }
                    });
                    // Runs right after the code request is issued, whatever the callback later
                    // reports.
                    Utils.wait(btn_getcode);
                }
                break;
            case R.id.tv_protocol:
                // WebActivity receives the page address under the extra key http_url.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("http_url", Qurl.tiaokuan);
                startActivity(intent);
                break;
            case R.id.SubmitBtn:
                registration();
                break;
        }
    }

    private void registration() {
        String user = phone.getText().toString().trim();
        String Pass = pwd.getText().toString().trim();
        String PassAgain = pwdagain.getText().toString().trim();
        String code = phonecode.getText().toString().trim();
        String inviteCode = et_invite_code.getText().toString().trim();
        // Checks run top to bottom and stop at the first failure, with emptiness and matching
        // before the strength rule. For example, the password "ab" typed twice, with a code and
        // invite code filled in, passes every earlier check and is judged only by
        // Utils.isPassWord. Even a fully valid form is refused until the protocol box is ticked.
        if (user.equals("")) {
            showCustomToast("请输入手机号");
        } else if (!Utils.isTelNumber(user)) {
            showCustomToast("请输入正确格式的手机号码");
        } else if (Pass.equals("")) {
            showCustomToast("请输入6位数以上数字加字母");
        } else if (PassAgain.equals("")) {
            showCustomToast("请再输入一次");
        } else if (!PassAgain.equals(Pass)) {
            showCustomToast("两次密码不一致");
        } else if (code.equals("")) {
            showCustomToast("请输入验证码");
        } else if (inviteCode.equals("")) {
            // Only emptiness of the invite code is checked locally.
            showCustomToast("请输入6位数字邀请码");
        } else if (!Utils.isPassWord(Pass)) {
            showCustomToast("请输入6位数以上数字加字母");
        } else if (!cbx_protocol.isChecked()) {
            showCustomToast("请勾上协议表示同意");
        } else {
            // The callback parameter named code shadows the verification-code local. The server
            // message is shown for every result, and the screen closes only on 1.
            UserPresenter.Registered(mContext, user, Pass, code, inviteCode, new Function.StateRequest() {
                @Override
                public void onComplete(int code, String info) {
                    showCustomToast(info);
                    if (code == 1) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Only delegates to the superclass; no request codes are handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only delegates to the superclass; unlike the SMS code screens, nothing is registered here
     * that needs releasing.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
