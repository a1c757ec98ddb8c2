/*
 * Lists copy-text entries, each with a head image, subject, description and a row of extra images,
 * plus buttons to copy the text and save the images. Rows are rebound fully on every call because
 * they are recycled. Saving collects the loaded bitmaps from the row on the UI thread, writes them
 * as JPEG files on a new thread, and reports back through a Handler that shows a toast on the
 * thread that created the adapter. saveFailed is the state shared between the worker and the
 * per-bitmap writes.
 */
package com.priverix.zgg.ui.mylibrary;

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

public class WenanCenterAdapter extends BaseAdapter {

	private List<WenanCenterInfo> list;
	private List<List<WenanCenterInfo>> list_child;
	private Context context;

	private LayoutInflater inflater;

	/**
	 * A null argument is replaced by a new empty list; a non-null one is used directly, so the
	 * caller's list and the adapter share contents.
	 */
	public WenanCenterAdapter(Context context, List<WenanCenterInfo> gl,
			List<List<WenanCenterInfo>> lgl) {
		if (gl == null) {
			this.list = new ArrayList<WenanCenterInfo>();
		} else {
			list = gl;
		}
		if (lgl == null) {
			this.list_child = new ArrayList<List<WenanCenterInfo>>();
		} else {
			list_child = lgl;
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties both lists without notifying the view.
	 */
	public void clearList() {
		this.list.clear();
		this.list_child.clear();
	}

	/**
	 * Appends to both lists without notifying the view.
	 */
	public void updateList(List<WenanCenterInfo> gl,
			List<List<WenanCenterInfo>> lgl) {
		this.list.addAll(gl);
		this.list_child.addAll(lgl);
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
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final WenanCenterInfo info = this.list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wenan_center_item,null);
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
		// The divider is hidden only under the last row and set visible otherwise, because a
		// recycled row may have been the last one before.
		if(position == list.size()-1){
			viewHolder.view_line.setVisibility(View.GONE);
		}else{
			viewHolder.view_line.setVisibility(View.VISIBLE);
		}
		// Removes the previous binding's images before adding one ImageView per picarr entry;
		// without this a recycled row would keep stale images.
		viewHolder.lt_img.removeAllViews();
		for(int i = 0;i<info.Picarrs.size();i++){
			ImageView iv = new ImageView(context);
			viewHolder.lt_img.addView(iv);
			ImageLoader.getInstance().displayImage(info.Picarrs.get(i).picurl, iv);
		}
		// Each bind creates a listener holding this row's image container, so a save reads
		// whatever images the row shows at tap time.
		viewHolder.tv_save_pic.setOnClickListener(new SaveClickListener(viewHolder.lt_img));
		viewHolder.tv_copy_wenan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//得到剪贴板管理器    
				ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
				// The clip text is the description followed directly by the link, with no
				// separator.
				cm.setPrimaryClip(ClipData.newPlainText("description", info.description+info.href));
				Utils.showCustomToast(context, "已复制到剪贴板");
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		private ImageView iv_head;
		private TextView tv_subject, tv_description,tv_copy_wenan,tv_save_pic;
		private LinearLayout lt_img;
		private View view_line;
	}
	
	public class SaveClickListener implements View.OnClickListener {
		private LinearLayout view;
		
		public SaveClickListener(LinearLayout view) {
			this.view = view;
		}
		
		@Override
		public void onClick(View v) {
			save(view);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				Utils.showCustomToast(context, (String) msg.obj);
			}
		};
	};
	
	/**
	 * Written by the worker thread: reset to false before each batch and set to true by any failed
	 * write.
	 */
	private volatile boolean saveFailed;
	
	private void save(final LinearLayout view) {
		Utils.showCustomToast(context, "正在保存");
		// The bitmaps are taken on the UI thread, as the row may be recycled while the worker runs.
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for(int i = 0;i<view.getChildCount();i++){
			ImageView images = (ImageView) view.getChildAt(i);
			// 图片尚未加载完成时跳过
			if (!(images.getDrawable() instanceof BitmapDrawable)) {
				continue;
			}
			BitmapDrawable bmpDrawable = (BitmapDrawable) images.getDrawable();
			bitmaps.add(bmpDrawable.getBitmap());
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				// When external storage is not mounted, no file is written and only an error toast
				// is sent.
				if (sdCardExist) {
					saveFailed = false;
					for (Bitmap bmp : bitmaps) {
						save(bmp);
					}
					// A single failed file makes the whole batch report failure, though the other
					// files may have been written.
					msg.obj = saveFailed ? "保存失败" : "已保存，您可以前往手机相册查看";
					handler.sendMessage(msg);
				} else {
					msg.obj = "无法获取SDCard目录";
					handler.sendMessage(msg);
				}
			}
		};
		Thread fork = new Thread(runnable);
		fork.start();
	}
	
	private void save(Bitmap bmp) {
		
		// Creates one directory level under external storage if it is missing.
		File appDir = new File(Environment.getExternalStorageDirectory(), "小ceo");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Names the file by the current time in milliseconds.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		// Quality 100 is the JPEG maximum; try-with-resources closes the stream even when writing
		// fails.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			saveFailed = true;
			// Returns before the media-store step, so a file that failed to write is not
			// registered.
			return;
		}
		String url = null;
		try {
			// Adds the written file to the media store so it shows in the gallery. The broadcast
			// below asks the media scanner to index the file only when that insert fails.
			url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (url == null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(file.getPath()))));
		}
	}
	/**
	 * Appends in order and notifies the view once.
	 */
	public void add(List<WenanCenterInfo> nofitys) {
		
		for (int i = 0; i < nofitys.size(); i++) {
			list.add(nofitys.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties only the main list, leaving list_child, and does not notify; WenanCenterActivity
	 * follows it with add.
	 */
	public void clear() {
		list.clear();
	}
}
