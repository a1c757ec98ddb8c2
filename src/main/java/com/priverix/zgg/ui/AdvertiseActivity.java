/*
 * Shows a single start-up advert image, then hands over to MainActivity. On success, the advert
 * request loads the first picture and schedules finish after three seconds. The skip button, the
 * back key, or a failed request finish early. The finish override starts MainActivity on the first
 * call only, however many of these paths fire.
 */
package com.priverix.zgg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert2);

		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvertiseActivity.this.finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.img);

		QHttpClient.PostConnection(mContext, Qurl.advertise, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							JSONArray cont = obj.getJSONArray("cont");
							// An empty cont array shows no picture, but the screen still waits the
							// three seconds below.
							if (cont.length() > 0) {
								JSONObject job = cont.getJSONObject(0);
								String picurl = job.getString("picurl");
								ImageLoader.getInstance().displayImage(picurl, imageView);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This step also runs after a JSON error, so a malformed reply still leads
						// on to MainActivity after 3000 ms.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								AdvertiseActivity.this.finish();
							}
						}, 3000);
					}

					@Override
					public void onFailure() {
						AdvertiseActivity.this.finish();
					}
				});
	}

	boolean isFirst = true;

	@Override
	public void finish() {
		// The button, the timer, the back key and onFailure can all call finish. The flag lets
		// only the first call start MainActivity.
		if (isFirst) {
			isFirst = false;
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}

	ImageView imageView;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first back press is handled here and consumed. Other keys and repeated presses
		// go to the normal dispatch.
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
