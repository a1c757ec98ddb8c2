/*
 * Adapts a list of PayItemClickInfo to a ListView, one goods_list_item row per entry showing
 * picture, subject, unit price, attributes and quantity. The constructor replaces a null list with
 * an empty one, so getCount, getItem and getView never see null. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, so the child views are looked up only once per
 * inflated row.
 */
package com.priverix.zgg.ui.order.goodslist.pay;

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
import com.priverix.zgg.ui.order.info.PayItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class PayGoodsListAdapter extends BaseAdapter {
    /**
     * Held by reference: the caller's list is stored as given, not copied.
     */
    private List<PayItemClickInfo> list;
    private LayoutInflater inflater;

    public PayGoodsListAdapter(Context context, List<PayItemClickInfo> list) {
        if (list == null)
            this.list = new ArrayList<PayItemClickInfo>();
        else
            this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayItemClickInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id names the same item only while the list
        // order is unchanged.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayItemClickInfo info = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the ListView's layout params are not applied; the
            // lint warning for that is suppressed on the method.
            convertView = inflater.inflate(R.layout.goods_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
            viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
            viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
            // Caching the holder in the tag lets recycled rows skip the findViewById calls in the
            // else branch.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row was inflated by the branch above, so its tag is always a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // ImageLoader is a shared singleton and loads the picture asynchronously; it must already
        // be initialised before the first row is drawn.
        ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoods);
        viewHolder.tvGoodsName.setText(info.getSubject());

        // Example: "12.5" parses to 12.5 and shows as "¥12.50". Non-numeric text throws
        // NumberFormatException while the row is drawn. String.format uses the default locale, so
        // some locales print a comma as the decimal separator.
        double gois =  Double.valueOf(info.getSingle_price());
        viewHolder.tvGoodsSinglePrice.setText("\u00a5" + String.format("%.2f", gois));
        viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
        // Quantity is shown as text after an X, e.g. "3" becomes "X3"; it is not parsed.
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
