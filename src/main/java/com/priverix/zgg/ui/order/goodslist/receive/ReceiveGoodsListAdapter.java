/*
 * Binds a list of ReceiveItemClickInfo to a ListView using the goods_list_item row layout. Each
 * row shows the picture, subject, unit price, attributes and quantity. A null list passed to the
 * constructor becomes an empty list, so size and get calls need no null checks. Recycled rows
 * carry a ViewHolder in their tag, so child views are found once per inflation and reused
 * afterwards.
 */
package com.priverix.zgg.ui.order.goodslist.receive;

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
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGoodsListAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, not copied.
     */
    private List<ReceiveItemClickInfo> list;
    private LayoutInflater inflater;

    public ReceiveGoodsListAdapter(Context context, List<ReceiveItemClickInfo> list) {
        if (list == null)
            this.list = new ArrayList<ReceiveItemClickInfo>();
        else
            this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReceiveItemClickInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id equals the position, so an id stays tied to an item only while the list is not
        // reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiveItemClickInfo info = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // A null parent means the ListView's layout params are not applied to the row; the
            // matching lint warning is suppressed on this method.
            convertView = inflater.inflate(R.layout.goods_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
            viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
            viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
            // Stores the holder so that later calls with this recycled view take the else branch
            // and skip the lookups.
            convertView.setTag(viewHolder);
        } else {
            // Every view recycled by this list was inflated in the branch above, so the tag always
            // holds a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Goes through the shared ImageLoader singleton, which loads the picture asynchronously
        // and must already be initialised.
        ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoods);
        viewHolder.tvGoodsName.setText(info.getSubject());

        // Example: "7" parses to 7.0 and shows as "¥7.00". Non-numeric text throws
        // NumberFormatException during layout. The format follows the default locale's decimal
        // separator.
        double gois =  Double.valueOf(info.getSingle_price());
        viewHolder.tvGoodsSinglePrice.setText("\u00a5" + String.format("%.2f", gois));
        viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
        // The quantity text is prefixed with X unparsed, so "2" shows as "X2".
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
