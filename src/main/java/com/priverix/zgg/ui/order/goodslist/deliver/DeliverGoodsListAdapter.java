package com.priverix.zgg.ui.order.goodslist.deliver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.ui.order.info.DeliverItemClickInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DeliverGoodsListActivity 的只读适配器，与 pay、receive 清单共用 goods_list_item。
 */
public class DeliverGoodsListAdapter extends BaseAdapter {
    private List<DeliverItemClickInfo> list;
    private LayoutInflater inflater;

    public DeliverGoodsListAdapter(Context context, List<DeliverItemClickInfo> list) {
        if (list == null)
            this.list = new ArrayList<DeliverItemClickInfo>();
        else
            this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DeliverItemClickInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeliverItemClickInfo info = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
            viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
            viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoods);
        viewHolder.tvGoodsName.setText(info.getSubject());
        viewHolder.tvGoodsSinglePrice.setText("\u00a5" + String.format("%.2f", Double.valueOf(info.getSingle_price())));
        viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
        viewHolder.tvGoodsBuyNum.setText("X" + info.getGoods_number());
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivGoods;
        private TextView tvGoodsName;
        private TextView tvGoodsSinglePrice;
        private TextView tvGoodsAttr;
        private TextView tvGoodsBuyNum;
    }
}
