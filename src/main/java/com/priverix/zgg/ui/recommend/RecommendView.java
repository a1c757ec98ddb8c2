/*
 * Shows a pull-to-refresh product grid under a three-tab filter bar, and loads pages of products
 * through ProductListPresenter. The constructor wires the grid and starts the first load, then
 * fetches the category tree. The three filter panels and their listeners exist only after that
 * fetch succeeds. Each filter choice updates the shared id, act and order fields, retitles its tab
 * and reloads from page 1, while pull-up loads the next page. A request counter makes callbacks
 * from superseded requests do nothing.
 */
package com.priverix.zgg.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.priverix.zgg.R;
import com.priverix.zgg.model.Advert;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.model.Sort;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductListPresenter;
import com.priverix.zgg.ui.CarContListener;
import com.priverix.zgg.ui.filterview.ExpandTabView;
import com.priverix.zgg.ui.filterview.SelectInfo;
import com.priverix.zgg.ui.filterview.ViewLeft;
import com.priverix.zgg.ui.filterview.ViewMiddle;
import com.priverix.zgg.ui.filterview.ViewRight;
import com.priverix.zgg.ui.homepage.HomeListAdapter;
import com.priverix.zgg.ui.product.ProductDetail2;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Acts as the tab bar's click listener and as the grid's scroll listener, so scrolling can close
 * an open filter panel.
 */
public class RecommendView extends LinearLayout implements ExpandTabView.OnButtonClickListener, AbsListView.OnScrollListener {

    /**
     * 顶部菜单布局
     */
    private ExpandTabView expandTabView;
    /**
     * Created in getFirstMenu's success callback and null until then, so initListener must not run
     * earlier.
     */
    private ViewLeft viewLeft;
    private ViewRight viewRight;
    private ViewMiddle viewMiddle;
    /**
     * 顶部菜单区域
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    PullToRefreshGridView HomeList;
    View hv_two_sort;
    LinearLayout lt_two_sort;
    ImageView btn_tip;
    LinearLayout lt_sort;
    View homeSort;
    HomeListAdapter adapter;
    View tv_no_data;
    TextView tv_shoppingcar_cont;
    ProgressBar progressBar;
    /**
     * Next page to request; Refresh resets it to 1, and it advances only after a successful load.
     */
    int page = 1;
    /**
     * Incremented by each getListData call; a callback whose captured number differs from it is
     * stale and is ignored.
     */
    private int requestSeq = 0;
    /**
     * Category filter set by the left panel; it is kept across sort changes and stays empty until
     * a category is chosen.
     */
    String id = new String();
    /**
     * act and order form a single sort: a price choice sets act to price and a profit choice sets
     * it to profit, so the last choice replaces the other.
     */
    private String act = new String();
    private String order = new String();
    /**
     * Whether a tab's panel is open, as last reported by onClick; read by onScrollStateChanged.
     */
    private boolean isShow = false;
    CarContListener mCarContListener;

    Context mContext;

