/*
 * Shows the goods of an order as a list, with rows taken from a serializable "list" extra on the
 * launching intent. Tapping a row opens a product spec dialog. onCreate sets the layout before
 * calling init. init creates a single dialog and binds the intent's list through
 * ReceiveGoodsListAdapter. The row click then copies fields of the tapped ReceiveItemClickInfo
 * into the dialog and shows it.
 */
package com.priverix.zgg.ui.order.goodslist.receive;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

public class ReceiveGoodsListActivity extends BaseActivity {
    private TextView tvTitle;
    private ReceiveGoodsListAdapter adapter;
    private ListView lvGoods;
    /**
     * Created once in init; every row tap re-inits this same instance with the tapped row's values
     * before showing it.
     */
    ShopcarProductSpecDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because init looks up views that exist only once this layout is
        // set.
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
        // A missing extra yields null here; the adapter swaps in an empty list, so the screen
        // shows no rows.
        adapter = new ReceiveGoodsListAdapter(mContext, getGoodsList());
        lvGoods = (ListView) findViewById(R.id.lv_goods);
        lvGoods.setAdapter(adapter);
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the list view and indexes the adapter's list directly.
                // Double.valueOf throws NumberFormatException for non-numeric text and
                // NullPointerException for null, so single_price must be decimal text such as
                // "8.00".
                dialog.init(adapter.getItem(position).aid, adapter.getItem(position).subject, adapter.getItem(position).picurl, Double.valueOf(adapter.getItem(position).single_price), adapter.getItem(position).goods_number, adapter.getItem(position).guige);
                dialog.show();
            }
        });
    }

    private List<ReceiveItemClickInfo> getGoodsList() {
        // getSerializableExtra returns null without a "list" extra. The cast is unchecked, so an
        // element of the wrong type fails only when it is first read as ReceiveItemClickInfo.
        @SuppressWarnings("unchecked") List<ReceiveItemClickInfo> list = (List<ReceiveItemClickInfo>) getIntent().getSerializableExtra("list");
        return list;
    }

}
