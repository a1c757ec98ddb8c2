/*
 * Lists invite texts, each row showing a head image, a subject, a description and a strip of extra
 * images, with buttons to copy the text with its link or to save the row's images. Rows come from
 * list, which add fills. Saving takes bitmaps from the row's image views on the calling thread and
 * writes them as JPEG files on a new worker thread. The result is reported as a toast through
 * handler on the thread that created the adapter.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InviteWenanAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<InviteWenanInfo> list;
	/**
	 * Only clearList and updateList touch this list; getView and getCount read only list.
	 */
	private List<List<InviteWenanInfo>> list_child;
	/**
	 * This is reset to false at the start of each save batch and set to true by save(Bitmap) when
	 * a file write fails. It is read once after the batch to choose the message.
	 */
	private volatile boolean saveFailed;

	public InviteWenanAdapter(Context context, List<InviteWenanInfo> list,
			List<List<InviteWenanInfo>> list_child) {
		// A null argument gets a fresh empty list, so getCount and add never see null.
		if (list == null) {
			this.list = new ArrayList<InviteWenanInfo>();
		} else {
			this.list = list;
		}
		if (list_child == null) {
			this.list_child = new ArrayList<List<InviteWenanInfo>>();
		} else {
			this.list_child = list_child;
		}
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void clearList() {
		this.list.clear();
		this.list_child.clear();
	}

	/**
	 * Both lists are appended as given; a null argument throws, because addAll is called on it
	 * directly.
	 */
	public void updateList(List<InviteWenanInfo> pList,
			List<List<InviteWenanInfo>> cList) {
		this.list.addAll(pList);
		this.list_child.addAll(cList);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes when the list is cleared and
		// reloaded.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InviteWenanInfo info = list.get(position);
		ViewHolder viewHolder = null;
		// A view is inflated only when no recycled one is offered. A recycled row reuses the
		// ViewHolder kept in its tag, so every field below is reset for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wenan_center_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			viewHolder.lt_img = (LinearLayout) convertView.findViewById(R.id.lt_img);
			viewHolder.tv_copy_wenan = (TextView) convertView.findViewById(R.id.tv_copy_wenan);
			viewHolder.tv_save_pic = (TextView) convertView.findViewById(R.id.tv_save_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(info.picurl, viewHolder.iv_head);
		viewHolder.tv_subject.setText(info.subject);
		viewHolder.tv_description.setText(info.description);
		
		// The divider is hidden only on the last row; for example, with 3 entries, position 2
		// shows no line.
		if (position == list.size()-1) {
			viewHolder.view_line.setVisibility(View.GONE);
		}else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		// A recycled row still holds the previous entry's images, so they are removed before this
		// entry's images are added.
		viewHolder.lt_img.removeAllViews();
		for (int i = 0; i < info.Picarrs.size(); i++) {
			ImageView imageView = new ImageView(context);
			viewHolder.lt_img.addView(imageView);
			ImageLoader.getInstance().displayImage(info.Picarrs.get(i).picurl, imageView);
		}
		
		// New listeners are bound on each call, so a recycled row acts on the entry it now shows
		// rather than the one it first showed.
		viewHolder.tv_save_pic.setOnClickListener(new SaveClickListener(viewHolder.lt_img));
		viewHolder.tv_copy_wenan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The copied text is the description followed directly by href, with no separator.
				c.setPrimaryClip(ClipData.newPlainText("description", info.description+info.href));
				Utils.showCustomToast(context, "已复制到剪贴板");
			}
		});
		return convertView;
	}
	
	public class SaveClickListener implements OnClickListener{
		private LinearLayout view;
		public SaveClickListener(LinearLayout view) {
			this.view = view;
		}
		
		@Override
		public void onClick(View v) {
			save(view);
		}
		
	}
	private void save(final LinearLayout view) {

		// The toast appears at once, before any file is written. The writing happens on the thread
		// started below.
		Utils.showCustomToast(context, "正在保存");
		// The bitmaps are taken on the UI thread, as the row may be recycled while the worker runs.
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < view.getChildCount(); i++) {
			ImageView images = (ImageView) view.getChildAt(i);
			// Children not yet holding a BitmapDrawable are skipped.
			if (!(images.getDrawable() instanceof BitmapDrawable)) {
				continue;
			}
			bitmaps.add(((BitmapDrawable) images.getDrawable()).getBitmap());
		}
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(android.os.Environment.MEDIA_MOUNTED);
				// Without mounted external storage, no file is attempted and only the storage
				// message is sent.
				if (sdCardExist) {
					saveFailed = false;
					// If no image had loaded, the loop does nothing, saveFailed stays false and
					// the success message is sent.
					for (Bitmap bmp : bitmaps) {
						save(bmp);
					}
					// save(Bitmap) catches its own file errors and records them in saveFailed.
					msg.obj = saveFailed ? "保存失败" : "已保存，您可以前往手机相册查看";
				} else {
					msg.obj = "无法获取SDCard目录";
				}
				// The message goes through handler, so the toast is shown on the handler's thread
				// rather than on this worker.
				handler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only a message with a string obj produces a toast; every message sent by save
			// carries one.
			if (msg.obj != null) {
				Utils.showCustomToast(context, (String) msg.obj);
			}
		}
	};
	/**
	 * Writes the bitmap as a quality-100 JPEG into a folder under external storage, adds it to the
	 * media store, or asks the media scanner to index the file when that fails.
	 */
	private void save(Bitmap bmp) {

		// mkdir creates only this one folder under the external storage root. If the folder is
		// missing, the stream below throws and the batch counts as failed.
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"小ceo");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name is the clock reading in milliseconds; for example, a reading of 123456789 gives
		// 123456789.jpg.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		// try-with-resources closes the stream even when compress or flush throws. Any IOException
		// marks the batch failed and skips the media store step.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saveFailed = true;
			return;
		}
		String url = null;
		// A FileNotFoundException here is only logged and leaves url null, which leads to the
		// scanner broadcast below.
		try {
			url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The scanner is asked to index the file only when the insert above did not add it.
		if (url == null) {
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
							file.getPath()))));
		}
	}
	/**
	 * Caches a row's child views, so a recycled row needs no further findViewById calls.
	 */
	public class ViewHolder {
		
		private ImageView iv_head;
		private TextView tv_subject;
		private TextView tv_description;
		private LinearLayout lt_img;
		private TextView tv_save_pic;
		private TextView tv_copy_wenan;
		private View view_line;
	}

	/**
	 * Entries are appended one at a time, followed by a single notify so the list redraws once.
	 */
	public void add(List<InviteWenanInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			list.add(infos.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * No notify is sent here; the activity's following add call triggers the redraw.
	 */
	public void clear() {
		list.clear();
	}
}
