/*
 * Resets a forgotten login password using the phone number, an SMS verification code and a new
 * password typed twice. The get-code button checks the typed phone and calls
 * UserPresenter.GetFindPassWordCode. An SmsContent listener registered in init can fill the code
 * field from an incoming message and is unregistered in finish(). Submission runs findPassWord,
 * which chains the empty checks, validate and Utils.isPassWord before calling
 * UserPresenter.FindPassWord.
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

public class FindPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText phone;
    private EditText pwd;
    private EditText pwdagain;
    private TextView SubmitBtn;
    private EditText phonecode;
    Button btnGetCode;
    SmsContent mSmsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        init();
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        btnGetCode = (Button) findViewById(R.id.getcode);
        btnGetCode.setOnClickListener(this);
        Utils.Detection(btnGetCode);
        phone = (EditText) findViewById(R.id.editphone);
        pwd = (EditText) findViewById(R.id.editpwd);
        pwdagain = (EditText) findViewById(R.id.editpwdagain);
        phonecode = (EditText) findViewById(R.id.editcode);
        SubmitBtn = (TextView) findViewById(R.id.btn_submit);
        SubmitBtn.setOnClickListener(this);
        // The handler reads msg.obj as the message text and puts the extracted code into
        // phonecode.
        mSmsContent = new SmsContent(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String content = (String) msg.obj;
                phonecode.setText(SmsContent.getDynamicPassword(content));
            }
        });
        mSmsContent.register();
        findViewById(R.id.linear_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                findPassWord();
                break;
            case R.id.getcode:
                // The number is read from the phone field here, unlike EditPayPasswordActivity,
                // which takes it from the session username.
                String phoneString = phone.getText().toString().trim();
                if (phoneString.equals("")) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isTelNumber(phoneString)) {
                    showCustomToast("手机号格式输入错误");
                } else {
                    UserPresenter.GetFindPassWordCode(mContext, phoneString, new Function.StateRequest() {
                        @Override
                        public void onComplete(int code, String info) {
                            Utils.showCustomToast(mContext, info);
                        }
                    });
                    // Called as soon as the request is issued, not in the callback, so it runs
                    // even if the server later reports an error.
                    Utils.wait(btnGetCode);
                }
                break;
            case R.id.linear_login:
                finish();
                break;
        }
    }

    private void findPassWord() {
        String user = phone.getText().toString().trim();
        String code = phonecode.getText().toString().trim();
        String Pass = pwd.getText().toString().trim();
        String PassAgain = pwdagain.getText().toString().trim();
        // Order matters: phone, then code, then the password pair, then the strength rule. A short
        // password that matches its repeat passes validate and is judged only at the
        // Utils.isPassWord step.
        if (user.equals("")) {
            showShortToast("请输入电话号码");
        } else if (code.equals("")) {
            showShortToast("请输入验证码");
        } else if (validate(Pass, PassAgain)) {
            if (!Utils.isPassWord(Pass)) {
                showCustomToast("请输入6位以上密码");
            } else {
                UserPresenter.FindPassWord(mContext, user, Pass, code, new Function.StateRequest() {
                    @Override
                    public void onComplete(int code, String info) {
                        // The server message is shown for every result code; on code 1 the screen
                        // also closes.
                        if (code == 1) {
                            finish();
                        }
                        Utils.showCustomToast(mContext, info);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the first password is non-empty and the trimmed repeat equals it
     * exactly; otherwise it shows one prompt and returns false. An empty repeat against a
     * non-empty password counts as a mismatch.
     */
    private boolean validate(String Pass, String PassAgain) {
        boolean isValide = false;
        if (Pass.equals("")) {
            showShortToast("请输入密码");
        } else if (!PassAgain.equals(Pass)) {
            showShortToast("两次密码不相同");
        } else {
            isValide = true;
        }
        return isValide;
    }

    @Override
    public void finish() {
        // Pairs with mSmsContent.register() in init; both the back link and a successful reset
        // close the screen through this override.
        mSmsContent.unregister();
        super.finish();
    }

}
