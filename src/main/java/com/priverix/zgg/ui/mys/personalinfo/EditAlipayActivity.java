/*
 * Edits an existing Alipay account entry. The screen is prefilled from the id, account and name
 * extras of the launching intent. Pressing the modify button checks both fields and posts them to
 * Qurl.zhifubao. On a status of 1, the server's info message is toasted and the activity closes.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_account_name, et_name;
    /**
     * id is only carried through to the request; strAccountName and strName hold the values passed
     * in, not later edits.
     */
    private String id, strAccountName, strName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_alipay);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改支付宝账号");

        // 支付宝账号id
        id = getIntent().getStringExtra("id");

        // 账号
        et_account_name = (EditText) findViewById(R.id.et_account_name);
        strAccountName = getIntent().getStringExtra("strAccountName");
        et_account_name.setText(strAccountName);
        // The intent must carry strAccountName, because its length is read here to put the cursor
        // after the prefilled text.
        et_account_name.setSelection(strAccountName.length());

        // 姓名
        et_name = (EditText) findViewById(R.id.et_name);
        strName = getIntent().getStringExtra("strName");
        et_name.setText(strName);
        et_name.setSelection(strName.length());
        findViewById(R.id.btn_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account_name = et_account_name.getText().toString().trim();
        String name = et_name.getText().toString().trim();

        // Both fields are trimmed first, so whitespace-only input counts as empty, and the account
        // is checked before the name.
        if (account_name.equals("")) {
            showCustomToast("请输入您的支付宝账号");
        } else if (name.equals("")) {
            showCustomToast("请输入您的真实姓名");
        } else {
            // The body carries type=3 and the entry id; Uri.encode keeps characters such as & or
            // spaces in the user's values from breaking the form fields.
            QHttpClient.PostConnection(mContext, Qurl.zhifubao, "type=3&id=" + id + "&card=" + Uri.encode(account_name)
                    + "&name=" + Uri.encode(name), new QHttpClient.ConnectionHandler() {

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Any status other than 1 leaves the screen open without a message.
                        if (jsonObject.getInt("status") == 1) {
                            showCustomToast(jsonObject.getString("info"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    showCustomToast("网络异常，请稍候再试");
                }
            });
        }

    }

}
