/*
 * Signs the user in and routes them to the main screen. init prefills the username from the
 * session and focuses the password field. The login button sends both fields to
 * UserPresenter.Login; on result code 1 the callback opens MainActivity, may ask the server once
 * whether a pay password must be set, sets result 1 and finishes. The back key is intercepted, so
 * leaving this screen asks to exit the whole app instead of simply closing it.
 */
package com.priverix.zgg.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.ui.MainActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserName, etPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        // 初始化导航栏
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");

        etUserName = (EditText) findViewById(R.id.et_phone);
        etPassWord = (EditText) findViewById(R.id.et_password);
        // With select-all on focus, typing into a prefilled field replaces its text instead of
        // appending to it.
        etUserName.setSelectAllOnFocus(true);
        etPassWord.setSelectAllOnFocus(true);
        etPassWord.requestFocus();
        etUserName.setText(mSession.getUsername());

        findViewById(R.id.btn_forgetpwd).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgetpwd:
                startActivity(new Intent(mContext, FindPasswordActivity.class));
                break;
            case R.id.btn_login:
                Login();
                break;
            case R.id.btn_register:
                startActivity(new Intent(mContext, RegistrationActivity.class));
                break;
        }
    }

    private void Login() {
        String username = etUserName.getText().toString().trim();
        String password = etPassWord.getText().toString().trim();
        // Only an empty username is caught here; any other rejection comes back from the presenter
        // as a non-1 code with its message.
        if (username.equals("")) {
            showShortToast("请输入用户名");
        } else {
            showLoadingDialog("正在登录,请稍候...");
            UserPresenter.Login(mContext, username, password, new Function.StateRequest() {
                @Override
                public void onComplete(int code, String info) {
                    dismissLoadingDialog();
                    Utils.showCustomToast(mContext, info);
                    if (code == 1) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        // The first-login flag is cleared before the pay-password check is sent,
                        // so the check happens at most once even if that request fails.
                        if (mSession.isFirst()) {
                            mSession.setFirst(false);
                            UserPresenter.CheckPayPassWord(mContext, new Function.StateRequest() {
                                @Override
                                public void onComplete(int code, String info) {
                                    // Code 1 here means the pay-password screen should be shown;
                                    // any other code is ignored silently.
                                    if (code == 1) {
                                        Utils.showCustomToast(mContext, info);
                                        startActivity(new Intent(mContext, SetPayPasswordActivity.class));
                                    }
                                }
                            });
                        }
                        // Result code 1 tells a caller that started this screen for a result that
                        // login succeeded.
                        setResult(1);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of a back press is handled, so a held key does not open the
        // dialog repeatedly. Returning true consumes the event, so the default back action never
        // finishes the screen.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {
                @Override
                public void onClick(View v) {
                    // Confirming the exit closes the session, finishes the activity and ends the
                    // process.
                    Session.get(mContext).close();
                    finish();
                    System.exit(0);
                }
            });
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
