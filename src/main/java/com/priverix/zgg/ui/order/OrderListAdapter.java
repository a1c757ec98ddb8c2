/*
 * Renders each OrderBean as a card with its status, creation time, first item's picture, name and
 * attributes, item count and total with freight, and decides from the pay status and is_seller
 * which of two buttons to show and what each does. When is_seller is 0, only status 3 shows a
 * button, which opens ReceiveItemClickActivity; otherwise each status maps to cancelOrder,
 * ensureReceive, ReturnGoodsActivity, OederEvalActivity, or a disabled or hidden button. A
 * successful cancel removes the order from the shared list, and a successful ensureReceive calls
 * the listener set through setOnClickRefesh. add and clear let the owning screen append a page or
 * empty the list.
 */
package com.priverix.zgg.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.OederEvalActivity;
import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;
import com.priverix.zgg.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private List<OrderBean> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Read on every getView call, so changing it and then notifying the adapter switches every row
	 * between the two button layouts.
	 */
	public int is_seller;

	public OrderListAdapter(Context context, List<OrderBean> data, int is_seller) {
		if (data == null) {
			mDatas = new ArrayList<OrderBean>();
		} else {
			mDatas = data;
		}
		this.is_seller = is_seller;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every button state set below has to be set explicitly for each
		// status.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_order, parent, false);
			holder.orderCreatTime = (TextView) convertView
					.findViewById(R.id.order_creat_time);
			holder.orderStatus = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.orderPic = (ImageView) convertView
					.findViewById(R.id.order_img);
			holder.goodName = (TextView) convertView.findViewById(R.id.order_name);
			holder.goodAttr = (TextView) convertView
					.findViewById(R.id.order_description);
			holder.goodsCount = (TextView) convertView.findViewById(R.id.order_count);
			holder.allGoods = (TextView) convertView.findViewById(R.id.order_all_price);
			holder.orderAction = (Button) convertView.findViewById(R.id.order_action);
			holder.checkStream = (Button) convertView.findViewById(R.id.check_stream);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderBean bean = mDatas.get(position);
		
		holder.orderStatus.setText(bean.getIs_pay_change());
		
		// Status 0 is drawn red and every other status gray.
		if(bean.getIs_pay_status() == 0){
			holder.orderStatus.setTextColor(Color.parseColor("#fc2a33"));
		}else{
			holder.orderStatus.setTextColor(Color.parseColor("#acacac"));
		}

		// The picture, name and attributes all come from the first goods entry, so an order whose
		// goodsinfo list is empty makes get(0) throw.
		ImageLoader.getInstance().displayImage(
				((GoodBean) bean.getGoodsinfo().get(0)).getPicurl(),
				holder.orderPic);
		holder.orderCreatTime.setText(bean.getCreate_time());
		holder.goodName.setText(((GoodBean) bean.getGoodsinfo().get(0)).getSubject());
		holder.goodAttr.setText(((GoodBean) bean.getGoodsinfo().get(0)).getGoods_attr());
		holder.goodsCount.setText("..等" + bean.getNum() + "件商品");
		
		// The count text is drawn bold through its Paint.
		holder.goodsCount.getPaint().setFakeBoldText(true);
		
		// Freight that is null, empty or the literal text null is shown as 0, so freight "null"
		// with a payment of 100 gives a total of ￥ followed by getPrice2's format of 100 and
		// "（含运费￥0）".
		holder.allGoods.setText("合计：￥"+ Utils.getPrice2(bean.getActual_pay_money())+ "（含运费￥"+ (bean.getOrder_freight()!=null&&!"".equals(bean.getOrder_freight())&&!"null".equals(bean.getOrder_freight()) ? bean.getOrder_freight():"0")+"）");
		
		// In this branch the action button is always hidden, and only status 3 shows the logistics
		// button.
		if (is_seller == 0) {
			if(bean.getIs_pay_status()==3){
				holder.orderAction.setVisibility(View.GONE);
				holder.checkStream.setVisibility(View.VISIBLE);
				holder.checkStream.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
						intent.putExtra("order_title", bean.getOrder_title());
						intent.putExtra("id",bean.getOrder_id());
						intent.putExtra("is_seller", is_seller);
						mContext.startActivity(intent);
					}
				});
			}else{
				holder.orderAction.setVisibility(View.GONE);
				holder.checkStream.setVisibility(View.GONE);
			}
		} else {
			// Each case below sets the visibility of both buttons, so a recycled row never keeps
			// another status's buttons.
			switch (bean.getIs_pay_status()) {
			case 0:
				holder.orderAction.setVisibility(View.VISIBLE);
				// The red background is set again because cases 7, 9 and 10 may have left the gray
				// one on a recycled button.
				holder.orderAction.setBackgroundResource(R.drawable.order_item_btn);
				holder.orderAction.setTextColor(Color.parseColor("#fc2a33"));
				holder.checkStream.setVisibility(View.GONE);
				holder.orderAction.setText("取消订单");
				holder.orderAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelOrder(bean);
					}
				});
				break;
			case 3:
				holder.orderAction.setVisibility(View.VISIBLE);
				holder.orderAction.setBackgroundResource(R.drawable.order_item_btn);
				holder.orderAction.setTextColor(Color.parseColor("#fc2a33"));
				holder.checkStream.setVisibility(View.VISIBLE);
				holder.checkStream.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
						intent.putExtra("order_title", bean.getOrder_title());
						intent.putExtra("id",bean.getOrder_id());
						intent.putExtra("is_seller", is_seller);
						mContext.startActivity(intent);
					}
				});
				holder.orderAction.setText("确认收货");
				holder.orderAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ensureReceive(bean);
					}
				});
				break;
			// Statuses 7, 9 and 10 share one greyed-out button that does nothing when tapped.
			case 7:
			case 9:
			case 10:
				holder.orderAction.setVisibility(View.VISIBLE);
				holder.orderAction.setBackgroundResource(R.drawable.order_item_btn_gray);
				holder.orderAction.setText("不可售后");
				holder.orderAction.setTextColor(Color.parseColor("#dcdcdc"));
				// a recycled row may still carry another order's action
				holder.orderAction.setOnClickListener(null);
				holder.checkStream.setVisibility(View.GONE);
				break;
			case 11:
				holder.orderAction.setVisibility(View.VISIBLE);
				holder.orderAction.setBackgroundResource(R.drawable.order_item_btn);
				holder.orderAction.setTextColor(Color.parseColor("#fc2a33"));
				holder.checkStream.setVisibility(View.GONE);
				holder.orderAction.setText("申请售后");
				holder.orderAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ReturnGoodsActivity reads realPay as a double extra and falls back to 0
						// when it is missing.
						Intent intent = new Intent(mContext, ReturnGoodsActivity.class);
						intent.putExtra("order_title", bean.getOrder_title());
						intent.putExtra("realPay", bean.getActual_pay_money());
						mContext.startActivity(intent);
					}
				});
				break;
			// Both buttons are hidden for status 12, so the label and empty listener set here are
			// never seen.
			case 12:
				holder.checkStream.setVisibility(View.GONE);
				holder.orderAction.setVisibility(View.GONE);
				holder.orderAction.setTextColor(Color.parseColor("#fc2a33"));
				holder.orderAction.setText("查看评价");
				holder.orderAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				break;
			case 13:
				holder.orderAction.setVisibility(View.VISIBLE);
				holder.orderAction.setBackgroundResource(R.drawable.order_item_btn);
				holder.orderAction.setTextColor(Color.parseColor("#fc2a33"));
				holder.checkStream.setVisibility(View.GONE);
				holder.orderAction.setText("立即评价");
				holder.orderAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The whole bean goes into the intent, which compiles only because
						// OrderBean is Serializable or Parcelable.
						Intent intent = new Intent(mContext, OederEvalActivity.class);
						intent.putExtra("goodList", bean);
						mContext.startActivity(intent);
					}
				});
				break;
			default:
				// INVISIBLE keeps the buttons' space in the layout, unlike GONE, so rows with
				// unknown statuses keep the same height.
				holder.orderAction.setVisibility(View.INVISIBLE);
				holder.checkStream.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
		return convertView;
	}

	private class ViewHolder {
		private TextView orderCreatTime;
		private TextView orderStatus;
		private ImageView orderPic;
		private TextView goodName;
		private TextView goodAttr;
		private TextView singlePrice;
		private TextView goodsCount;
		private TextView allGoods;
		private Button orderAction;
		private Button checkStream;
	}
	
	/**
	 * Appends only a non-empty list but redraws in every case.
	 */
	public void add(List<OrderBean> newDatas) {
		if (newDatas != null && newDatas.size() != 0) {
			mDatas.addAll(newDatas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list the adapter shares with its caller and redraws.
	 */
	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Sends a confirm request for this order through OrderPresenter; success calls the refresh
	 * listener if one is set, and failure or completion does nothing.
	 */
	private void ensureReceive(final OrderBean bean){
		OrderPresenter.EnsureReceive(mContext, 5, bean.getOrder_title(), new OrderInterface.ReceiveItemClickRequest() {
			@Override
			public void onSuccess(int code,
					List<ReceiveItemClickInfo> receiveItemClickInfos) {
				if(onclick!=null){
					onclick.OnClickRefesh();
				}
			}
			@Override
			public void onFailure(int code, String info) {
				
			}
			@Override
			public void onComplete() {
				
			}
		});
	}
	
	/**
	 * Sends a cancel request for this order; on success only this bean is removed from the list
	 * and the list is redrawn, while failure leaves the row unchanged.
	 */
	private void cancelOrder(final OrderBean bean){
		OrderPresenter.CancelOrder(mContext, 4, bean.getOrder_title(),new OrderInterface.PayItemClickRequest() {
			@Override
			public void onSuccess(int code, Object payItemClickInfos,String... toast) {
				mDatas.remove(bean);
				notifyDataSetChanged();
			}
			@Override
			public void onFailure(int code, String info) {
				
			}
			@Override
			public void onComplete() {
				
			}
		}); 
	}

	
	/**
	 * Null until setOnClickRefesh is called, and ensureReceive skips the call while it is null.
	 */
	private OnBtnClickRefresh onclick;
	public interface OnBtnClickRefresh{
		public void OnClickRefesh();
	}
	public void setOnClickRefesh(OnBtnClickRefresh refesh){
		this.onclick=refesh;
	}
	
	
}
