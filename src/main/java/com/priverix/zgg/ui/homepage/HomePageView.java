/*
 * Shows a product list that loads one page at a time through ProductListPresenter into a
 * pull-to-refresh list, with an advert carousel as the list header. A three-tab filter menu for
 * category, member price and reference profit is built only after the category request succeeds.
 * Each filter choice stores id, act and order, which getListData reads, and then reloads from page
 * 1. The page field is shared by both pull directions and is moved forward only by a successful
 * reply. Tapping a row opens the product detail, and the two title-bar icons open other
 * activities.
 */
package com.priverix.zgg.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.common.widget.FocusMap;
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
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.shoucang.ShoucangActivity;
import com.priverix.zgg.ui.tuangou.TuangouListActivity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Listens to the filter tabs, to list scrolling and to plain view clicks. Scroll events are
 * attached only once a tab has been clicked, so that scrolling can close an open filter panel.
 */
public class HomePageView extends LinearLayout implements
        ExpandTabView.OnButtonClickListener, AbsListView.OnScrollListener,
        View.OnClickListener {
    PullToRefreshListView HomeList;
    HomeListAdapter adapter;
    FocusMap mFocusMap;

    /**
     * Holds the next page to request. It starts at 1, Refresh sets it back to 1, and onSuccess
     * sets it to the requested page plus one.
     */
    int page = 1;

    /**
     * id, act and order are sent with every list request. They start empty and keep their last
     * values until a filter choice overwrites them.
     */
    String id = new String();
    private String act = new String();
    private String order = new String();

    // 筛选菜单状态
    private boolean isShow = false;

    View homeSort;

    ProgressBar progressBar;

    CarContListener mCarContListener;
    private ExpandTabView expandTabView;
    private ViewLeft viewLeft;
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;

    LinearLayout lt_sort;
    LinearLayout lt_two_sort;
    View hv_two_sort;
    Context mContext;
    View iv_no_data;
    ImageView btn_tip;

    /**
     * Holds the filter panels in tab order: left, middle, right. It is filled only in the category
     * success callback, so it stays empty until that reply arrives.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * initList starts the first product load, then initView starts the category request. The two
     * requests run independently of each other.
     */
    public HomePageView(Context context, CarContListener carlistener) {
        super(context);
        mCarContListener = carlistener;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_home_page, this);
        initList();
        initView();
    }

    private void initView() {

        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        expandTabView.setVisibility(View.GONE);
        expandTabView.setOnButtonClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        getFirstMenu();

    }

    /**
     * Must run only after getFirstMenu has built the panels, because viewLeft, viewMiddle and
     * viewRight are null until then. For that reason it is called only from that callback.
     */
    private void initListener() {
        viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String id, String showText) {
                // A category choice keeps the current act and order, so any price or profit sort
                // already chosen stays in force.
                HomePageView.this.id = id;
                HomePageView.this.onRefresh(viewLeft, id, showText, mViewArray);
            }
        });
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
            @Override
            public void getValue(String order, String showText) {
                // Only one sort key is held in act, so a price sort replaces any earlier profit
                // sort while the category id is kept.
                HomePageView.this.act = "price";
                HomePageView.this.order = order;
                onRefresh(viewMiddle, HomePageView.this.id, showText,
                        mViewArray);
            }
        });
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
            @Override
            public void getValue(String order, String showText) {
                HomePageView.this.act = "profit";
                HomePageView.this.order = order;
                onRefresh(viewRight, HomePageView.this.id, showText, mViewArray);
            }
        });
    }

    /**
     * Closes the open panel, updates that tab's title if it changed, and then reloads from page 1.
     * The mViewArray parameter hides the field, but every caller passes the field itself.
     */
    private void onRefresh(View view, String id, String showText,
            ArrayList<View> mViewArray) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // position is -1 for a view that is not one of the panels, and that skips the title
        // change. For example, picking "会员价最低" in viewMiddle gives position 1, and the title is
        // set unless it already reads that text.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position, mViewArray);
        }
        Refresh();
    }

    /**
     * Matches by reference, not equals, so only the exact panel instance gives its index.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void initList() {
        ((TextView) findViewById(R.id.tv_title)).setText("宅个购");
        btn_tip = (ImageView) findViewById(R.id.btn_tip);
        btn_tip.setVisibility(View.VISIBLE);
        btn_tip.setOnClickListener(this);
        iv_no_data = findViewById(R.id.iv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
        hv_two_sort = findViewById(R.id.hv_two_sort);
        lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);

        homeSort = findViewById(R.id.homeSort);

        adapter = new HomeListAdapter(mContext, mCarContListener);
        HomeList = (PullToRefreshListView) findViewById(R.id.homeList);
        mFocusMap = new FocusMap(mContext);
        // The header is added before setAdapter, because older ListView versions only accept
        // headers that are added before the adapter.
        HomeList.getRefreshableView().addHeaderView(mFocusMap);
        // Pulling down starts again at page 1. Pulling up requests whatever page currently holds,
        // so that the next page is appended.
        HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Refresh();

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getListData();
            }
        });
        HomeList.setAdapter(adapter);
        HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                // The item comes from the list's own adapter, so arg2 counts the header rows the
                // same way the list does.
                Product bund = (Product) arg0.getAdapter().getItem(arg2);
                Intent intent = new Intent(mContext, ProductDetail2.class);
                intent.putExtra("aid", bund.Pid);
                mContext.startActivity(intent);
            }
        });
        Refresh();
    }

    /**
     * Setting page to 1 makes the next reply clear the list instead of appending to it.
     */
    private void Refresh() {
        page = 1;
        getListData();
    }

    /**
     * 获取商品列表
     */
    private void getListData() {
        iv_no_data.setVisibility(View.GONE);
        // The requested page is captured so the callback acts on the page it asked for. For
        // example, if a pull-up asks for page 3, a successful reply appends rows and sets page to
        // 4.
        final int requestPage = page;
        ProductListPresenter.GetProductList(mContext, id, page, act, order,
                new Function.ProductListRequest() {

                    @Override
                    public void onSuccess(ArrayList<Product> products,
                            ArrayList<Advert> ads) {

                        progressBar.setVisibility(View.GONE);
                        HomeList.onRefreshComplete();
                        // A page-1 reply empties the adapter and sets it again, so the list starts
                        // over under the new filter. Later pages append their rows.
                        if (requestPage == 1) {
                            adapter.clear();
                            HomeList.setAdapter(adapter);
                        }
                        page = requestPage + 1;
                        adapter.add(products);

                        // The empty-data image depends on the total row count after appending, not
                        // on the size of this page.
                        if (adapter.getCount() == 0) {
                            iv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                        }

                        // Each successful reply, on any page, replaces the carousel adverts and
                        // restarts automatic sliding.
                        mFocusMap.setAdapter(ads);
                        mFocusMap.setAutomaticsliding(true);
                    }

                    @Override
                    public void onFailure(int code) {
                        // A failure leaves page and the existing rows unchanged, so the next
                        // pull-up asks for the same page again.
                        progressBar.setVisibility(View.GONE);
                        HomeList.onRefreshComplete();
                        if (adapter.getCount() == 0) {
                            iv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void noMore(Boolean more) {
                        // A true value means no further pages exist, so pull-up is turned off and
                        // only pull-down remains. A false value turns both directions back on.
                        if (more) {
                            HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            HomeList.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                });
    }

    /**
     * Builds the three filter panels from the category reply. On failure nothing is built and the
     * tab view gets no values.
     */
    private void getFirstMenu() {
        ProductListPresenter.GetProductSort(mContext,
                new Function.ProductSortRequest() {

                    @Override
                    public void onSuccess(ArrayList<Sort> Sorts) {
                        // 添加一级目录

                        ArrayList<Object> groups = new ArrayList<Object>();
                        // 添加二级目录
                        SparseArray<LinkedList<SelectInfo>> children = new SparseArray<LinkedList<SelectInfo>>();

                        // Top category i becomes group i, and its subcategories are stored in
                        // children under the same key i. A category without a sublist gets an
                        // empty list, so every group index has an entry.
                        for (int i = 0; i < Sorts.size(); i++) {
                            SelectInfo selectInfo = new SelectInfo();
                            selectInfo.cat_name = Sorts.get(i).cat_name;
                            String itemCode = Sorts.get(i).cid;
                            selectInfo.id = Sorts.get(i).cid;
                            groups.add(selectInfo);

                            LinkedList<SelectInfo> itemList = new LinkedList<SelectInfo>();// 二级目录列表

                            if (Sorts.get(i).list != null) {
                                for (int j = 0; j < Sorts.get(i).list.size(); j++) {
                                    SelectInfo contentItem = new SelectInfo();
                                    contentItem.cat_name = Sorts.get(i).list
                                            .get(j).cat_name;
                                    contentItem.id = Sorts.get(i).list.get(j).cid;
                                    itemList.add(contentItem);
                                }
                            }

                            children.put(i, itemList);
                        }

                        viewLeft = new ViewLeft(mContext, groups, children);

                        ArrayList<Object> middleItems = new ArrayList<Object>();

                        // The middle panel has two fixed choices whose ids, "desc" and "asc",
                        // become order while act is set to "price".
                        SelectInfo all = new SelectInfo();
                        all.cat_name = "会员价最高";
                        all.id = "desc";
                        middleItems.add(all);
                        all = new SelectInfo();
                        all.cat_name = "会员价最低";
                        all.id = "asc";
                        middleItems.add(all);

                        viewMiddle = new ViewMiddle(mContext, middleItems);

                        ArrayList<Object> rightItems = new ArrayList<Object>();

                        // The right panel has the same two ids, which are used with act set to
                        // "profit".
                        all = new SelectInfo();
                        all.cat_name = "参考利润最高";
                        all.id = "desc";
                        rightItems.add(all);
                        all = new SelectInfo();
                        all.cat_name = "参考利润最低";
                        all.id = "asc";
                        rightItems.add(all);
                        viewRight = new ViewRight(mContext, rightItems);

                        // The order of these adds must match the titles below: index 0 is the
                        // category tab, 1 is the price tab and 2 is the profit tab. getPositon
                        // relies on this order to find which title to change.
                        mViewArray.add(viewLeft);
                        mViewArray.add(viewMiddle);
                        mViewArray.add(viewRight);
                        ArrayList<String> mTextArray = new ArrayList<String>();
                        mTextArray.add("全部商品");
                        mTextArray.add("会员价");
                        mTextArray.add("参考利润");
                        expandTabView.setValue(mTextArray, mViewArray);
                        // Runs last so that each listener is attached to a panel that has already
                        // been created.
                        initListener();

                    }

                    @Override
                    public void onFailure(int code) {
                    }
                });
    }

    /**
     * Records whether a panel is now open. It sets this view as the scroll listener on every tab
     * click, which replaces the same listener each time.
     */
    @Override
    public void onClick(int selectPosition, boolean isShow) {
        this.isShow = isShow;
        HomeList.setOnScrollListener(this);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state while a panel is recorded as open closes that panel.
        if (isShow) {
            expandTabView.onPressBack();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by both cases. The back icon opens TuangouListActivity with the
        // "type" extra set to 0, and the tip icon opens ShoucangActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.iv_back:
            intent.setClass(mContext, TuangouListActivity.class);
            intent.putExtra("type", 0);
            mContext.startActivity(intent);
            break;

        case R.id.btn_tip:
            intent.setClass(mContext, ShoucangActivity.class);
            mContext.startActivity(intent);
            break;
        default:
            break;
        }
    }

}
