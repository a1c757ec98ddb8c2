/*
 * Shows group-buy or free-trial products from a list of string maps and turns row taps into
 * network requests or screen changes. getView fills a recycled row from each map, reading either
 * of two alternative key names per field, and picks labels, colours and button text from the
 * adapter's type and the row's status. The row's button, the row itself and the picture area each
 * get click handlers: some open TuangouDetail, some post through postdata, and a trial sign-up
 * calls checkStatus first. Before opening another screen, the handlers write the id and price into
 * static fields of TuangouListActivity. The info field carries an action label from the click to
 * the response callback, which shows a toast and asks the activity to refresh.
 */
package com.priverix.zgg.ui.tuangou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class TuangouListAdapter extends BaseAdapter
		implements OnClickListener {
	private List<Map<String, String>> myList;
	int red = Color.parseColor("#FC6156");
	
	/**
	 * Selects the layout branch in getView and the endpoint in postdata: 0 is group-buy and any
	 * other value takes the trial branch, while 2 is only set briefly around a favourite request.
	 */
	int type;
	protected FlippingLoadingDialog mLoadingDialog;
	private TuangouListActivity mContext;
	private LayoutInflater mInflater;

	public TuangouListAdapter(TuangouListActivity c, int type,  List<Map<String, String>> chartettes) {
		mLoadingDialog = new FlippingLoadingDialog(c, "请求提交中");
		this.mContext = c;
		this.myList =chartettes;
		this.type = type;
		mInflater = (LayoutInflater) c
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    class ViewHolder {
    	private RelativeLayout rl_picurl;
        private ImageView iv_picurl;
        private ImageView iv_isshoucang;
        private TextView tv_shoucang_count;
        private TextView tv_name;
        private TextView tv_left;
        private TextView tv_right;
        private TextView tv_bottom;
        private TextView tv_tip;
        private TextView tv_btn;
        private View v_sold;
    }

    @Override
    public View getView(int p, View convertView, ViewGroup parent) {
    	final Map<String, String> map  =myList.get(p);
    	ViewHolder holder;
    	if(convertView==null){
    		convertView = mInflater.inflate(R.layout.tuangou_product_item, null);
    		holder = new ViewHolder();
    		holder.rl_picurl=(RelativeLayout) convertView.findViewById(R.id.rl_picurl);
    		holder.iv_picurl =(ImageView) convertView.findViewById(R.id.iv_picurl);
    		holder.iv_isshoucang =(ImageView) convertView.findViewById(R.id.iv_isshoucang);
    		holder.tv_shoucang_count = (TextView) convertView.findViewById(R.id.tv_shoucang_count);
    		holder.tv_name =(TextView) convertView.findViewById(R.id.tv_name);
    		holder.tv_left =(TextView) convertView.findViewById(R.id.tv_left);
    		holder.tv_right =(TextView) convertView.findViewById(R.id.tv_right);
    		holder.tv_bottom =(TextView) convertView.findViewById(R.id.tv_bottom);
    		holder.tv_tip =(TextView) convertView.findViewById(R.id.tv_tip);
    		holder.tv_btn =(TextView) convertView.findViewById(R.id.tv_btn);
    		// An empty tag lets the URL comparison in getView work on a freshly inflated row
    		// before any image has been requested.
    		holder.iv_picurl.setTag("");
			convertView.setTag(holder);
    	}else{
			holder =(ViewHolder)convertView.getTag();
    	}
    	// In trial mode the sign carries meaning: positive shows a "starts in" countdown, negative
    	// a "sign-up ends in" countdown and zero means ended; in group-buy mode 1, 2 and anything
    	// else pick the three branches.
    	final int status = Integer.parseInt(map.get("status"));
		 // Each field prefers the group-buy key and falls back to the trial key, so one adapter
		 // reads both payloads; for example, a map without "group_buy_id" uses its "id".
		 final  String id= (map.get("group_buy_id")!=null?map.get("group_buy_id"):map.get("id"));
		 final  String aid= (map.get("goods_id")!=null?map.get("goods_id"):map.get("aid"));
		 final  String url = (map.get("goods_img")!=null?map.get("goods_img"):map.get("picurl"));
		 final  String productName= (map.get("goods_name")!=null?map.get("goods_name"):map.get("subject"));
		 final  String shoucang_count= (map.get("goods_collection_num")!=null?map.get("goods_collection_num"):map.get("collect"));
		 final  String is_shoucang =(map.get("user_is_already_collection")!=null?map.get("user_is_already_collection"):map.get("is_favorite"));
		 final String price = (map.get("old_price")!=null?map.get("old_price"):map.get("price"));

		// The image is only reloaded when a recycled row now shows a different URL. Clearing it to
		// transparent first stops the previous product's picture from showing while the new one
		// loads.
		if(!holder.iv_picurl.getTag().equals(url)){
    		holder.iv_picurl.setTag(url);
    		holder.iv_picurl.setImageResource(R.color.transparent);
    	    ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
    	}
    	holder.tv_name.setText(productName);
    	holder.tv_shoucang_count.setText(shoucang_count);
    	if ("1".equals(is_shoucang)) {
    		holder.iv_isshoucang
    				.setImageResource(R.drawable.icon_collection_red);
    	} else {
    		holder.iv_isshoucang
    				.setImageResource(R.drawable.icon_collection_white_line);
    	}
		// The shown code never reads this tag back; the favourite handler below captures aid
		// directly.
		holder.iv_isshoucang.setTag(aid);
    	/**
    	 * 0:团购
    	 * 1：试用
    	 * 2：收藏/取消
    	 * */
    	if(type==0){
    		if(status==1){
    			holder.tv_left.setText(Utils.getPrice3(price));
    			holder.tv_right.setText("还需"+map.get("need_bespeak_people_num")+"人预定");
    			holder.tv_bottom.setText("已有"+map.get("curr_bespeak_people_num")+"人预定");
        		holder.tv_bottom.setTextColor(red);
        		holder.tv_tip.setText("团购暂未开始");
    			holder.tv_btn.setText("立即预约");
    			holder.tv_btn.setBackgroundResource(R.drawable.corner_yellow);
    			holder.tv_btn.setTextColor(mContext.getResources().getColor(R.color.custom_red));
    		}else if(status==2){
    			holder.tv_left.setText(Utils.getPrice3(price));
    			holder.tv_right.setText(Utils.getPrice3(map.get("price")));
    			holder.tv_right.setTextColor(red);
    			holder.tv_bottom.setText("已售"+map.get("goods_already_sale_num")+"件");
        		holder.tv_tip.setText("仅剩"+DateUtil.getTuanRest(map.get("remainder_sec")));
    			holder.tv_btn.setText("立即抢购");
        		holder.tv_btn.setBackgroundResource(R.drawable.corner_red);
        		holder.tv_btn.setTextColor(Color.WHITE);
    		}else{
    			holder.tv_left.setText(Utils.getPrice3(price));
    			holder.tv_right.setText(Utils.getPrice3(map.get("price")));
    			holder.tv_right.setTextColor(red);
    			holder.tv_bottom.setText("已有"+map.get("curr_bespeak_people_num")+"人预定");
        		holder.tv_bottom.setTextColor(Color.parseColor("#FC554C"));
        		holder.tv_tip.setText(DateUtil.getTuanStart(Long.parseLong(map.get("start_time")))+" 开抢");
        		holder.tv_btn.setText("设置提醒");
        		holder.tv_btn.setBackgroundResource(R.drawable.corner_yellow);
        		holder.tv_btn.setTextColor(mContext.getResources().getColor(R.color.custom_red));
    		}
			// This strikes through the left price, shown as the old price. setFlags replaces every
			// paint flag, so anti-aliasing has to be passed again alongside the strike-through
			// flag.
			holder.tv_left.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
    	}else{
    		//试用	
			if(status>0){   
				// For example, a status of 3600 passes "3600" to getTryRest, and a status of -3600
				// is negated first, giving the same countdown text with the "sign-up ends" suffix.
				holder.tv_tip.setText(DateUtil.getTryRest(status+"")+"后开始");
				holder.tv_btn.setText("设置提醒");
				holder.tv_btn.setBackgroundResource(R.drawable.corner_yellow);
				holder.tv_btn.setTextColor(mContext.getResources().getColor(R.color.custom_red));
    		}else if(status<0){   
    			holder.tv_tip.setText(DateUtil.getTryRest(-status+"")+"后报名结束");
    			holder.tv_btn.setText("立即报名");
        		holder.tv_btn.setBackgroundResource(R.drawable.corner_red);
        		holder.tv_btn.setTextColor(Color.WHITE);
    			
    		}else{   
    			holder.tv_tip.setText("已结束");
    			holder.tv_btn.setText("设置提醒");
        		holder.tv_btn.setBackgroundResource(R.drawable.corner_gray);
        		holder.tv_btn.setTextColor(Color.parseColor("#9F9F9F"));
    		}
			holder.tv_left.setText("免费"+map.get("number")+"份");
			holder.tv_right.setText(Utils.getPrice3(price));
			holder.tv_right.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_bottom.setText(map.get("join_num")+"人已报名");
    		holder.tv_left.setTextColor(red);
    		holder.tv_right.setTextColor(Color.parseColor("#828282"));
    	}
    	holder.tv_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = QHttpClient.getRequestParams(mContext);
				// The action is chosen by the button's current text, so these literals must match
				// the labels set in getView exactly.
				String btnStr  = ((TextView)v).getText().toString().trim();
				if("立即预约".equals(btnStr)){
					params.addBodyParameter("act", "bespeak");
					params.addBodyParameter("group_buy_id", id);
					postdata(params);
					// postdata sends asynchronously, so this label is already in place when the
					// response callback reads info.
					info = "预约";
				}else if("设置提醒".equals(btnStr)){//包含2种情况
					if (type == 0) {
						params.addBodyParameter("act", "remind");
						params.addBodyParameter("group_buy_id", id);
						postdata(params);
					}else{
						if (status == 0) {
							// The next screen reads these static fields, so they must be set
							// before startActivity.
							TuangouListActivity.id = id;
							TuangouListActivity.price = price;
							Intent intent = new Intent(mContext,
									TuangouDetail.class);
							intent.putExtra("id", id);
							intent.putExtra("type", type);
							intent.putExtra("status", status);
							mContext.startActivity(intent);
						} else {
							params.addBodyParameter("act", "apply");
							params.addBodyParameter("id", id);
							postdata(params);
						}
					}
					info = "设置提醒";
				}else if("立即报名".equals(btnStr)){
					// A trial sign-up is first checked by the server; the address screen opens
					// only if that check passes.
					checkStatus(id,price);
				}else if("立即抢购".equals(btnStr)){
					
					TuangouListActivity.id = id;
					TuangouListActivity.price = price;
					Intent intent = new Intent(mContext,
							TuangouDetail.class);
					intent.putExtra("id", id);
					intent.putExtra("type", type);
					intent.putExtra("status", status);
					mContext.startActivity(intent);
				}
			}
		});
    	convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TuangouListActivity.id = id;
				TuangouListActivity.price = price;
				Intent intent = new Intent(mContext, TuangouDetail.class);
				intent.putExtra("id", id);
				intent.putExtra("type", type);
				intent.putExtra("status", status);
				mContext.startActivity(intent);
			}
		});
		holder.rl_picurl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = QHttpClient.getRequestParams(mContext);
				// Only the exact value "0" adds a favourite; any other value, including null,
				// sends a cancel.
				if("0".equals(is_shoucang)){	 
					params.addBodyParameter("type", "collection");
					// come_way is computed before type is switched below, so trial rows send "3"
					// and group-buy rows send "2".
					params.addBodyParameter("come_way",type+2+"");
					params.addBodyParameter("goods_id", aid);
					info = "收藏";
				}else{
					params.addBodyParameter("type", "cancel");
					params.addBodyParameter("goods_id", aid);
					params.addBodyParameter("come_way",type+2+"");
					info = "取消收藏";
				}
				// postdata picks its URL from type synchronously, before the request leaves, so
				// setting type to 2 just for this call routes it to the favourites endpoint and
				// restoring it afterwards keeps the row layout correct.
				int oldType = type;
				type= 2;
				postdata(params);
				type = oldType;
			}
		});
    	
    	return convertView;
    }

  //----设置提示框
  	protected void showLoadingDialog(String text) {
  		// A null text keeps whatever message the dialog already shows.
  		if (text != null)
  			mLoadingDialog.setText(text);
  		mLoadingDialog.show();
  	}
  	protected void dismissLoadingDialog() {
  		if (mLoadingDialog.isShowing())
  			mLoadingDialog.dismiss();
  	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Type 1 posts to the trial URL, type 2 to the favourites URL and anything else to the
	 * group-buy URL. The callback builds its toast from the shared info label.
	 */
	private void postdata(RequestParams pams){
		String tuangou =Qurl.tuangou;
		if (type == 1) {
			tuangou = Qurl.shiyong;
		} 
		if(type == 2){
			tuangou = Qurl.shoucang;
		}
		System.out.println(tuangou);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, tuangou, pams,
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
						System.out.println("responseInfo.result "
								+ responseInfo.result);
						// Favourite responses are read from "is_success" and the others from
						// "status"; whichever key is present is checked against "1".
						String status = QHttpClient.getVal(responseInfo.result,
								"is_success") != null ? QHttpClient.getVal(
								responseInfo.result, "is_success")
								: QHttpClient.getVal(responseInfo.result,
										"status");
						if ("1".equals(status)) {
							// The server's "info" text takes priority; without it the pending
							// label gets a suffix, so "收藏" becomes "收藏成功" on status 1 and "收藏失败"
							// otherwise.
							info = QHttpClient.getVal(responseInfo.result,
									"info") != null ? QHttpClient.getVal(
									responseInfo.result, "info") : (info+"成功");
						} else {
							info = QHttpClient.getVal(responseInfo.result,
									"info") != null ? QHttpClient.getVal(
									responseInfo.result, "info") : (info+"失败");
						}
						
						Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
								.show();
						// The list is refreshed after any server reply, whether or not it
						// succeeded, so favourite and booking state are redrawn from fresh data.
						mContext.refresh();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(mContext, "网络连接失败，请重试",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Holds the label of the last action started from a row, for use in the next response's toast.
	 * Concurrent requests share this one field.
	 */
	String info = "";

	/**
	 * Sends act=test for the trial id. Status "1" stores id and price for ShiyongAddressActivity
	 * and opens it; any other status shows the server's message.
	 */
	private void checkStatus(final String id,final String price) {
		QHttpClient.PostConnection(mContext, Qurl.shiyong, "act=test&id="
				+ id, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jo) {
				try {
					if (jo.getString("status").equals("1")) {
						TuangouListActivity.id = id;
						TuangouListActivity.price = price;
						Intent intent = new Intent(mContext,
								ShiyongAddressActivity.class);
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext, jo.getString("info"), 300)
								.show();
					}
				} catch (JSONException e) {
					// A reply missing "status" or "info" ends up here rather than crashing the
					// callback.
					Toast.makeText(mContext, "系统繁忙，请重试", 300)
							.show();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				Toast.makeText(mContext, "网络连接失败，请重试", 300).show();
			}
		});
	}
}
