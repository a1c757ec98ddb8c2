/*
 * Collects the text of a trial application and submits it with the product id, address, contact
 * and phone held in TuangouListActivity's static fields. The submit button only posts when the
 * trimmed text is longer than 60 characters. On a status of "1" the product's picture, subject and
 * price from the response content, plus its share value, are passed to ShiyongSuccessActivity, and
 * this screen closes with result code 1; otherwise the server's info message is shown.
 */
package com.priverix.zgg.ui.tuangou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写试用申请
 */
public class ShiyongSubmitActivity extends BaseActivity implements OnClickListener {

	TextView tv_next;
	Context context;

	EditText et_content;

	String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiyong_submit);
		context = this;
		((TextView) findViewById(R.id.tv_title)).setText("填写试用申请");
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_next = (TextView) findViewById(R.id.tv_next);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_next.setOnClickListener(this);

		init();
	}

	private void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_next:
			text = et_content.getText().toString().trim();
			// Strictly more than 60 characters after trimming, so exactly 60 is refused with the
			// toast.
			if(text.length()>60){
				submit();
			}else{
				Toast.makeText(this, "请填写60字以上", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts act=add to the trial endpoint; the values from TuangouListActivity must already be set
	 * before this screen is used.
	 */
	private void submit() {
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act","add");
		params.addBodyParameter("id", TuangouListActivity.id);
		System.out.println("TuangouListActivity.id  "+TuangouListActivity.id);
		params.addBodyParameter("address", TuangouListActivity.address);
		params.addBodyParameter("contact", TuangouListActivity.contact);
		params.addBodyParameter("phone", TuangouListActivity.phone);
		params.addBodyParameter("content", text);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shiyong,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showLoadingDialog("请稍候");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						System.out.println("responseInfo.result " + responseInfo.result);
						//提交结果
						String status = QHttpClient.getVal(responseInfo.result, "status");
						if("1".equals(status)){
							String content = QHttpClient.getVal(responseInfo.result, "content");
							// Parsing the content as JSON fails if any of picurl, subject or price
							// is missing, in which case the success screen is skipped.
							try {
								JSONObject jsonobj = new JSONObject(content);
								Intent intent = new Intent(context,ShiyongSuccessActivity.class);
								intent.putExtra("picurl", jsonobj.getString("picurl"));
								intent.putExtra("subject", jsonobj.getString("subject"));
								intent.putExtra("price", jsonobj.getString("price"));
								intent.putExtra("share", QHttpClient.getVal(responseInfo.result, "share").toString());
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs whether or not the JSON parse succeeded, so the caller is told
							// of the submission and this screen closes either way.
							setResult(1);
							finish();
						}else{
							// A non-"1" status shows the server's info text and keeps the screen
							// open so the user can edit and resend.
							Toast.makeText(context, QHttpClient.getVal(responseInfo.result, "info"), Toast.LENGTH_SHORT).show();
						}
						dismissLoadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "加载异常，请重试", Toast.LENGTH_SHORT).show();
						dismissLoadingDialog();
					}
				});
	}

}
