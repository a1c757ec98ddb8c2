/*
 * Callback for address requests: success with list, failure message, completion hook.
 */
package com.priverix.zgg.ui.address;

import java.util.List;

public class AddressInterface {
	public interface AddressRequest<T> {
		void onSuccess(int code, List<T> list);

		void onFailure(int code, String info);

		void onComplete();
	}
}
