/*
 * Supplies GoodsListActivity with confirmed-order items; the array order must match the base
 * class, which reads each field directly by its index.
 */
package com.priverix.zgg.ui.order.goodslist.confirm;

import com.priverix.zgg.ui.order.goodslist.GoodsListActivity;
import com.priverix.zgg.ui.order.info.ComfirmItemClickInfo;

/**
 * 已确认订单的商品清单。
 */
public class ConfirmGoodsListActivity extends GoodsListActivity<ComfirmItemClickInfo> {

    @Override
    protected String[] row(ComfirmItemClickInfo i) {
        return new String[] { i.aid, i.subject, i.picurl, i.single_price, i.goods_attr, i.goods_number, i.guige };
    }
}
