package com.priverix.zgg.ui.order.info;

/**
 * 待收货列表的一行，字段与 AllInfo 相同（OrderPresenter 按同样的键填充）。
 */
public class ReceiveInfo extends AllInfo {
}
