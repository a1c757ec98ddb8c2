package com.priverix.zgg.ui.order.goodslist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

/**
 * 退货订单的商品清单，行来自 "list" 附加数据（pay、receive 清单的孪生页面）。
 */
public class ReturnGoodsListActivity extends BaseActivity {
    private TextView tvTitle;
    private ReturnGoodsListAdapter adapter;
    private ListView lvGoods;
    ShopcarProductSpecDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        adapter = new ReturnGoodsListAdapter(mContext, getGoodsList());
        lvGoods = (ListView) findViewById(R.id.lv_goods);
        lvGoods.setAdapter(adapter);
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReturnGoodsItemClickInfo info = adapter.getItem(position);
                dialog.init(info.aid, info.subject, info.picurl, Double.valueOf(info.single_price), info.goods_number, info.guige);
                dialog.show();
            }
        });
    }

    private List<ReturnGoodsItemClickInfo> getGoodsList() {
        @SuppressWarnings("unchecked") List<ReturnGoodsItemClickInfo> list = (List<ReturnGoodsItemClickInfo>) getIntent().getSerializableExtra("list");
        return list;
    }

}
