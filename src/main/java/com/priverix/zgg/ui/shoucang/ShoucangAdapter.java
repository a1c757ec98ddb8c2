/*
 * Binds rows fetched by ShoucangActivity to list items that show an image, a name and a price, and
 * sends two kinds of POST to Qurl.shoucang from each row. Tapping the row sends a detail_type
 * request and, on success, opens ProductDetail2 or TuangouDetail depending on come_way. Tapping
 * tv_btn sends a cancel request and, on success, reloads the screen through
 * ShoucangActivity.instance. The rows and come_way are set only through reset and addAll, which
 * the activity calls after each page loads, and post picks its branch by the type value copied
 * when the request was sent.
 */
package com.priverix.zgg.ui.shoucang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.tuangou.TuangouDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoucangAdapter extends BaseAdapter {
	private List<Map<String, String>> myList;
	private LayoutInflater mInflater;
	int red = Color.parseColor("#FC6156");
	protected FlippingLoadingDialog mLoadingDialog;
	// 1 = open detail request, 0 = cancel collection request
	int type = 0;
	/**
	 * Tab selector taken from the activity; it chooses which id a row tap sends, which detail
	 * screen opens, and it is sent with cancel.
	 */
	private String come_way = "1";
	private Context mContext;

	public ShoucangAdapter(Context context) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
        mContext = context;
		myList = new ArrayList<Map<String, String>>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Map<String, String> map = myList.get(position);

		// A recycled view gets its ViewHolder back from the tag, so findViewById runs only when a
		// view is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shoucang_item, null);
			holder = new ViewHolder();
			holder.liner_view = convertView.findViewById(R.id.liner_view);
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
			// Starts the image tag as an empty string so that the comparison below has a tag to
			// call equals on for a fresh view.
			holder.iv_picurl.setTag("");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		String url = map.get("img");
		// The tag records which URL the ImageView holds. A recycled view that held another URL is
		// cleared to transparent before the new load, and a view already holding this URL is not
		// reloaded.
		if(!holder.iv_picurl.getTag().equals(url)){
			holder.iv_picurl.setTag(url);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
		}
		holder.tv_name.setText(map.get("goods_name"));
		holder.tv_price.setText(Utils.getPrice5(map.get("price")));

		holder.liner_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type is one shared field, not a per-request value. post copies the value it
				// holds when the request is sent.
				type = 1;
				RequestParams params = QHttpClient.getRequestParams(mContext);
				params.addBodyParameter("type", "detail_type");
				// Tab "1" identifies the entry by goods_id, and tabs "2" and "3" use group_try_id;
				// the same id is passed to post for the detail intent.
				if(come_way.equals("1")){
				params.addBodyParameter("collection_id", map.get("goods_id"));
				post(params,map.get("goods_id"));
				}else{
				params.addBodyParameter("collection_id", map.get("group_try_id"));
				post(params,map.get("group_try_id"));
				}
			}
		});
		holder.tv_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 0;
				RequestParams params = QHttpClient.getRequestParams(mContext);
				params.addBodyParameter("type", "cancel");
				// Cancel sends goods_id on every tab, together with come_way.
				params.addBodyParameter("goods_id", map.get("goods_id"));
				params.addBodyParameter("come_way", come_way);
				post(params,map.get("goods_id"));
			}
		});
		return convertView;
	}
	private void post(RequestParams params, final String id) {
		HttpUtils http = new HttpUtils();
		// The callback tests this copy, so a later tap that changes type before this response
		// arrives does not change how this response is handled.
		final int requestType = type;
		http.send(HttpRequest.HttpMethod.POST, Qurl.shoucang, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("ShoucangAdapter " + responseInfo.result);
						String status = QHttpClient.getVal(responseInfo.result, "is_success");
						if(requestType == 1){
							if ("1".equals(status)){
								Intent intent = new Intent();
								// come_way is read when the response arrives. "1" opens
								// ProductDetail2 with aid, and "2" and "3" open TuangouDetail with
								// type 0 and type 1, both with status 0 and the id.
								if(come_way.equals("1")){
									intent.setClass(mContext, ProductDetail2.class);
									intent.putExtra("aid", id);
								}else if(come_way.equals("2")){
									intent.setClass(mContext, TuangouDetail.class);
									intent.putExtra("type", 0);
									intent.putExtra("status", 0);
									intent.putExtra("id", id);
								}else{
									intent.setClass(mContext, TuangouDetail.class);
									intent.putExtra("type", 1);
									intent.putExtra("status", 0);
									intent.putExtra("id", id);
								}
								mContext.startActivity(intent);
							}else{
								Toast.makeText(mContext, "加载异常", Toast.LENGTH_SHORT).show();
							}
						}else{
							if ("1".equals(status)){
								Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
								// Reloads page 1 of the current tab in the activity, so the list
								// is fetched again after the cancel.
								ShoucangActivity.instance.refresh();
							}else{
								Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// Failures show the same toast for both request types and change nothing
						// else.
						Toast.makeText(mContext, "加载异常，请重试", Toast.LENGTH_SHORT).show();
					}
				});
		
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_btn;
		private View liner_view;
	}
	protected void showLoadingDialog(String text) {
        // A null text keeps whatever text the dialog already has.
        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }
    protected void dismissLoadingDialog() {
        // Dismisses only while the dialog is showing, so extra calls do nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
	/**
	 * Keeps the caller's list object itself rather than copying it, so later addAll calls append
	 * into that same list.
	 */
	public void reset(List<Map<String, String>> myList,String come_way){
		this.come_way = come_way;
		this.myList = myList;
		notifyDataSetChanged();
	}
	/**
	 * Appends to the current rows; the activity calls this for pages after the first.
	 */
	public void addAll(List<Map<String, String>> myList,String come_way){
		this.come_way = come_way;
		this.myList.addAll(myList);
		notifyDataSetChanged();
	}
}
