/*
 * Shows a read-only goods list from the list Serializable extra. The subclass's row hook turns
 * each element into seven strings in the fixed order aid, subject, picurl, single_price,
 * goods_attr, goods_number, guige. The nested adapter shows indexes 1 to 5. A tap opens
 * ShopcarProductSpecDialog with indexes 0, 1, 2, 3, 5 and 6. The dialog is created once per
 * activity and reused for every tap.
 */
package com.priverix.zgg.ui.order.goodslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货、已确认订单的商品清单（pay、receive 清单的孪生页面），行来自 "list" 附加数据。
 * 子类用 row 取出一行的 aid、subject、picurl、single_price、goods_attr、goods_number、guige。
 */
public abstract class GoodsListActivity<T> extends BaseActivity {
    ShopcarProductSpecDialog dialog;

    /**
     * Must return the seven fields in the order above, since the adapter and the click handler
     * both read the array by position.
     */
    protected abstract String[] row(T info);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list);
        ((TextView) findViewById(R.id.tv_title)).setText("商品清单");
        dialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
            @Override
            public void sure(String goods_attr_id, int num, String cart_id, String aid) {
            }
        },false);
        // A missing extra gives null, which the loop condition below treats as an empty list.
        @SuppressWarnings("unchecked") List<T> list = (List<T>) getIntent().getSerializableExtra("list");
        // Final so the click listener reads the same rows the adapter shows.
        final List<String[]> rows = new ArrayList<String[]>();
        for (int i = 0; list != null && i < list.size(); i++)
            rows.add(row(list.get(i)));
        ListView lvGoods = (ListView) findViewById(R.id.lv_goods);
        lvGoods.setAdapter(new GoodsListAdapter(mContext, rows));
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] r = rows.get(position);
                // r[3] is parsed as a number here and in the adapter, so a price text that is not
                // numeric throws NumberFormatException; goods_attr at r[4] is not passed.
                dialog.init(r[0], r[1], r[2], Double.valueOf(r[3]), r[5], r[6]);
                dialog.show();
            }
        });
    }

    /** 只读的商品行，与 pay、receive 清单共用 goods_list_item */
    static class GoodsListAdapter extends BaseAdapter {
        private List<String[]> list;
        private LayoutInflater inflater;

        GoodsListAdapter(Context context, List<String[]> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String[] getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated without a parent; the ListView supplies layout params.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.goods_list_item, null);
            String[] r = list.get(position);
            ImageLoader.getInstance().displayImage(r[2], (ImageView) convertView.findViewById(R.id.iv_goods));
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(r[1]);
            ((TextView) convertView.findViewById(R.id.tv_goods_single_price)).setText("\u00a5" + String.format("%.2f", Double.valueOf(r[3])));
            ((TextView) convertView.findViewById(R.id.tv_goods_attr)).setText(r[4]);
            ((TextView) convertView.findViewById(R.id.tv_goods_buy_num)).setText("X" + r[5]);
            return convertView;
        }
    }
}
