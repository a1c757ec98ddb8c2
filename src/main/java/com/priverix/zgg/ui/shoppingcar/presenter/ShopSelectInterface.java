/*
 * Callback contracts for the shop and city pickers: each pairs onComplete with either a success
 * that delivers parsed lists or a failure that carries a message.
 */
package com.priverix.zgg.ui.shoppingcar.presenter;

import com.priverix.zgg.common.sortlistviewdemo.SortModel;
import com.priverix.zgg.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

public class ShopSelectInterface  {
    public interface ShopSelectRequest {
        void onComplete();

        void onSuccess(int from, ArrayList<ShopSelectItemInfo> myList);

        void onFailure(int from, String except);
    }

    public   interface CitySelectRequest {
        void onComplete();

        void onSuccess(ArrayList<SortModel> citylist, ArrayList<SortModel> coverCities);

        void onFailure(String except);
    }
}
