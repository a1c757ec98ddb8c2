/*
 * Binds each reminder entry, a map of strings, to a list row whose content pane fills the screen
 * width and can be swiped sideways to reveal a delete action. Rows are recycled through a
 * ViewHolder kept in the row's tag, and the entry's "status" value decides which count and time
 * texts the row shows. Tapping delete posts a "del_remind" request with the entry's remind_id. On
 * success it calls RemindListActivity.refresh(), which clears the shared list and reloads it from
 * page 1.
 */
package com.priverix.zgg.ui.tuangou;

import android.content.Context;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DateUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.util.ViewUtils;
import com.priverix.zgg.model.Product;

import java.util.List;
import java.util.Map;

public class RemindAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater mInflater;
	private RemindListActivity mContext;
	private List<Map<String, String>> myList;
	/**
	 * Screen width in pixels, given to each row's content pane so the content fills the visible
	 * area and the action pane starts just past the right edge.
	 */
	private int mScreentWidth;
	protected FlippingLoadingDialog mLoadingDialog;
	int red=Color.parseColor("#FC6156");

	public RemindAdapter(RemindListActivity activity, List<Map<String, String>> tuangouList){
		mLoadingDialog = new FlippingLoadingDialog(activity, "请求提交中");
		mContext = activity;
		myList = tuangouList;
		mScreentWidth = ViewUtils.getScreenWidth(mContext);
		mInflater = (LayoutInflater) mContext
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The map is final so the delete listener below can read this row's remind_id when it is
		// clicked.
		final Map<String, String> map = myList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.remind_item, null);
			holder = new ViewHolder();
			holder.hsv = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.ll_action = (LinearLayout) convertView.findViewById(R.id.ll_action);
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_yuanjia = (TextView) convertView.findViewById(R.id.tv_yuanjia);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			// Starting with an empty-string tag means the URL comparison below has a value to
			// compare against on the first bind, so the first real URL always triggers a load.
			holder.iv_picurl.setTag("");
			// The layout params object is changed in place before the row is first measured, so
			// the content pane is laid out at the full screen width.
			LayoutParams lp = holder.ll_content.getLayoutParams();
			lp.width = mScreentWidth;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
			// A recycled row may have been left swiped open for another entry, so its scroll is
			// reset to show only the content pane.
			holder.hsv.scrollTo(0, 0);
		}
		String url = map.get("goods_img");
		String status = map.get("status");
		// The image is reloaded only when the row's URL changes. The transparent placeholder
		// clears the previous entry's bitmap while ImageLoader fetches the new one.
		if (!holder.iv_picurl.getTag().equals(url)) {
			holder.iv_picurl.setTag(url);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
		}
		holder.tv_name.setText(map.get("goods_name"));
		holder.tv_yuanjia.setText(Utils.getPrice3(map.get("old_price")));
		// setFlags replaces every paint flag with just strike-through and anti-aliasing, so the
		// original price is drawn crossed out.
		holder.tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.tv_price.setText(Utils.getPrice3(map.get("price")));
		// Status "1" replaces the price text with the number of reservations still needed. Status
		// "2" shows the sold count and the remaining time built from remainder_sec. Status "3"
		// shows the start time parsed from start_time as a long. Any other value, including a
		// missing status, shows the reservation count and an ended message.
		if ("1".equals(status)) {//正在预约
			holder.tv_price.setText("还需"+map.get("need_bespeak_people_num")+"人预约");
			holder.tv_count.setText("已有"+map.get("curr_bespeak_people_num")+"人预约");
			holder.tv_time.setText("团购暂未开始");
		}else if ("2".equals(status)) {
			holder.tv_count.setText("已售"+map.get("goods_already_sale_num")+"件");
			holder.tv_time.setText(DateUtil.getTuanRest(map.get("remainder_sec")));
		}else if ("3".equals(status)) {//正在预约
			holder.tv_count.setText("已有"+map.get("curr_bespeak_people_num")+"人预约");
			holder.tv_time.setText(DateUtil.getTuanStart(Long.parseLong(map.get("start_time")))+" 开抢");
		}else {
			holder.tv_count.setText("已有"+map.get("curr_bespeak_people_num")+"人预约");
			holder.tv_time.setText("团购已结束");
		}
		// When the finger lifts, the row snaps to fully closed or fully open. For example, with an
		// action pane 200 px wide, a scroll of 90 px is under 100 and closes the row, while 120 px
		// opens it to 200. The listener returns true only for ACTION_UP, so move events still
		// reach the scroll view.
		convertView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// The view passed in is the row itself, so its tag is this row's holder even
					// after recycling.
					ViewHolder holder = (ViewHolder)v.getTag();
					int scrollX = holder.hsv.getScrollX();
					int actionW = holder.ll_action.getWidth();
					if (scrollX < actionW/2) {
						holder.hsv.smoothScrollTo(0, 0);
					}else {
						holder.hsv.smoothScrollTo(actionW, 0);
					}
					return true;
				}
				return false;
			}
		});

		// The listener is replaced on every bind so it always refers to the entry currently shown
		// in this row.
		holder.delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RequestParams params = QHttpClient.getRequestParams(mContext);
				params.addBodyParameter("act", "del_remind");
				params.addBodyParameter("remind_id", map.get("remind_id"));
				del(params, position);
			}
		});
		return convertView;
	}

	/**
	 * Sends the delete request asynchronously. The list is not edited locally; it is rebuilt by
	 * the activity's refresh only when is_success is "1".
	 */
	private void del(RequestParams params, final int position){
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Qurl.tuangou, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String status = QHttpClient.getVal(responseInfo.result,"is_success");
				if ("1".equals(status)) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
					mContext.refresh();
				}else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "加载异常，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A null message keeps whatever text the dialog already has.
	 */
	protected void showLoadingDialog(String loadMsg) {
		if (loadMsg != null) {
			mLoadingDialog.setText(loadMsg);
		}
		mLoadingDialog.show();
	}

	/**
	 * Dismissing only while the dialog is showing keeps a repeated call harmless.
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	class ViewHolder {
		private HorizontalScrollView hsv;
		private LinearLayout ll_content;
		private LinearLayout ll_action;
		private TextView delete;
		private ImageView iv_picurl;
		private TextView tv_name,tv_price,tv_count,tv_yuanjia,tv_time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
