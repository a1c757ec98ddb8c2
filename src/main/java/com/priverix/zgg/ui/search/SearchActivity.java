/*
 * Runs a product search screen where a search box, a suggestion list and a paged product grid
 * share one query state. Typing while the box has focus fetches suggestions into the list.
 * Choosing a suggestion, pressing the search button or opening the screen with a "cid" extra
 * starts a search from offset 0 through getData. The first response of such a search also builds
 * three filter tabs from the returned categories: category, price order and profit order. Picking
 * a tab entry updates keyword, orderby or sort and reloads from offset 0 without rebuilding the
 * tabs.
 */
package com.priverix.zgg.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.model.Sort;
import com.priverix.zgg.ui.filterview.SelectInfo;
import com.priverix.zgg.ui.filterview.ViewLeft;
import com.priverix.zgg.ui.filterview.ViewMiddle;
import com.priverix.zgg.ui.filterview.ViewRight;
import com.priverix.zgg.ui.homepage.HomeListAdapter;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.search.presenter.SearchInterface;
import com.priverix.zgg.ui.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.LinkedList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private View iv_clear, btn_search;
	private HomeListAdapter Medicinaladapter;
	private PullToRefreshGridView mPullRefreshListView;
	private PullToRefreshListView textCompletionListView;
	private TextCompletionAdapter textCompletionAdapter;
	private EditText search_edit;
	/**
	 * Chosen by the last getData call; the category tab reads it to decide whether a pick searches
	 * by id or by name.
	 */
	boolean isCid = false;
	private SearchExpandTabView expandTabView;
	private ViewLeft viewLeft;
	private ViewMiddle viewMiddle;
	private ViewRight viewRight;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	String cid = new String();
	private String orderby = new String();
	private String sort = new String();
	/**
	 * Paging offset sent to the server. It is reset to 0 for a new search and advanced by max
	 * after each successful page, so pages start at 0, 8, 16 and so on.
	 */
	int min = 0;
	int max = 8;
	/**
	 * Incremented by every getData call so that callbacks can tell whether they belong to the
	 * newest request.
	 */
	private int requestSeq = 0;
	private String keyword;
	private String textcompletion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		textCompletionListView = (PullToRefreshListView) findViewById(R.id.textlist);
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.list);
		search_edit = (EditText) findViewById(R.id.search_edit);
		btn_search = findViewById(R.id.btn_search);
		iv_clear = findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		keyword = new String();
		textcompletion = new String();
		expandTabView = (SearchExpandTabView) findViewById(R.id.expandtab_view);
		// The "cid" extra is searched as a category id rather than as free text, and the tabs are
		// built from its first response.
		if (getIntent().getStringExtra("cid") != null) {
			mPullRefreshListView.setVisibility(View.VISIBLE);
			textCompletionListView.setVisibility(View.GONE);
			min = 0;
			keyword = getIntent().getStringExtra("cid");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getData(true, keyword, true);
		}
		initListView();
		initListView2();
		initsearch();
		textcompletion(1);
	}

	/**
	 * Rebuilds all three tab views on each call, so earlier selection views and listeners are
	 * replaced. Each category becomes a group, and its sub-categories are stored in children under
	 * the group's list index; a null sub-list yields an empty entry.
	 */
	private void getFirstMenu(ArrayList<Sort> Sorts) {
		mViewArray = new ArrayList<View>();
		ArrayList<Object> groups = new ArrayList<Object>();
		SparseArray<LinkedList<SelectInfo>> children = new SparseArray<LinkedList<SelectInfo>>();
		for (int i = 0; i < Sorts.size(); i++) {
			SelectInfo group = new SelectInfo();
			group.cat_name = Sorts.get(i).cat_name;
			group.id = Sorts.get(i).cid;
			groups.add(group);
			LinkedList<SelectInfo> tItem = new LinkedList<SelectInfo>();
			if (Sorts.get(i).list != null) {
				for (int j = 0; j < Sorts.get(i).list.size(); j++) {
					SelectInfo item = new SelectInfo();
					item.cat_name = Sorts.get(i).list.get(j).cat_name;
					item.id = Sorts.get(i).list.get(j).cid;
					tItem.add(item);
				}
			}
			children.put(i, tItem);
		}
		viewLeft = new ViewLeft(mContext, groups, children);

		ArrayList<Object> middleItems = new ArrayList<Object>();
		SelectInfo item = new SelectInfo();
		item.cat_name = "会员价最高";
		item.id = "desc";
		middleItems.add(item);
		SelectInfo item2 = new SelectInfo();
		item2.cat_name = "会员价最低";
		item2.id = "asc";
		middleItems.add(item2);
		viewMiddle = new ViewMiddle(mContext, middleItems);

		ArrayList<Object> rightItems = new ArrayList<Object>();
		SelectInfo item3 = new SelectInfo();
		item3.cat_name = "参考利润最高";
		item3.id = "desc";
		rightItems.add(item3);
		SelectInfo item4 = new SelectInfo();
		item4.cat_name = "参考利润最低";
		item4.id = "asc";
		rightItems.add(item4);
		viewRight = new ViewRight(mContext, rightItems);

		// The order added here is the tab index that getPositon returns and setTitle uses.
		mViewArray.add(viewLeft);
		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部商品");
		mTextArray.add("会员价");
		mTextArray.add("参考利润");
		expandTabView.setValue(mTextArray, mViewArray);
		initListener();
	}

	private void initListener() {
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {

			@Override
			public void getValue(String id, String name) {
				// A category search keeps the picked id as the keyword, while a text search keeps
				// the displayed name.
				if (isCid) {
					keyword = id;
				} else {
					keyword = name;
				}
				onUpdate(viewLeft, id, name, mViewArray);
			}

		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String order, String name) {
				// Price and profit tabs overwrite the same orderby and sort pair, so only the most
				// recent choice is sent.
				orderby = "price";
				sort = order;
				onUpdate(viewMiddle, cid, name, mViewArray);
			}
		});
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String order, String name) {
				orderby = "profit";
				sort = order;
				onUpdate(viewRight, cid, name, mViewArray);
			}
		});
	}

	/**
	 * Closes the open tab, shows the picked text as that tab's title and reloads from offset 0
	 * with isRequest false, which leaves the tab views in place. The id argument is not read.
	 */
	private void onUpdate(View view, String id, String showText,
			ArrayList<View> mViewArray) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0) {
			expandTabView.setTitle(showText, position, mViewArray);
		}
		onRqRefresh(false);
	}

	/**
	 * Compares by identity, returning the view's index in mViewArray, or -1 if it is absent; the
	 * title is then left unchanged.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	private void initListView() {
		Medicinaladapter = new HomeListAdapter(mContext, null);
		// Pulling stays disabled until the first noMore callback sets the mode.
		mPullRefreshListView.setMode(Mode.DISABLED);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-down restarts at offset 0, while pull-up requests the next page
						// from the current min.
						onRqRefresh(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						getData(isCid, keyword, false);
					}
				});
		mPullRefreshListView.setAdapter(Medicinaladapter);
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Product product = ((Product) ((Adapter) parent
								.getAdapter()).getItem(position));
						Intent intent = new Intent(mContext,
								ProductDetail2.class);
						// The product's Pid is sent under the "aid" key.
						intent.putExtra("aid", product.Pid);
						startActivity(intent);
					}
				});
	}

	private void onRqRefresh(boolean isRequest) {
		min = 0;
		getData(isCid, keyword, isRequest);
	}

	/**
	 * Builds the query string and sends it. For example, keyword "tea" with min 0, max 8, orderby
	 * "price" and sort "desc" gives "keyword=tea&min=0&max=8&orderby=price&sort=desc". A category
	 * id is inserted without URI encoding, while a keyword is encoded. isRequest controls whether
	 * the response rebuilds the tabs.
	 */
	private void getData(boolean isCid, String keyword, final boolean isRequest) {
		this.isCid = isCid;
		String id = "";
		String params;
		if (this.isCid) {
			id = "cid";
			params = id + "=" + keyword + "&min=" + min + "&max=" + max
					+ "&orderby=" + orderby + "&sort=" + sort;
		} else {
			id = "keyword";
			params = id + "=" + Uri.encode(keyword) + "&min=" + min + "&max=" + max
					+ "&orderby=" + orderby + "&sort=" + sort;
		}
		final int seq = ++requestSeq;
		SearchPresenter.GetSearchList(mContext, params,
				new SearchInterface.SearchRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int result, Object... obj) {
						// Drops a response when a newer request has been sent, so that an older
						// page cannot be appended to a newer result set.
						if (seq != requestSeq) {
							return;
						}
						// The presenter passes the product list in obj[0] and the category tree in
						// obj[1].
						ArrayList<Product> searchInfos = (ArrayList<Product>) obj[0];
						ArrayList<Sort> Sorts = (ArrayList<Sort>) obj[1];
						mPullRefreshListView.onRefreshComplete();
						// A first page replaces the grid contents. Later pages are appended after
						// min has been advanced by the previous page.
						if (min == 0) {
							Medicinaladapter.clear();
						}
						if (isRequest) {
							getFirstMenu(Sorts);
						}
						min += max;
						Medicinaladapter.add(searchInfos);
					}

					@Override
					public void onFailure(int result) {
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}

					@Override
					public void noMore(Boolean noMore) {
						if (seq != requestSeq) {
							return;
						}
						// When no more pages exist, only pull-down remains; otherwise pulling in
						// both directions is allowed.
						if (noMore) {
							mPullRefreshListView.onRefreshComplete();
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							mPullRefreshListView.setMode(Mode.BOTH);
						}
					}
				});
	}

	private void initListView2() {
		textCompletionListView.setMode(Mode.DISABLED);
		textCompletionAdapter = new TextCompletionAdapter(mContext);
		textCompletionListView.setAdapter(textCompletionAdapter);
		textCompletionListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// The suggestion list only refreshes through textcompletion, so its pull
					// callbacks do nothing.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		textCompletionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String key = (String) ((Adapter) parent
								.getAdapter()).getItem(position);
						keyword = key;
						min = 0;
						// A chosen suggestion runs as a text search with the tabs rebuilt. It then
						// swaps the suggestion list for the grid and puts the term back in the
						// box.
						getData(false, keyword, true);
						textCompletionListView.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						search_edit.setText(keyword);
						// Removing focus also hides the suggestion list through the focus listener
						// set in initsearch.
						search_edit.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(search_edit.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
	}
	
	private void initsearch(){
		search_edit.setVisibility(View.VISIBLE);

		search_edit.requestFocus();
		search_edit.setSelectAllOnFocus(true);
		search_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandTabView.onPressBack();
			}
		});
		btn_search.setOnClickListener(this);
		btn_search.setVisibility(View.VISIBLE);
		// Focus alone decides whether the suggestion list is visible.
		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					textCompletionListView.setVisibility(View.VISIBLE);
				} else {
					textCompletionListView.setVisibility(View.GONE);
				}
			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only edits made while the box has focus fetch suggestions, which skips the
				// setText calls made after focus has been cleared.
				if (search_edit.isFocused()) {
					textcompletion = s.toString().trim();
					if (!textcompletion.equals("")) {
						textcompletion(1);
					} else {
						textcompletion(1);
						textCompletionListView.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Queries suggestions for the current textcompletion field. A page value of 1 empties the
	 * adapter before the new items are added. No request-sequence check is made here, so responses
	 * are applied in the order they arrive.
	 */
	private void textcompletion(int page) {
		SearchPresenter.GetTextComplete(mContext, textcompletion,
				new SearchInterface.SearchRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int result, Object... obj) {
						ArrayList<String> searchInfos = (ArrayList<String>) obj[0];
						textCompletionListView.onRefreshComplete();
						if (page == 1) {
							textCompletionAdapter.clear();
						}
						textCompletionAdapter.add(searchInfos);
					}

					@Override
					public void onFailure(int result) {
						textCompletionListView.onRefreshComplete();
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}

					@Override
					public void noMore(Boolean noMore) {
						if (noMore) {
							textCompletionListView.onRefreshComplete();
							textCompletionListView
									.setMode(Mode.PULL_FROM_START);
						} else {
							textCompletionListView.setMode(Mode.BOTH);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			search_edit.setText("");
			break;
		// The keyboard is hidden and focus cleared before the search runs. The trimmed text
		// becomes the keyword, and an empty keyword only shows a toast.
		case R.id.btn_search:
			expandTabView.onPressBack();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			search_edit.clearFocus();
			keyword = search_edit.getText().toString().trim();
			if (!keyword.equals("")) {
				// onComplete of the search request dismisses this dialog.
				showLoadingDialog("请稍候");
				min = 0;
				save(keyword);
				getData(false, keyword, true);
				textCompletionListView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);

			} else {
				showCustomToast("请输入搜索内容");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * History is one comma-separated string under "history", kept in save order. A term already
	 * stored as a whole entry is not added again.
	 */
	private void save(String text) {
		SharedPreferences mysp = getSharedPreferences("search_history",
				Context.MODE_PRIVATE);
		String old_text = mysp.getString("history", "");
		StringBuilder builder = new StringBuilder(old_text);
		builder.append(text + ",");
		// The stored string is prefixed with a comma so that every entry is wrapped by commas. For
		// example, old "ab," and text "a" give ",ab,", which lacks ",a,", so "a" is saved; old
		// "a,b," and text "b" give ",a,b,", which holds ",b,", so nothing is written.
		if (!("," + old_text).contains("," + text + ",")) {
			// 判断搜索历史是否已经存在该搜索词条,没有则进行保存
			SharedPreferences.Editor myeditor = mysp.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit();
		}
	}

	/**
	 * 清除搜索历史
	 */
	private void cleanHistory() {
		SharedPreferences sp = getSharedPreferences("search_history",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		textCompletionAdapter.Refresh();
		textCompletionAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取搜索历史
	 */
	private void getHistoryDatas() {
		textCompletionAdapter.Refresh();
		SharedPreferences mysp = getSharedPreferences("search_history",
				Context.MODE_PRIVATE);
		String string = mysp.getString("history", "");
		if (string.equals("")) {
			textCompletionAdapter.notifyDataSetChanged();
		} else {
			// split drops the trailing empty piece, so "a,b," yields two entries.
			String[] history_arr = string.split(",");
			// Only the first 20 stored terms are shown, and they are the oldest ones because terms
			// are stored in save order.
			if (history_arr.length > 20) {
				String[] newArrays = new String[20];
				System.arraycopy(history_arr, 0, newArrays, 0, 20); // 保存前20条数据
				textCompletionAdapter.addHistory(newArrays);
			} else {
				textCompletionAdapter.addHistory(history_arr);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of Back is handled. It clears focus from the search box if the
		// box has it, which also hides suggestions; otherwise it closes the screen. The event is
		// consumed in both cases.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (search_edit.hasFocus()) {
				search_edit.clearFocus();
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Hides the keyboard before the window goes away.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
		super.finish();
	}
}
