/*
 * Declares callback contracts that order-related requests use to hand results back to their
 * callers, grouped as nested interfaces of one holder. List-style contracts pair a noMore flag
 * with onFailure, which carries a result code and message, and onSuccess, which carries the result
 * code and a typed list. Per-item contracts swap the noMore flag for an argument-less onComplete.
 * A few contracts break the pattern with extra parameters, a second success method, or a single
 * object, account or message in place of a list.
 */
package com.priverix.zgg.ui.order.presenter;

import com.baidu.mapapi.model.LatLng;
import com.priverix.zgg.model.AlipayAccount;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.info.ComfirmInfo;
import com.priverix.zgg.ui.order.info.ComfirmItemClickInfo;
import com.priverix.zgg.ui.order.info.DeliverInfo;
import com.priverix.zgg.ui.order.info.DeliverItemClickInfo;
import com.priverix.zgg.ui.order.info.PayInfo;
import com.priverix.zgg.ui.order.info.ReceiveInfo;
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.List;

/**
 * Has no fields or methods of its own and serves only as a namespace, so implementers refer to the
 * contracts as OrderInterface.AllRequest and so on.
 */
public class OrderInterface {
    public interface AllRequest {
        /**
         * The flag is a boxed Boolean, so an implementer that unboxes it directly would throw if
         * it ever received null.
         */
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<OrderBean> beans);
    }
    public interface ReceiveRequest {
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ReceiveInfo> beans);
    }

    public interface ReceiveItemClickRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ReceiveItemClickInfo> beans);
    }

    public interface ReceiveItemClickRequestfirst {
        void onComplete();
        void onFailure(int result_code, String message);
        /**
         * Same shape as ReceiveItemClickRequest, except that success also delivers a Baidu map
         * coordinate alongside the list.
         */
        void onSuccess(int result_code, List<ReceiveItemClickInfo> beans, LatLng latLng);
    }

    public interface ComfirmRequest {
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ComfirmInfo> beans);
    }

    public interface ComfirmItemClickRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ComfirmItemClickInfo> beans);
        /**
         * A second success path that delivers return-goods item data, so one implementer can
         * receive either confirm-item or return-goods results.
         */
        void onSuccessed(int result_code, List<ReturnGoodsItemClickInfo> beans);
    }

    public interface PayRequest {
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<PayInfo> beans);
    }

    public interface PayItemClickRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        /**
         * Data is untyped, so the implementer must cast it to whatever the request produced; msgs
         * may hold zero or more strings.
         */
        void onSuccess(int result_code, Object data, String... msgs);
    }

    public interface DeliverRequest {
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<DeliverInfo> beans);
    }

    public interface DeliverItemClickRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<DeliverItemClickInfo> beans);
    }

    public interface ReturnGoodsRequest {
        void noMore(Boolean noMore);
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ReturnGoodsInfo> beans);
    }

    public interface ReturnGoodsItemClickRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, List<ReturnGoodsItemClickInfo> beans);
    }

    public interface ExpressInfoRequest {
        void onSuccess(int result_code, Object data);
        /**
         * Unlike the other contracts, failure here carries only a message and no result code.
         */
        void onFailure(String message);
    }

    public interface SetAlipayRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, String message);
    }

    public interface GetAlipayRequest {
        void onComplete();
        void onFailure(int result_code, String message);
        void onSuccess(int result_code, AlipayAccount account);
    }
}
