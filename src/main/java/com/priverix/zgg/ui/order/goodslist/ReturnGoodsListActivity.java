/*
 * Supplies GoodsListActivity with return-order items, copying seven fields in the order the base
 * class reads them.
 */
package com.priverix.zgg.ui.order.goodslist;

import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;

/**
 * 退货订单的商品清单。
 */
public class ReturnGoodsListActivity extends GoodsListActivity<ReturnGoodsItemClickInfo> {

    @Override
    protected String[] row(ReturnGoodsItemClickInfo i) {
        return new String[] { i.aid, i.subject, i.picurl, i.single_price, i.goods_attr, i.goods_number, i.guige };
    }
}
