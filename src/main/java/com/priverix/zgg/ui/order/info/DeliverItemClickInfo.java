package com.priverix.zgg.ui.order.info;

/**
 * 待发货订单详情的一行，与待收货订单详情同形（OrderPresenter 以同样的字段填充）。
 */
public class DeliverItemClickInfo extends ReceiveItemClickInfo {
}
