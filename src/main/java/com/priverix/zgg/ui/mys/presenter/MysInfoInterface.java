/*
 * Declares callback types for server requests: each has onSuccess with a status code and payload
 * plus onFailure with a message; MysInfoRequest2 accepts several payloads, and MysInfoRequest3
 * adds noMore.
 */
package com.priverix.zgg.ui.mys.presenter;

public class MysInfoInterface {
	public interface MysInfoRequest{
		public void onSuccess(int stat, Object obj);
		public void onFailure(String str);
	}

    public interface MysInfoRequest2{
        public void onSuccess(int stat, Object... obj);
        public void onFailure(String str);
    }
	public interface MysInfoRequest3{
		public void onSuccess(int stat, Object obj);
		public void onFailure(String str);
		public void noMore(Boolean bl);
	}
	
	/**
	 * 签到和浏览广告
	 */
	public interface SignIn{
		public void onSuccess(int stat, Object obj);
		public void onFailure(String str);
	}
}
