package com.priverix.zgg.ui.order.goodslist.deliver;

import com.priverix.zgg.ui.order.goodslist.receive.ReceiveGoodsListActivity;

/**
 * 待发货订单的商品清单：行（DeliverItemClickInfo）与待收货订单同形，沿用其清单页面。
 */
public class DeliverGoodsListActivity extends ReceiveGoodsListActivity {
}
