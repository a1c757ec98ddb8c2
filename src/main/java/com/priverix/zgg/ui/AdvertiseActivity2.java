/*
 * Shows a swipeable set of advert pictures before the main screen. The advert request fills the
 * pager with every picurl in cont. The enter button is visible only on the last page. Tapping it,
 * pressing back, or a failed request calls finish, which starts MainActivity once and closes this
 * screen.
 */
package com.priverix.zgg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.FirstAdvMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity2 extends BaseActivity implements View.OnClickListener {

	FirstAdvMap advMap;
	View button;
	int is_show_button = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);

		advMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener() {
			@Override
			public void onPageSelected(int p) {
				// For example, with four pictures the button shows on page 3 and hides on pages 0
				// to 2, provided is_show_button is 1.
				if (p == advMap.getCount() - 1) {
					if (is_show_button == 1) {
						button.setVisibility(View.VISIBLE);
					}
				} else {
					button.setVisibility(View.GONE);
				}
			}
		});

		QHttpClient.PostConnection(mContext, Qurl.advertise, "",
				new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				try {
					ArrayList<String> list = new ArrayList<String>();
					JSONArray cont = obj.getJSONArray("cont");
					// If any entry lacks picurl, the exception skips setAdapter, so the pager
					// receives no pictures.
					for (int i = 0; i < cont.length(); i++) {
						JSONObject job = cont.getJSONObject(i);
						String picurl = job.getString("picurl");
						list.add(picurl);
					}
					advMap.setAdapter(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				AdvertiseActivity2.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	boolean isFirst = true;

	@Override
	public void finish() {
		// Stops MainActivity from being launched twice when finish is reached from more than one
		// path.
		if (isFirst) {
			isFirst = false;
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back press finishes the screen and is consumed. Repeats and other keys take
		// the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

}
