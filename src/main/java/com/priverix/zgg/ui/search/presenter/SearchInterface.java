/*
 * Declares the callbacks a search request reports through: completion, success with results,
 * failure, and a more-results flag.
 */
package com.priverix.zgg.ui.search.presenter;

public class SearchInterface {
	public interface SearchRequest {

		public abstract void onComplete();

		public abstract void onSuccess(int code, Object... params);

		public abstract void onFailure(int code);

		public abstract void noMore(Boolean isMore);

	}
}
