/*
 * Binds each GoodEvalBean to a review row showing the item's picture, name and price, four star
 * ratings, a text box and a photo button, and writes every rating change and the trimmed text back
 * into that bean, so the list given to the constructor ends up holding the user's input. Rows are
 * recycled through a ViewHolder kept in each view's tag. The photo button records the row's aid
 * and button, then shows one bottom dialog, built on first use and reused after that, whose
 * buttons start either an image picker (request code 1) or the camera (request code 2) from the
 * hosting Activity, which receives the result in its onActivityResult.
 */
package com.priverix.zgg.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderEvalAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The list passed in is kept as given, so edits made through the rating and focus listeners
	 * land in the caller's own beans; a null list becomes an empty one and getCount then returns
	 * 0.
	 */
	private List<GoodEvalBean> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Aid of the row whose photo button was tapped last, set just before the dialog opens; no
	 * other code in this class reads it.
	 */
	public int mAid;

	/**
	 * The context must be an Activity, because onClick casts it to start the picker and camera for
	 * a result.
	 */
	public OrderEvalAdapter(Context context, List<GoodEvalBean> data) {
		if (data == null) {
			mDatas = new ArrayList<GoodEvalBean>();
		} else {
			mDatas = data;
		}
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_good_eval, parent,
					false);
			holder = new ViewHolder();

			holder.goodImg = (ImageView) convertView.findViewById(R.id.good_img);
			holder.goodName = (TextView) convertView
					.findViewById(R.id.good_name);
			holder.goodPrice = (TextView) convertView
					.findViewById(R.id.good_price);

			holder.evalAll = (RatingBar) convertView
					.findViewById(R.id.good_overall_eval);
			holder.evalContent = (EditText) convertView
					.findViewById(R.id.good_eval_content);
			holder.takePhoto = (ImageButton) convertView
					.findViewById(R.id.good_take_photo);
			holder.evalDis = (RatingBar) convertView
					.findViewById(R.id.good_mach_description);
			holder.evalSpeed = (RatingBar) convertView
					.findViewById(R.id.good_send_speed);
			holder.evalService = (RatingBar) convertView
					.findViewById(R.id.good_customer_service);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Held as a final local so the click listener below can hand this row's button to
		// mImageView.
		final ImageView view = holder.takePhoto;

		final GoodEvalBean evalBean = mDatas.get(position);

		ImageLoader.getInstance().displayImage(evalBean.getGoodImg(),
				holder.goodImg);
		holder.goodName.setText(evalBean.getGoodName());
		// The price is shown with a yuan sign in front, for example 12.5 becomes ¥12.5.
		holder.goodPrice.setText("¥" + evalBean.getGoodPrice());

		// Listeners are bound again on every call, replacing those tied to the bean a recycled row
		// showed before, and this happens before the stars are set below, so any change callback
		// that setRating fires writes into the bean now at this position.
		holder.evalAll
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						evalBean.setAll_star(rating);
					}
				});
		holder.evalDis
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						evalBean.setDesc_star(rating);
					}
				});
		holder.evalService
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						evalBean.setService_star(rating);
					}
				});
		holder.evalSpeed
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						evalBean.setDeliver_star(rating);
					}
				});
		// A reused row shows this bean's own stars and text, not those of the row's previous bean.
		holder.evalAll.setRating(evalBean.getAll_star());
		holder.evalDis.setRating(evalBean.getDesc_star());
		holder.evalService.setRating(evalBean.getService_star());
		holder.evalSpeed.setRating(evalBean.getDeliver_star());
		holder.evalContent.setText(evalBean.getContent());
		// The text is copied, trimmed, into the bean on each focus change, whether focus is gained
		// or lost.
		holder.evalContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				evalBean.setContent(((EditText) v).getText().toString().trim());
			}
		});

		// The row's aid and button are stored before the dialog opens, so both refer to the row
		// whose button was tapped.
		holder.takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAid = evalBean.getAid();
				mImageView = view;
				setPicDialog();
			}
		});

		return convertView;
	}

	/**
	 * Button of the row that last opened the dialog; it is only assigned here.
	 */
	public ImageView mImageView;

	/**
	 * One dialog per adapter, created on the first tap and shown again on later taps with the same
	 * three listeners.
	 */
	private Dialog dialog;

	private void setPicDialog() {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// A blank ColorDrawable replaces the window's default frame, so only the layout's own
			// background is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_set_head_img);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			dialog.findViewById(R.id.btn3).setOnClickListener(this);
			// The window is stretched to full width and pinned to the bottom of the screen.
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(params);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// All three dialog buttons use this adapter as their listener, so the view id decides the
		// action.
		switch (v.getId()) {
		// Starts the system image picker on external media; the choice comes back to the Activity
		// with request code 1.
		case R.id.btn1:// 从相册选择
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			((Activity) mContext).startActivityForResult(intent, 1);
			dialog.cancel();
			break;
		case R.id.btn2:// 拍照
			// The camera is started only when PhotoUtil reports storage, because the output file
			// lives on external storage; in both cases the dialog is closed afterwards.
			if (PhotoUtil.isSdcardExisting()) {
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to this Uri instead of
				// returning a thumbnail.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				((Activity) mContext).startActivityForResult(intent2, 2);// 采用ForResult打开
				
			} else {
				Toast.makeText(mContext, "请插入sd卡", Toast.LENGTH_SHORT).show();
			}
			dialog.cancel();
			break;
		case R.id.btn3:// 取消
			dialog.cancel();
			break;
		}
	}

	/**
	 * Always returns the same file, head.png in a zgg folder under external storage, creating the
	 * folder if needed, so each capture overwrites the previous one.
	 */
	private Uri getImageUri() {

		File appDir = new File(Environment.getExternalStorageDirectory() + "/zgg");
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		return Uri.fromFile(new File(appDir, "head.png"));
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private ImageView goodImg;
		private TextView goodName;
		private TextView goodPrice;
		private RatingBar evalAll;
		private EditText evalContent;
		private ImageButton takePhoto;
		private RatingBar evalDis;
		private RatingBar evalSpeed;
		private RatingBar evalService;
	}
}
