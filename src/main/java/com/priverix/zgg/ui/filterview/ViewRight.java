/*
 * Right-hand filter column that lists SelectInfo entries in a ListView through a TextAdapter and
 * passes the id and name of a tapped entry to an OnSelectListener. Entries come only from the
 * constructor that takes a list, because init builds the adapter from the items field; views built
 * from XML therefore start empty. showText keeps the last tapped name for getShowText. reInit and
 * getAdapter push later changes in the stored list to the adapter.
 */
package com.priverix.zgg.ui.filterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priverix.zgg.R;

import java.util.ArrayList;

/**
 * 
 * 右侧listview
 *
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	
	private ArrayList<Object> items=new ArrayList<Object>();
	private ListView mListView;
	private TextAdapter adapter;
	/**
	 * 当前选中项的显示文字
	 */
	private String showText = "item1";
	private String mDistance;
	public String getShowText() {
		return showText;
	}
	private void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_distance, this, true);
		
		mListView = (ListView) findViewById(R.id.listView);
		adapter =new TextAdapter(context, items, false);
		adapter.setTextSize(17);
		// Picks the first entry whose name matches mDistance and marks it selected without
		// notifying, since the ListView has no adapter yet.
		if (mDistance != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((SelectInfo) items.get(i)).cat_name.equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = ((SelectInfo)items.get(i)).cat_name;
					break;
				}
			}
		}
		
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Taps are dropped when no listener is set, leaving showText at its previous
				// value.
				if(mOnSelectListener!=null){
					showText = ((SelectInfo)items.get(position)).cat_name;
					mOnSelectListener.getValue(((SelectInfo)items.get(position)).id,((SelectInfo)items.get(position)).cat_name);
				}
			}
		});
	}

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The list is stored by reference, and each element is cast to SelectInfo, so any other
	 * element type throws ClassCastException on init or on a tap.
	 */
	public ViewRight(Context context,ArrayList<Object> items) {
		super(context);
		this.items=items;
		init(context);
	}

	public void hide() {
		
	}

	public void show() {
		
	}
	
	public void reInit() {
		// Re-applies the stored items list to the adapter after the caller has changed it.
		adapter.reset(items, false);

	}
	public void getAdapter(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * 
	 * 选中监听器
	 *
	 */
	public interface OnSelectListener{
		public void getValue(String value,String name);
	}
	private OnSelectListener mOnSelectListener;
	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener=onSelectListener;
	}
}
