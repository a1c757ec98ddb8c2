/*
 * Shows one group-buy item (type 0) or one trial item (type 1), loads its details from the server,
 * runs a once-per-second countdown, and drives the single action button from the loaded state.
 * onCreate reads the type and id, copies the id into TuangouListActivity.id, and initView binds
 * the views and calls getTuanData or getTryData. Each loader's success callback fills the views,
 * sets current_status and time, and for running phases posts the first message to handler, whose
 * ticks update the banner text and reload through refresh when a group-buy countdown ends.
 * postdata branches on current_status to reserve, remind, buy, test trial eligibility or apply.
 * Buying goes through buyNow1, which sends a logged-out user to LoginActivity with request code 22
 * and resumes in onActivityResult. The collection icon toggles is_collected via shoucang, which
 * builds its toast from the shared info field set in onClick.
 */
package com.priverix.zgg.ui.tuangou;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DateUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.ProductMap2;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.product.ImgsAdapter;
import com.priverix.zgg.ui.product.LookupBigPicActivity;
import com.priverix.zgg.ui.product.ProductShareDialog;
import com.priverix.zgg.ui.product.ProductSpecDialog2;
import com.priverix.zgg.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TuangouDetail extends BaseActivity implements View.OnClickListener,ProductMap2.OnItemClickListener{
	public static TuangouDetail instance;
	TextView tv_shichangjia, tv_shiyong,tv_count0,tv_count1,tv_count2,tv_name,tv_description;
	LinearLayout ll_spec, ll_tuan,ll_shiyongins;
	RelativeLayout rl_cart;
	ProductMap2 advMap;
	
	/**
	 * 0 selects the group-buy screen and endpoints, 1 the trial screen; it also feeds the come_way
	 * value sent when collecting.
	 */
	int type;
	String id,info = "";
	
	ImageView iv_share;
	Dialog shareDialog;
	
	private Animation animation;
	View line;
	Context context;
	/**
	 * time is the signed countdown read by handler and is built from server timestamps;
	 * time_status is the raw group-buy status from the response, and startTime is only used for
	 * the status-3 banner text.
	 */
	int time, startTime,time_status;
	int status;
	int t = 0;
	private IWXAPI api;
	ProductSpecDialog2 SpecDialog;
	/**
	 * productcount and goods_attr_id keep their defaults until the spec dialog reports a change
	 * through onNumChange, and buyNow1 reads both when it builds the order parameter.
	 */
	int productcount = 1;
	String goods_attr_id = "";
	/**
	 * Only set to true by the loaders and flipped by shoucang after a successful reply; the icon
	 * image is switched alongside it so the two stay in step.
	 */
	Boolean is_collected = false;
	
	ImageView iv_collection;
	ListView borrow_contents;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuangou_product_detail);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		TuangouListActivity.id = id;
		context = this;
		instance = this;
		initView();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Code 22 is the login request started by buyNow1; a result code of 1 resumes the purchase
		// by registering the product and then calling buyNow1 again from addmyproduct's success
		// callback.
		if(requestCode == 22 && resultCode == 1){
			if(mProduct != null)
				addmyproduct(mProduct.Pid,mProduct.shop_id);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void refresh() {
		// Removing pending what-0 messages first stops the old tick chain, so the reload's reply
		// can start one new chain instead of running two in parallel.
		if(handler != null){
			handler.removeMessages(0);
		}
		switch (type) {
		case 0:
			getTuanData();
			break;

		default:
			getTryData();
			break;
		}
	}
	
	/**
	 * Ticks once per second and reschedules itself at the end. For type 0, time counts down to
	 * zero; when the shown value reaches 0 the data is reloaded, and the reload's reply starts the
	 * next run of ticks. For trials, the sign of time gives the phase: positive counts down to the
	 * start, negative counts up towards zero to the end of applications. At exactly 0 neither trial
	 * branch changes the text.
	 */
	Handler handler = new Handler() {
		
		// In the group-buy branch, with time 2 the first tick shows 2 and leaves 1, the next shows
		// 1 and leaves 0, and the third sees t equal to 0, reloads and returns without
		// rescheduling.
		public void handleMessage(android.os.Message msg) {
			if(type == 0){
				// shows the value from before the decrement
				int t = time;
				time--;
				if(t != 0){
					// Only statuses 2 and 3 start ticking from getTuanData, so these are the only
					// two banner formats needed; 2 counts to the end and 3 also shows the start
					// date.
					if(time_status == 2){
						advMap.setText("还剩："+ DateUtil.getTryRest(t+"") + "结束");
					}else if(time_status == 3){
						advMap.setText(DateUtil.timestampToDatetime(startTime+"")+"开抢\n倒计时："+DateUtil.getTryRest(t+""));
					}
				}else{
					refresh();
					return;
				}
			}else{
				if (time > 0) {
					int t = time;
					time--;
					if (t != 0) {
						advMap.setText("还剩："+ DateUtil.getTryRest(t+"") + "开始");
					}else{
						refresh();
					}
				} else if(time < 0){
					// The end phase is stored negative, so its magnitude is displayed: time -3
					// shows 3 and becomes -2, and the chain stops changing text once it reaches 0.
					int t = -time;
					time++;
					if (t != 0) {
						advMap.setText("还剩："+ DateUtil.getTryRest(t+"") + "结束报名");
					}else{
						refresh();
					}
				}
			}
			// For trials this runs on every tick, including when time is 0, so the chain keeps
			// going until refresh or onDestroy removes it.
			handler.sendEmptyMessageDelayed(0, 1000);
		};
	};
	
	ArrayList<String> imgList,detailImgList;
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_count0 = (TextView) findViewById(R.id.tv_count0);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_count2 = (TextView) findViewById(R.id.tv_count2);
		tv_shichangjia = (TextView) findViewById(R.id.tv_shichangjia);
		ll_spec = (LinearLayout) findViewById(R.id.ll_spec);
		ll_shiyongins = (LinearLayout) findViewById(R.id.ll_shiyongins);
		tv_description = (TextView) findViewById(R.id.tv_description);
		
		tv_shiyong = (TextView) findViewById(R.id.tv_shiyong);
		tv_shiyong.setOnClickListener(this);
		ll_spec.setOnClickListener(this);
		line = (View) findViewById(R.id.line);
		// The shrink animation is loaded here but not started anywhere in this class.
		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_collection.setVisibility(View.VISIBLE);
		iv_collection.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.VISIBLE);
		iv_share.setOnClickListener(this);
		tv_description.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String description = tv_description.getText().toString();
				// Whitespace-only descriptions are not copied; returning false lets the view still
				// run any other long-click handling.
				if (!description.trim().equals("")) {
					ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText("description", description));
					Utils.showCustomToast(mContext, "已复制到剪贴板");
				}
				return false;
			}
		});
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		borrow_contents = (ListView) findViewById(R.id.borrow_contents);
		// Tapping a row of the detail list opens the full-size viewer on the same position, over
		// the images pulled from the trial HTML.
		borrow_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				intent.setClass(mContext, LookupBigPicActivity.class);
				intent.putExtra("current", arg2);
				intent.putStringArrayListExtra("piclist", detailImgList);
				startActivity(intent);
			}
		});
		advMap = (ProductMap2) findViewById(R.id.productMap2);
		advMap.setOnItemClickListener(this);
		// Both lists are created once here and appended to by the loaders; the adapters and viewer
		// intents hold these same list objects.
		imgList = new ArrayList<String>();
		detailImgList = new ArrayList<String>();
		// Trials show the apply button, the join count and the trial instructions, and hide the
		// spec row; group buys keep the layout defaults.
		switch (type) {
		case 1:
			((TextView) findViewById(R.id.tv_title)).setText("试用");
			tv_count0.setTextColor(Color.RED);
			tv_shiyong.setVisibility(View.VISIBLE);
			tv_count1.setVisibility(View.VISIBLE);
			tv_count2.setVisibility(View.GONE);
			ll_shiyongins.setVisibility(View.VISIBLE);
			ll_spec.setVisibility(View.GONE);
			getTryData();
			break;
		default:
			((TextView) findViewById(R.id.tv_title)).setText("团购");
			getTuanData();
			break;
		}
	}
	String goods_id,goods_name;
	Double new_price;
	Product mProduct;
	/**
	 * Posts act=group_buy_detail for the current id; success requires is_success to equal "1", and
	 * the detail object supplies every field shown.
	 */
	private void getTuanData(){
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "group_buy_detail");
		params.addBodyParameter("group_buy_id",id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.tuangou, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLoadingDialog("请稍候");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result "+responseInfo.result);
				String status = QHttpClient.getVal(responseInfo.result, "is_success");
				if ("1".equals(status)) {
					String content = QHttpClient.getVal(responseInfo.result, "detail");
					time_status = Integer.parseInt(QHttpClient.getVal(content, "status"));
					goods_id = QHttpClient.getVal(content, "goods_id");
					goods_name= QHttpClient.getVal(content, "goods_name");
					new_price = Double.parseDouble(QHttpClient.getVal(content, "new_price"));
					JSONArray attr =null;
					try {
						// If attr does not parse, attr stays null and the product is still built
						// with it.
						attr = new JSONArray(QHttpClient.getVal(content, "attr"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Status 1 means not started (reservation), 2 running, 4 ended; any other
					// value is treated as upcoming and gets current_status 3 plus a countdown.
					switch (time_status) {
					case 1:
						tv_shiyong.setText("立即预约");
						advMap.setText("团购未开始");
						current_status = 1;
						break;
					case 2:
						tv_shiyong.setText("立即抢购");
						current_status = 2;
						// 进行中
						time = Integer.parseInt(QHttpClient.getVal(content,
								"end_time"))
								- Integer.parseInt(QHttpClient.getVal(
										content, "sys_curr_time"));
						// Message.obtain() has what 0, which is what refresh and onDestroy remove.
						handler.sendMessage(Message.obtain());
						break;
					case 4:
						tv_shiyong.setText("团购已结束");
						advMap.setText("团购已结束");
						current_status = 4;
						break;

					default:
						tv_shiyong.setText("设置提醒");
						current_status = 3;
						startTime = Integer.parseInt(QHttpClient.getVal(
								content, "start_time"));
						// Before the start this counts to start_time, when the reload opens the buy.
						time = startTime
								- Integer.parseInt(QHttpClient.getVal(
										content, "sys_curr_time"));
						handler.sendMessage(Message.obtain());
						break;
					}
					try {
						JSONArray jsonArray = new JSONArray(
								QHttpClient.getVal(content, "album"));
						for (int i = 0; i < jsonArray.length(); i++) {
							imgList.add(jsonArray.getString(i));
						}
						advMap.setAdapter(imgList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The first album image becomes the product thumbnail, or an empty string when
					// the album was empty or failed to parse.
					mProduct = new Product(goods_id, goods_name, new_price,imgList.size() == 0?"":imgList.get(0),attr);

					// The dialog is built only once, so later reloads keep the product and
					// time_status from the first successful load.
					if(SpecDialog == null)
						SpecDialog = new ProductSpecDialog2(mContext, mProduct, time_status,
								new ProductSpecDialog2.onProductSpecListener() {
									@Override
									public void onNumChange(String idString,int num) {
										goods_attr_id = idString;
										productcount = num;
									}
									@Override
									public void OpenCar() {
										goShoppingCar();
									}
									@Override
									public void BuyNow(String id,String shop_id) {
										addmyproduct(id,shop_id);
									}
									@Override
									public void AddCar(Product product,String idString,int num) {

									}
								},true);
					
					
					tv_name.setText(goods_name);
					tv_count0.setText(new StringBuilder(String.valueOf(QHttpClient.getVal(
							content, "goods_already_sale_num"))).append("人已购买")
							.toString());
					tv_count2.setText(Utils.getPrice1(new_price));
					tv_shichangjia.setText("商城价"
							+ Utils.getPrice3(QHttpClient.getVal(content, "old_price")));
					// setFlags replaces every paint flag with these two, giving the old price a
					// strike-through line with anti-aliasing.
					tv_shichangjia.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					tv_description.setText(QHttpClient.getVal(
							content, "description"));
					// A value other than "1" leaves is_collected unchanged rather than clearing
					// it.
					if("1".equals(QHttpClient.getVal(content, "is_already_Collection"))){
						is_collected = true;
						iv_collection.setImageResource(R.drawable.icon_collection_white);
					}
				}
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
			}
		});
		
	}
	
	/**
	 * Posts act=get for the current id; here the top-level key is status and the payload is under
	 * content, unlike the group-buy reply.
	 */
	private void getTryData(){
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "get");
		params.addBodyParameter("id",id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shiyong, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLoadingDialog("请稍候");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("getTryData "+responseInfo.result);
				String status = QHttpClient.getVal(responseInfo.result, "status");
				if ("1".equals(status)) {
					String content = QHttpClient.getVal(responseInfo.result, "content");
					// The server's status value is used directly as the signed countdown: negative
					// means applications are open, positive means the trial has not started, and
					// zero means it has ended.
					time = Integer.parseInt(QHttpClient.getVal(
							content, "status"));
					goods_id = QHttpClient.getVal(content, "aid");
					try {
						JSONArray jsonArray = new JSONArray(
								QHttpClient.getVal(content, "pic_arr"));
						for (int i = 0; i < jsonArray.length(); i++) {
							imgList.add(jsonArray.getString(i));
						}
						advMap.setAdapter(imgList);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(time < 0){
						tv_shiyong.setText("申请试用");
						current_status = 5;
						handler.sendMessage(Message.obtain());
					}else if(time > 0){
						tv_shiyong.setText("试用未开始");
						current_status = 6;
						handler.sendMessage(Message.obtain());
					}else{
						tv_shiyong.setText("试用已结束");
						advMap.setText("试用已结束");
						current_status = 7;
					}
					// The nested content field is HTML; every img src found in it goes, in
					// document order, to the list view and the full-size viewer.
					String content_detail = QHttpClient.getVal(content, "content");
					Document doc = Jsoup.parse(content_detail);
					Elements ele_Img = doc.getElementsByTag("img");
					if(ele_Img.size() != 0){
						for (Element e_Img : ele_Img) {
							detailImgList.add(e_Img.attr("src"));
						}
				    }
					borrow_contents.setAdapter(new ImgsAdapter(detailImgList,
							mContext));

					
					tv_name.setText(QHttpClient.getVal(content, "subject"));
					tv_count0.setText(
							new StringBuilder(String.valueOf(QHttpClient.getVal(
									content, "number"))).append("份").toString());
					tv_count1.setText(
							new StringBuilder(String.valueOf(QHttpClient.getVal(
									content, "join_num"))).append("人已申请")
									.toString());
					tv_shichangjia.setText("商城价¥"
							+ QHttpClient.getVal(content, "price"));
					tv_shichangjia.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					tv_description.setText(QHttpClient.getVal(
							content, "description"));
					if("1".equals(QHttpClient.getVal(content, "is_favorite"))){
						is_collected = true;
						iv_collection.setImageResource(R.drawable.icon_collection_white);
					}
				}else{
					Toast.makeText(mContext, "加载异常", Toast.LENGTH_SHORT).show();
				}
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "加载异常", Toast.LENGTH_SHORT).show();
				dismissLoadingDialog();
			}
		});
		
	}
	/**
	 * Sends the prepared collection request; the caller must set info to the action name first,
	 * because info is used as the prefix of the fallback toast text.
	 */
	private void shoucang(RequestParams params) {
		String url = Qurl.shoucang;
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result "+responseInfo.result);
				String status ;
				// The reply may use is_success or status, so is_success is preferred when present.
				if(QHttpClient.getVal(responseInfo.result, "is_success") != null){
					status = QHttpClient.getVal(responseInfo.result, "is_success");
				}else{
					status = QHttpClient.getVal(responseInfo.result, "status");
				}
				if ("1".equals(status)) {
					is_collected = !is_collected;
					// Without a server info message the toast joins the prefix from onClick with a
					// suffix, for example "收藏" becomes "收藏成功"; a server message replaces info
					// entirely.
					info = (QHttpClient.getVal(responseInfo.result, "info")!=null)? QHttpClient.getVal(responseInfo.result, "info"):info+"成功";
					
							if(is_collected){
									iv_collection.setImageResource(R.drawable.icon_collection_white);
							}else{
									iv_collection.setImageResource(R.drawable.icon_collection_white_line);
							}
				}else{
					info = (QHttpClient.getVal(responseInfo.result, "info")!=null)? QHttpClient.getVal(responseInfo.result, "info"):info+"失败";
				}
				Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "加载异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Runs only once the product has loaded; it either starts the login flow or opens the order
	 * screen, and when a spec is still needed it shows the spec dialog instead.
	 */
	private void buyNow1(){
		
		System.out.println("goods_attr_id  "+goods_attr_id);
		if(mProduct == null){
			return;
		}
		if(!Session.get(mContext).isLogin()){
			Intent intent=new Intent(mContext, LoginActivity.class);
			startActivityForResult(intent, 22);
		}else{
			// Proceeds when a spec id is set and contains no "-1", or when the product has an
			// empty Spec.
			if ((!goods_attr_id.equals("") && goods_attr_id.indexOf("-1") == -1) || mProduct.Spec.length() == 0) {// 已选规格
				// For example, goods_id 57 with count 2 and attribute id 12 gives
				// "aid=57||2&goods_attr_id=12".
				String param = "aid="+goods_id+"||"+productcount+"&goods_attr_id="+goods_attr_id;
				
				Intent intent = new Intent();
				intent.setClass(mContext, SureOrderActivity.class);
				intent.putExtra("id", param);
				intent.putExtra("from", 2);//团购
				intent.putExtra("aid", goods_id);
				intent.putExtra("goods_attr_id", goods_attr_id);
				startActivity(intent);
			} else {
				Utils.showCustomToast(mContext, "请选择规格");
				if (SpecDialog != null) {
					SpecDialog.show();
				}
			}
		}
	}
	/**
	 * Posts aid and shopid, then continues into buyNow1 on success; both the login result and the
	 * spec dialog's BuyNow callback enter the purchase this way.
	 */
	private void addmyproduct(String id ,String shop_id){
		QHttpClient.PostConnection(mContext,Qurl.addmyproduct,"aid="+id+"&shopid="+shop_id,new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							buyNow1();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						Utils.showCustomToast(mContext, "网络连接失败");
					}
				});
	}
	@Override
	public void onClick(View v) {
		// Fresh parameters are built on every click, but only the collection case uses them.
		RequestParams params = QHttpClient.getRequestParams(mContext);
		switch (v.getId()) {
		case R.id.iv_share:
			if (null == shareDialog) {
				// The dialog is built lazily and reused, so it keeps the goods_id that was loaded
				// at the first tap.
				shareDialog = new ProductShareDialog(mContext, api, Qurl.sharetuangougoods,"goods_id="+goods_id, null);
			}
			shareDialog.show();
			break;
		case R.id.iv_collection:// 收藏
			if (!is_collected) {// 未收藏
				params.addBodyParameter("type", "collection");
				// come_way is type plus 2, so group buys send 2 and trials send 3.
				params.addBodyParameter("come_way", (type+2)+"");
				params.addBodyParameter("goods_id", goods_id);
				info = "收藏";
			} else {
				params.addBodyParameter("type", "cancel");
				params.addBodyParameter("goods_id", goods_id);
				params.addBodyParameter("come_way", (type+2)+"");
				info = "取消收藏";
			}
			shoucang(params);
			break;
		case R.id.tv_shiyong:
			postdata();
			break;
		case R.id.ll_spec:
			if (SpecDialog != null) {
				SpecDialog.show();
			}
			break;
		}
	}
	/**
	 * 1 reserve, 2 buy, 3 remind, 4 ended, 5 trial open, 6 trial not started, 7 trial ended; 0
	 * before any data has loaded.
	 */
	int current_status;
	public void postdata(){
		RequestParams params = QHttpClient.getRequestParams(mContext);
		// Statuses 4, 7 and 0 fall to default and do nothing; 2 and 5 take their own paths and
		// return before any request is built here.
		switch (current_status) {
		case 1:
			params.addBodyParameter("act", "bespeak");
			// The id is read from the static TuangouListActivity.id, which onCreate set to this
			// screen's id.
			params.addBodyParameter("group_buy_id", TuangouListActivity.id);
			break;
		case 2:
			buyNow1();
			return;
		case 3:
			params.addBodyParameter("act", "remind");
			params.addBodyParameter("group_buy_id", TuangouListActivity.id);
			break;
		case 5://申请试用
			checkStatus(TuangouListActivity.id);
			return;
		case 6:
			params.addBodyParameter("act", "apply");
			params.addBodyParameter("id", TuangouListActivity.id);
			break;
		default:
			return;
		}
		// The same request path serves reservations, reminders and trial applications; only the
		// endpoint changes with type.
		String url = Qurl.tuangou;
		if(type == 1)
			url =Qurl.shiyong;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result "+responseInfo.result);
				String status ;
				if(QHttpClient.getVal(responseInfo.result, "is_success") != null){
					status = QHttpClient.getVal(responseInfo.result, "is_success");
				}else{
					status = QHttpClient.getVal(responseInfo.result, "status");
				}
				// The server's info message is shown on failure; "设置失败" is used when none is
				// given, and success always shows the same fixed text whichever action was sent.
				String info = (QHttpClient.getVal(responseInfo.result, "info")!=null)? QHttpClient.getVal(responseInfo.result, "info"):"设置失败";
				if ("1".equals(status)) {
					Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "加载异常，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Posts act=test; a status of "1" opens the trial address screen, and any other status shows
	 * the server's info.
	 */
	private void checkStatus(String id) {
		QHttpClient.PostConnection(mContext,Qurl.shiyong,"act=test&id="+id,new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							if (jsonObject.getString("status").equals("1")) {// 可以领取地址

								Intent intent = new Intent(mContext,ShiyongAddressActivity.class);
								mContext.startActivity(intent);
										
							} else {
								Toast.makeText(mContext,	jsonObject.getString("info"), 300).show();
							}
						} catch (JSONException e) {
							Toast.makeText(mContext, "系统繁忙，请重试", 300).show();
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						Toast.makeText(mContext, "网络连接失败，请重试", 300).show();
					}
				});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handler reschedules itself on every tick, so its pending message is removed here;
		// otherwise the tick chain would keep running after the screen closes.
		handler.removeMessages(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onItemClick(int position, Object object) {
		// ProductMap2 passes its image list as the object; it is cast back and handed to the
		// viewer together with the tapped position.
		ArrayList<String> mArrayList = (ArrayList<String>)object;
		Intent intent = new Intent();
		intent.setClass(mContext, LookupBigPicActivity.class);
		intent.putExtra("current", position);
		intent.putStringArrayListExtra("piclist", mArrayList);
		startActivity(intent);
	}
}
