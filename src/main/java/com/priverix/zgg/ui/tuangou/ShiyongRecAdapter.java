/*
 * Shows a user's trial-application records as swipeable list rows built from string maps, and
 * sends delete requests for them. getView fills one recycled row per map: the content area is
 * stretched to the screen width, so the delete panel sits off-screen until the row's
 * HorizontalScrollView is dragged left. A touch listener snaps each row fully open or closed on
 * release. Taps on the button or the content open other screens by id. Delete posts to the record
 * endpoint and, on a status of "1", calls back into ShiyongRecordActivity.refresh(), which reloads
 * page one and replaces the list through reset.
 */
package com.priverix.zgg.ui.tuangou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.priverix.zgg.common.util.DateUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.util.ViewUtils;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.ui.TryInfoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShiyongRecAdapter extends BaseAdapter implements OnClickListener {
	/**
	 * Chooses the per-status styling in getView; it is assigned only in the constructor, since
	 * addAll and reset do not store their type argument.
	 */
	int type ;// 1 进行中，2成功，3 失败
	int red = Color.parseColor("#FC6156");
	protected FlippingLoadingDialog mLoadingDialog;
	private LayoutInflater mInflater;
	private ShiyongRecordActivity mContext;
	/**
	 * Backing rows, each a map of string fields such as picurl, subject, price, join_num,
	 * begin_time, end_time, id and tid; reset swaps in the caller's list object itself.
	 */
	private List<Map<String, String>> myList;
	private int mScreentWidth;

	class ViewHolder {
		private HorizontalScrollView hsv;
		private LinearLayout ll_content;
		private LinearLayout ll_action;
		private TextView delete;
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_yuanjia;
		private TextView tv_count;
		private TextView tv_time0;
		private TextView tv_time1;
		private TextView tv_btn;
	}

	public ShiyongRecAdapter(ShiyongRecordActivity context,int type) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		this.mContext = context;
		myList = new ArrayList<Map<String, String>>();
		this.type = type;
		// Cached once so every inflated row's content area can be set to exactly one screen wide.
		mScreentWidth = ViewUtils.getScreenWidth(mContext);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Product getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map is final so the click listeners created below read the id values of this row,
		// not of whatever row reuses the view later.
		final Map<String,String> map = myList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shiyong_record_item, null);
			holder = new ViewHolder();
			holder.hsv = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.ll_action = (LinearLayout) convertView
					.findViewById(R.id.ll_action);
			holder.iv_picurl = (ImageView)convertView.findViewById(R.id.iv_picurl);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tv_yuanjia = (TextView)convertView.findViewById(R.id.tv_yuanjia);
			holder.tv_time0 = (TextView)convertView.findViewById(R.id.tv_time0);
			holder.tv_time1 = (TextView)convertView.findViewById(R.id.tv_time1);
			holder.tv_btn = (TextView)convertView.findViewById(R.id.tv_btn);
			holder.delete = (TextView)convertView.findViewById(R.id.delete);
			// Starts with an empty-string tag so the url comparison below has a non-null value to
			// call equals on for a fresh view.
			holder.iv_picurl.setTag("");
			LayoutParams lp = holder.ll_content.getLayoutParams();
			// Making the content as wide as the screen pushes ll_action past the right edge, so
			// the delete panel only shows once the scroll view is scrolled.
			lp.width = mScreentWidth;
			convertView.setTag(holder);// 通过setTag将hoder存起来，以便滑动或划回
		} else {
			holder = (ViewHolder) convertView.getTag();// 重新启用convertview时，取得hoder方便对其内部控件进行视图更新
			// A recycled view may have been left swiped open by its previous row, so it is
			// scrolled back to closed.
			holder.hsv.scrollTo(0, 0);
		}
		final String url = map.get("picurl");
		// Each row must carry a numeric "time" value, or parseInt throws and the row cannot be
		// drawn.
		int time = Integer.parseInt(map.get("time"));
		// The image is reloaded only when the url differs from the one already shown, and the view
		// is blanked first so a recycled row does not show the old picture while the new one
		// loads.
		if(!holder.iv_picurl.getTag().equals(url)){
			holder.iv_picurl.setTag(url);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
		}
		holder.tv_name.setText(map.get("subject"));
		holder.tv_yuanjia.setText(Utils.getPrice3(map.get("price")));
		// Setting the flags replaces the paint's existing flags, leaving strike-through plus
		// anti-aliasing for the original price.
		holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.tv_count.setText("已有"+map.get("join_num")+"人申请");
		holder.tv_time0.setText("申请时间："+DateUtil.timestampToDate(map.get("begin_time")));
		holder.tv_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TryInfoActivity.class);
				intent.putExtra("id",map.get("id"));
				mContext.startActivity(intent);
			}
		});
		
		// Type 1 shows the end time and hides the button; type 3 greys the button; any other
		// value, including 2, leaves the row as inflated.
		switch (type) {
		case 1:
			holder.tv_time1.setText("活动结果："+map.get("end_time"));
			holder.tv_time1.setVisibility(View.VISIBLE);
			holder.tv_btn.setVisibility(View.GONE);
			break;
		case 3:
			holder.tv_btn.setBackgroundResource(R.drawable.corner_gray);
			holder.tv_btn.setTextColor(Color.parseColor("#9F9F9F"));
			break;

		default:
			break;
		}
		
		//删除
		holder.delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = QHttpClient.getRequestParams(mContext);
				params.addBodyParameter("act","del");
				params.addBodyParameter("id", map.get("id"));
				// The server answer is handled in del, which reloads the whole list on success
				// instead of removing the row locally.
				del(params);
			}
		});
		
		// 触摸实现滑动效果
		convertView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				// Releasing the finger snaps the row: with a delete panel 200 px wide, a scroll of
				// 120 px is at least half (100), so it opens to 200; a scroll of 80 px closes to
				// 0.
				case MotionEvent.ACTION_UP:
					// 判断滑动的位置，如果小于则归为0，否则为总大小
					ViewHolder hoder = (ViewHolder) v.getTag();
					int scrx = hoder.hsv.getScrollX();
					int mScrollWidth = hoder.ll_action.getWidth();
					if (scrx < mScrollWidth / 2) {
						hoder.hsv.smoothScrollTo(0, 0);
					} else {
						hoder.hsv.smoothScrollTo(mScrollWidth, 0);
					}
					// Returning true consumes only the release event; down and move events return
					// false so the scroll view still handles the drag.
					result = true;
					break;
				}
				return result;
			}
		});
		holder.ll_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TuangouDetail.class);
				intent.putExtra("type", 1);
				intent.putExtra("id",map.get("tid"));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 删除
	 * @param params
	 */
	private void del(RequestParams params) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shiyongjilu,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						System.out.println("del "+responseInfo.result);
						String status = QHttpClient.getVal(responseInfo.result, "status");
						if ("1".equals(status)) {
							Toast.makeText(mContext, "删除成功",Toast.LENGTH_SHORT).show();
							mContext.refresh();
						}else{
							Toast.makeText(mContext, "删除失败",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mContext, "加载异常，请重试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	

	/**
	 * A null text keeps the dialog's current message.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;

		}
	}

	public void addAll(int type,ArrayList<Map<String, String>> list) {
		this.myList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Unlike addAll, this keeps a reference to the passed list rather than copying into the old
	 * one.
	 */
	public void reset(int type,ArrayList<Map<String, String>> list) {
		this.myList = list;
		this.notifyDataSetChanged();
	}
}
