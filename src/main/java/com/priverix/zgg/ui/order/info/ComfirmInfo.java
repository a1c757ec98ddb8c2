package com.priverix.zgg.ui.order.info;

/**
 * 确认信息列表的一行，字段与 AllInfo 相同（OrderPresenter 按同样的键填充）。
 */
public class ComfirmInfo extends AllInfo {
}