    public RecommendView(Context context, CarContListener listener) {
        super(context);
        this.mCarContListener = listener;
        mContext = context;
        // The layout must be inflated before initList and initView look up their views; initList
        // runs first, so the grid is ready and the first load is issued before the menu request.
        LayoutInflater.from(context).inflate(R.layout.view_recommend, this);
        initList();
        initView();
    }

    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setOnButtonClickListener(this);
        getFirstMenu();
    }

    private void initListener() {

        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String values, String showText) {
                id = values;
                onRefresh(viewLeft, values, showText, mViewArray);
            }
        });
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(String values, String showText) {
                act = "price";
                order = values;
                onRefresh(viewMiddle, id, showText, mViewArray);
            }
        });
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String values, String showText) {
                act = "profit";
                order = values;
                onRefresh(viewRight, id, showText, mViewArray);
            }
        });
    }

    private void onRefresh(View view, String values, String showText, ArrayList<View> mViewArray) {
        // Closes the open panel, writes the chosen text on the tab that owns the view, then
        // reloads from the first page.
        expandTabView.onPressBack();

        int position = getPositon(view);
        if (position >= 0) {
            expandTabView.setTitle(showText, position, mViewArray);
        }
        Refresh();
    }

    private int getPositon(View tView) {
        // Matches by reference against mViewArray, whose order (left, middle, right) equals the
        // tab order; returns -1 when the view is absent, so no title is set.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void initList() {
        findViewById(R.id.btn_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back_1).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("商品");
        tv_no_data = findViewById(R.id.tv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(GONE);
        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        hv_two_sort = findViewById(R.id.hv_two_sort);
        lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
        homeSort = findViewById(R.id.homeSort);
        // mContext and mCarContListener are already set by the constructor at this point.
        adapter = new HomeListAdapter(mContext, mCarContListener);
        HomeList = (PullToRefreshGridView) findViewById(R.id.homeList);
        HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // Requests the page held in page, which is one past the last page that loaded
                // successfully.
                getListData();

            }
        });
        HomeList.setAdapter(adapter);

        HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is cast to Product, and its Pid goes to the detail screen as
                // the aid extra.
                Product product = (Product) parent.getAdapter().getItem(position);
                Intent mIntent = new Intent(mContext, ProductDetail2.class);
                mIntent.putExtra("aid", product.Pid);
                mContext.startActivity(mIntent);
            }
        });
        // The first load runs with the initial empty id, act and order strings.
        Refresh();
    }

    private void Refresh() {
        // Restarts paging; the adapter is cleared only when the page 1 reply arrives, so old items
        // stay visible until then.
        page = 1;
        getListData();
    }

    private void getListData() {
        tv_no_data.setVisibility(GONE);
        // Example: a pull-up takes seq 3, then a filter change takes seq 4; when the seq 3 reply
        // arrives, requestSeq is 4 and it returns early, so stale products never mix into the new
        // list.
        final int seq = ++requestSeq;
        ProductListPresenter.GetProductList(mContext, id, page, act, order, new Function.ProductListRequest() {
            @Override
            public void onSuccess(ArrayList<Product> Products, ArrayList<Advert> advertList) {
                if (seq != requestSeq) {
                    return;
                }

                progressBar.setVisibility(GONE);
                HomeList.onRefreshComplete();
                // page is read at reply time; since Refresh sets it to 1 before requesting, a page
                // 1 reply replaces the list instead of appending to it.
                if (page == 1) {
                    adapter.clear();

                }
                // After page 1 loads, page becomes 2, so the next pull-up asks for page 2.
                page++;
                adapter.add(Products);
                // The empty label depends on the total count, so it shows when page 1 returns
                // nothing.
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                if (seq != requestSeq) {
                    return;
                }
                // A failure leaves page unchanged, so the next pull-up requests the same page
                // again while existing items stay.
                progressBar.setVisibility(GONE);
                HomeList.onRefreshComplete();
                if (adapter.getCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void noMore(Boolean noMore) {
                if (seq != requestSeq) {
                    return;
                }
                // PULL_FROM_START leaves only pull-down refresh; BOTH turns pull-up loading back
                // on after a refresh finds more data.
                if (noMore) {
                    HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    HomeList.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    private void getFirstMenu() {
        ProductListPresenter.GetProductSort(mContext, new Function.ProductSortRequest() {
            @Override
            public void onSuccess(ArrayList<Sort> Sorts) {

                // group holds one SelectInfo per top-level sort, and children maps the same index
                // i to its subcategory list.
                ArrayList<Object> group = new ArrayList<>();
                SelectInfo Item;
                SparseArray<LinkedList<SelectInfo>> children = new SparseArray<>();
                LinkedList<SelectInfo> tItem;
                for (int i = 0; i < Sorts.size(); i++) {
                    Item = new SelectInfo();
                    Item.cat_name = Sorts.get(i).cat_name;
                    String id1 = Sorts.get(i).cid;
                    Item.id = Sorts.get(i).cid;
                    group.add(Item);

                    tItem = new LinkedList<>();
                    // A null sub-list still gets an empty LinkedList, so every group index has an
                    // entry in children.
                    if (Sorts.get(i).list != null) {
                        for (int j = 0; j < Sorts.get(i).list.size(); j++) {
                            Item = new SelectInfo();
                            Item.cat_name = Sorts.get(i).list.get(j).cat_name;
                            Item.id = Sorts.get(i).list.get(j).cid;
                            tItem.add(Item);
                        }
                    }
                    children.put(i, tItem);

                }

                viewLeft = new ViewLeft(mContext, group, children);


                ArrayList<Object> orderItems = new ArrayList<>();
                SelectInfo info = new SelectInfo();
                info.cat_name = "会员价最高";
                // The ids desc and asc become order when chosen, and the listener sets act to
                // price alongside.
                info.id = "desc";
                orderItems.add(info);
                SelectInfo info2 = new SelectInfo();
                info2.cat_name = "会员价最低";
                info2.id = "asc";
                orderItems.add(info2);
                viewMiddle = new ViewMiddle(mContext, orderItems);

                ArrayList<Object> profitItems = new ArrayList<>();
                SelectInfo info3 = new SelectInfo();
                info3.cat_name = "参考利润最高";
                info3.id = "desc";
                profitItems.add(info3);
                SelectInfo info4 = new SelectInfo();
                info4.cat_name = "参考利润最低";
                info4.id = "asc";
                profitItems.add(info4);
                viewRight = new ViewRight(mContext, profitItems);

                // Insertion order must match mTextArray below, since the index from getPositon
                // selects the tab title.
                mViewArray.add(viewLeft);
                mViewArray.add(viewMiddle);
                mViewArray.add(viewRight);
                ArrayList<String> mTextArray = new ArrayList<String>();
                mTextArray.add("全部商品");
                mTextArray.add("会员价");
                mTextArray.add("参考利润");
                expandTabView.setValue(mTextArray, mViewArray);

                // Listeners are attached only here, after the three panels exist; if the sort
                // request fails, the panels and listeners are never created.
                initListener();
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
    }


    @Override
    public void onClick(int selectPosition, boolean isShow) {
        // The parameter shadows the field, so this. is needed to store it.
        this.isShow = isShow;
        // Because it is registered here, scrolling closes panels only after the first tab click.
        HomeList.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change while a panel is open closes that panel.
        if (isShow) {
            expandTabView.onPressBack();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
