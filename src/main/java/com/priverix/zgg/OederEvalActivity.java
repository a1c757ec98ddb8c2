/*
 * Collects an evaluation for each good in an order received as the Serializable "goodList" extra
 * and submits it to Qurl.comment. Goods become GoodEvalBean rows shown through OrderEvalAdapter,
 * and the anonymous checkbox rewrites the flag on every row. An image picked from the album
 * (request 1) or the camera (request 2) is sent to the system crop action (request 3). The cropped
 * bitmap is shown in adapter.mImageView and its result Intent is kept in data. On submit, the rows
 * are serialized to JSON and uploaded, with the image file attached only when a crop has
 * succeeded.
 */
package com.priverix.zgg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.PhotoUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.order.GoodEvalBean;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.OrderEvalAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OederEvalActivity extends BaseActivity implements View.OnClickListener {

	private List<GoodEvalBean> beans;
	private ListView evalList;
	private FrameLayout flSubmit;

	/**
	 * Last successful crop result; it stays null until request 3 returns RESULT_OK with data, and
	 * submission attaches an image only when it is set.
	 */
	Intent data;


	List<Pic> pics = new ArrayList<Pic>();
	private CheckBox cbAnonymous;

	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_oeder_eval);
			((TextView) findViewById(R.id.tv_title)).setText("商品评价");
	        // getViews runs before initDatas, but the checkbox listener reads beans only when
	        // toggled, by which point initDatas has filled it.
	        getViews();
	        initDatas();
	    }
	

	private void getViews() {
		evalList = (ListView) findViewById(R.id.order_eval_list);
		flSubmit = (FrameLayout) findViewById(R.id.submit_eval);
		cbAnonymous = (CheckBox) findViewById(R.id.is_anonymous);
		flSubmit.setOnClickListener(this);
		cbAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked sets noname to 1 on every row, and unchecked sets it to 0. Rows
				// therefore always match the checkbox state after a toggle.
				if (isChecked) {
					for (Iterator iterator = beans.iterator(); iterator.hasNext();) {
						GoodEvalBean bean = (GoodEvalBean) iterator.next();
						bean.setNoname(1);
					}
				} else {
					for (Iterator iterator = beans.iterator(); iterator.hasNext();) {
						GoodEvalBean bean = (GoodEvalBean) iterator.next();
						bean.setNoname(0);
					}
				}
			
			}
		});
	}

	OrderEvalAdapter adapter;
	OrderBean bean;
	private void initDatas() {
		// Requires the "goodList" extra to hold an OrderBean; its goods info is parsed into one
		// GoodEvalBean per row.
		bean = (OrderBean) getIntent().getSerializableExtra("goodList");
		beans = GoodEvalBean.pareserGoodEvalBean(bean.getGoodsinfo());
		adapter = new OrderEvalAdapter(mContext, beans);
		evalList.setAdapter(adapter);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_eval:
			try {
				// The JSON is built once here for logging and again inside showResizeImage. If it
				// throws here, nothing is submitted.
				System.out.println(GoodEvalBean.pareserJSONString(beans));
				showResizeImage(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	  @Override
	    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        switch (requestCode) {
	            case 1://本地相册
	                // 从相册返回的数据
	                if (resultCode == RESULT_OK) {
	                    // Album picks go straight to cropping with the returned content Uri.
	                    Uri uri = data.getData();
	                    resizeImage(uri);
	                }

	                break;
	            case 2://拍照获取
	                if (resultCode == RESULT_OK) {
	                    // 判断存储卡是否可以用，可用进行存储
	                    if (PhotoUtil.isSdcardExisting()) {
	                        // Camera results are read from the fixed head.png Uri, so a storage
	                        // card is required both to find and to crop the photo.
	                        resizeImage(getImageUri());
	                    } else {
	                        showCustomToast("未找到存储卡，无法存储照片");
	                    }

	                }

	                break;
	            case 3://裁剪结果
	                if (resultCode == RESULT_OK && data != null) {
						// Stored so that the next submit knows an image exists and attaches it.
						this.data = data;
	                    Bundle extras = data.getExtras();
	                    if (extras != null) {
	                        Bitmap bitmap = extras.getParcelable("data");
	                        // The crop returns the bitmap in the "data" extra because resizeImage
	                        // requests return-data. toSmall is given the head.png path, and its
	                        // result is shown in the adapter's current image view.
	                        bitmap = PhotoUtil.toSmall(bitmap, getImageUri().getPath());
	                        adapter.mImageView.setImageBitmap(bitmap);
	                    }
	                }

	                break;
	            default:
	                break;
	        }
	    }

	  /**
	   *
	   * Bitmap转Byte[]
	   *
	   * @param bm
	   * @return
	   */
	  public byte[] Bitmap2Bytes(Bitmap bm) {
		  ByteArrayOutputStream baos = new ByteArrayOutputStream();
		  // PNG is lossless, so the quality argument of 100 has no effect on the output.
		  bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		  return baos.toByteArray();
	  }

	    /**
	     * 裁剪图片
	     *
	     * @param uri
	     */
	    private void resizeImage(Uri uri) {
	        // 进行图片的裁剪
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        // Requests a square 1:1 crop scaled to 150 by 150 pixels. The small size matters
	        // because the bitmap comes back inline in the result Intent rather than as a file.
	        intent.setDataAndType(uri, "image/png");
	        intent.putExtra("crop", "true");
	        // aspectX aspectY 是宽高的比例
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        // outputX outputY 是裁剪图片宽高
	        intent.putExtra("outputX", 150);
	        intent.putExtra("outputY", 150);
	        intent.putExtra("return-data", true);
	        startActivityForResult(intent, 3);
	    }

	    /**
	     * 图片的路径
	     *
	     * @return
	     */
	    private Uri getImageUri() {
	        // Creates a single directory level under external storage if missing. Every call
	        // returns the same head.png path, so each new image overwrites the previous one.
	        File tempDir= new File(Environment.getExternalStorageDirectory() + "/zgg");
	        if (!tempDir.exists()) {
	            tempDir.mkdir();
	        }
	        return Uri.fromFile(new File(tempDir,"head.png"));
	    }

	    /**
	     * 提交评价内容和图片
	     *
	     * @param data
	     */
	    private void showResizeImage(Intent data) {
			QHttpClient qHttpClient = new QHttpClient();

			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The form sends type "add", the order id and the rows as a JSON string. If
			// serialization fails, comment_content is omitted but the upload still proceeds.
			hashMap.put("type", "add");
			hashMap.put("order_id", bean.getOrder_id());
			try {
				hashMap.put("comment_content", GoodEvalBean.pareserJSONString(beans));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<String> arrayList = new ArrayList<String>();
			// The image path is attached only after a successful crop; otherwise the file list is
			// empty.
			if (data != null) {
				arrayList.add(getImageUri().getPath());
			}
			// The file field name embeds adapter.mAid, so the upload is keyed to whichever row the
			// adapter last recorded.
			qHttpClient.uploadHeaderFile(mContext, Qurl.comment, arrayList, hashMap, "picurl[" + adapter.mAid + "][]", new QHttpClient.ConnectionHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// Status 1 shows the server message and closes the screen. Other statuses
						// leave the screen open silently, and an unparsable response shows a busy
						// message.
						if (jsonObject.getInt("status") == 1) {
						    showCustomToast(jsonObject.getString("info"));
							OederEvalActivity.this.finish();
						}
					} catch (JSONException e) {
						showCustomToast("系统繁忙，请稍候再试");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {
					// Connection failures keep the screen open so the user can submit again.
					showCustomToast("网络异常，请稍候再试");

				}
			});
	    }
	
	
	private class Pic {
		int id;
		String bytes;
	}

}
