/*
 * Shows the start-up advert pages, fetched with type=start_ad, before the main screen. Every
 * picurl in the reply becomes a pager page. Tapping the last page, pressing back, or a failed
 * request calls finish. The finish override launches MainActivity once before closing.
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

public class FirstAdvert extends BaseActivity implements View.OnClickListener {

	FirstAdvMap advMap;
	View button;
	int is_show_button = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		advMap.setOnItemClickListener(new FirstAdvMap.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				// Taps on earlier pages do nothing. For example, with three pages only position 2
				// ends the advert.
				if (position == advMap.getCount() - 1) {
					FirstAdvert.this.finish();
				}
			}
		});
		
		button = findViewById(R.id.button);
		button.setOnClickListener(this);

		QHttpClient.PostConnection(mContext, Qurl.mallad_lemuji, "type=start_ad",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							ArrayList<String> list = new ArrayList<String>();
							JSONArray cont = obj.getJSONArray("cont");
							for (int i = 0; i < cont.length(); i++) {
								JSONObject job = cont.getJSONObject(i);
								String picurl = job.getString("picurl");
								list.add(picurl);
							}
							// If any entry lacks picurl, the exception skips this call, so the
							// pager receives no pictures.
							advMap.setAdapter(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						FirstAdvert.this.finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	boolean isFirst = true;

	@Override
	public void finish() {
		// finish can be reached from the last-page tap, the back key and onFailure. The flag keeps
		// MainActivity from being started more than once.
		if (isFirst) {
			isFirst = false;
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first back press, finishing the screen and consuming the event.
		// Everything else takes the default dispatch.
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
