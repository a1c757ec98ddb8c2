/*
 * Shows the goods of an order as a list and opens a product spec dialog when a row is tapped. The
 * rows come from a serializable "list" extra on the launching intent. onCreate sets the layout and
 * then calls init. init builds one dialog, hands the intent's list to PayGoodsListAdapter, and
 * wires each row tap to fill that dialog from the tapped row's PayItemClickInfo.
 */
package com.priverix.zgg.ui.order.goodslist.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.order.info.PayItemClickInfo;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

/**
 * Decription: 商品清单
 */
public class PayGoodsListActivity extends BaseActivity {
    private TextView tvTitle;
    private PayGoodsListAdapter adapter;
    private ListView lvGoods;
    /**
     * Built once in init and reused for every tap; each tap re-inits it with the tapped row's
     * values before showing it.
     */
    ShopcarProductSpecDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, since every findViewById call in init returns null until the
        // content view is set.
        setContentView(R.layout.goods_list);
        init();
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("商品清单");
        dialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
            @Override
            public void sure(String goods_attr_id, int num, String cart_id, String aid) {
            }
        },false);
        // getGoodsList returns null when the extra is missing; the adapter turns null into an
        // empty list, so the screen then shows no rows instead of crashing.
        adapter = new PayGoodsListAdapter(mContext, getGoodsList());
        lvGoods = (ListView) findViewById(R.id.lv_goods);
        lvGoods.setAdapter(adapter);
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the intent's list, so position indexes straight into it.
                // Double.valueOf throws NumberFormatException for text such as "" and
                // NullPointerException for null, so single_price must hold decimal text such as
                // "12.5" here.
                dialog.init(adapter.getItem(position).aid, adapter.getItem(position).subject, adapter.getItem(position).picurl, Double.valueOf(adapter.getItem(position).single_price), adapter.getItem(position).goods_number, adapter.getItem(position).guige);
                dialog.show();
            }
        });

    }

    private List<PayItemClickInfo> getGoodsList() {
        // The cast is unchecked: element types are not verified, so a list holding another type
        // only fails later, when an element is read as PayItemClickInfo.
        @SuppressWarnings("unchecked") List<PayItemClickInfo> list = (List<PayItemClickInfo>) getIntent().getSerializableExtra("list");
        return list;
    }

}
