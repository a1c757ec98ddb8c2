/*
 * Shows the profile settings screen and routes its rows to the name, contact, address and password
 * editors. Changing the avatar runs as a chain of activity results: the bottom dialog starts the
 * gallery (request 1) or the camera (request 2), and either result is sent to the system crop
 * action (request 3). The cropped bitmap is then shown at once and uploaded to
 * Qurl.edituserinfo_res. Camera output, crop input and upload path all come from the single file
 * given by getImageUri. Name and phone labels are refreshed from the session in onResume, so edits
 * made in the child screens appear on return.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.PhotoUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.XCRoundImageView;
import com.priverix.zgg.ui.address.AddressActivity;
import com.priverix.zgg.ui.mys.setting.ModifyPwdActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoSettingActivity extends BaseActivity implements View.OnClickListener {
	private XCRoundImageView iv_head;
	// 修改头像窗口
	private Dialog dialog;
	// 拍照 相册
	private static final String IMAGE_FILE_NAME = "head.png";
	private TextView tv_real_name, tv_phone_num, tv_status;
	/**
	 * Holds the avatar URL returned by the last successful upload.
	 */
	private String customer_avator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_setting);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("个人资料设定");
		iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
		tv_real_name = (TextView) findViewById(R.id.tv_real_name);
		tv_real_name.setOnClickListener(this);
		// The avatar starts from the session's image URL; a later upload replaces it in the same
		// view.
		ImageLoader.getInstance().displayImage(mSession.getImgUrl(), iv_head);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_phone_num.setOnClickListener(this);
		tv_status = (TextView) findViewById(R.id.tv_status);
		// The intent must carry contact_num; the status label is shown only when that extra equals
		// "0".
		if (!getIntent().getStringExtra("contact_num").equals("0")) {
			tv_status.setVisibility(View.GONE);
		} else {
			tv_status.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.linear_set_head_img).setOnClickListener(this);
		findViewById(R.id.linear_change_pwd).setOnClickListener(this);
		findViewById(R.id.linear_adderss).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so values saved to the session by
		// EditRealNameActivity or EditOtherPhoneActivity appear without a reload; a null phone, or
		// the literal text "null", shows as empty.
		if (mSession.getRealname() != null) {
			tv_real_name.setText(mSession.getRealname());
		} else {
			tv_real_name.setText("");
		}
		if (mSession.getOther_phone() != null && !mSession.getOther_phone().equals("null")) {
			tv_phone_num.setText(mSession.getOther_phone());
		} else {
			tv_phone_num.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone_num:
			startActivity(EditOtherPhoneActivity.class);
			break;
		// 调用图库
		case R.id.btn1:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The picked image's content Uri comes back in onActivityResult under request 1.
			startActivityForResult(intent, 1);
			dialog.cancel();
			break;
		// 调用相机 拍照
		case R.id.btn2:
			if (PhotoUtil.isSdcardExisting()) {
				Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full photo to the getImageUri file instead of returning
				// it, which is why request 2 crops from that same Uri.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent2, 2);
			} else {
				showCustomToast("请插入sd卡");
			}
			// The dialog is cancelled on this branch whether or not storage was found.
			dialog.cancel();
			break;
		case R.id.btn3:
			dialog.cancel();
			break;
		case R.id.linear_set_head_img:
			setHeadImgDialog();
			break;
		case R.id.linear_adderss:
			startActivity(AddressActivity.class);
			break;
		case R.id.tv_real_name:
			startActivity(EditRealNameActivity.class);
			break;
		case R.id.linear_change_pwd:
			startActivity(ModifyPwdActivity.class);
			break;
		default:
			break;
		}
	}

	private void setHeadImgDialog() {
		// Built once and reused; the width is stretched to the screen and the window pinned to the
		// bottom, and all three buttons share this activity's onClick.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_set_head_img);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			dialog.findViewById(R.id.btn3).setOnClickListener(this);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(lp);
		}
		dialog.show();
	}

	// 选择好图片后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are 1 for gallery, 2 for camera and 3 for crop; a non-OK result, such as a
		// cancelled pick, ends the chain with no message.
		switch (requestCode) {
		// 如果是直接从相册获取
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				resizeImage(data.getData());
			}
			break;
		// 如果是调用相机拍照时
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// Storage is checked again because the photo is read back from the external file.
				if (PhotoUtil.isSdcardExisting()) {
					resizeImage(getImageUri());
				} else {
					showCustomToast("未找到存储卡，无法存储照片");
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// The crop returns its bitmap as an extra because return-data is set, so a null
				// Intent leaves nothing to show.
				if (data != null) {
					showResizeImage(data);
				}
			}
			break;
		default:
			break;
		}
	}

	private void resizeImage(Uri uri) {
		// Asks the system crop action for a square 1:1 selection scaled to 150×150 pixels and
		// returned inline, reported back under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap is passed with the head.png path to PhotoUtil.toSmall, and the
			// file at that path is uploaded in the avatar field along with type=avatar.
			Bitmap photo = extras.getParcelable("data");
			photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
			QHttpClient qHttpClient = new QHttpClient();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "avatar");
			ArrayList<String> list = new ArrayList<String>();
			list.add(getImageUri().getPath());
			qHttpClient.uploadHeaderFile(mContext, Qurl.edituserinfo_res, list, hashMap, "avatar", new QHttpClient.ConnectionHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						if (jsonObject.getInt("status") == 1) {
							showCustomToast(jsonObject.getString("info"));
							customer_avator = jsonObject.getString("customer_avatar");
							ImageLoader.getInstance().displayImage(customer_avator, iv_head);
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
			// The local crop is shown right away, before the upload answers; on status 1 the
			// server's customer_avatar URL is loaded over it.
			iv_head.setImageBitmap(photo);
		}
	}

	private Uri getImageUri() {
		// mkdir creates only the last directory level under external storage; every call returns
		// the same file Uri, which ties the camera, crop and upload steps together.
		File path = new File((Environment.getExternalStorageDirectory() + "/mmc"));
		if (!path.exists()) {
			path.mkdir();
		}
		return Uri.fromFile(new File(path, IMAGE_FILE_NAME));
	}
}
