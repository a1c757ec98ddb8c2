/*
 * Re-verifies the signed-in user's login password before the pay password can be changed. A text
 * watcher on the password field swaps two submit buttons, so the clickable one shows once anything
 * is typed. Clicking it sends the session username and the typed password through
 * UserPresenter.Login, and a result code of 1 moves on to EditPayPasswordActivity.
 */
package com.priverix.zgg.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;

public class CheckLoginPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_pwd;
    /**
     * Shown while the field is empty; it gets no click listener, so tapping it does nothing.
     */
    private TextView btn_submit_uncheck;
    private TextView btn_submit_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login_password);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("校验登录密码");
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd.addTextChangedListener(this);
        btn_submit_uncheck = (TextView) findViewById(R.id.btn_submit_uncheck);
        btn_submit_check = (TextView) findViewById(R.id.btn_submit_check);
        // Only the check button is wired to this listener, so onClick needs no switch on the view
        // id.
        btn_submit_check.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = mSession.getUsername();
        String password = et_pwd.getText().toString().trim();
        UserPresenter.Login(mContext, username, password, new Function.StateRequest() {
            @Override
            public void onComplete(int code, String info) {
                if (code == 1) {
                    startActivity(EditPayPasswordActivity.class);
                    // Finishing here keeps this check screen out of the back stack once the user
                    // has passed it.
                    finish();
                } else {
                    showCustomToast(info);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, even spaces, shows the clickable button, because trimming happens
        // only at submit time in onClick.
        if (s.length() > 0) {
            setGone(btn_submit_uncheck);
            setVisible(btn_submit_check);
        } else {
            setVisible(btn_submit_uncheck);
            setGone(btn_submit_check);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
