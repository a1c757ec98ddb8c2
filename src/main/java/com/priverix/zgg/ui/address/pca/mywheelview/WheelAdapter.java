package com.priverix.zgg.ui.address.pca.mywheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * 获取指定项. 0 = first item
     *
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);

    /**
     * 获取总数
     *
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取项的最大长度
     *
     * @return the maximum length
     */
    int getMaximumLength();
}
