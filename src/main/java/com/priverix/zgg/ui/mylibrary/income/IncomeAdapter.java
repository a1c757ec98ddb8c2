/*
 * Backs the income list with an in-memory list of Income rows and recycles row views through a
 * ViewHolder kept in each view's tag. add appends a batch and notifies the list, while clear only
 * empties the backing list. getView binds the subject, the profit prefixed with "¥" and the post
 * time for each position.
 */
package com.priverix.zgg.ui.mylibrary.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Initialised here and never reassigned, so clear and add always work on the same list.
	 */
	private List<Income> myList = new ArrayList<Income>();
	public IncomeAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Income getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so findViewById runs once per
		// inflated row.
		if (convertView == null) {
			// Inflated with a null parent, so the row is not attached here and the list adds it
			// itself.
			convertView = mInflater.inflate(R.layout.income_item, null);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_lirun = (TextView) convertView.findViewById(R.id.tv_lirun);
			holder.tv_posttime = (TextView) convertView.findViewById(R.id.tv_posttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Income product = getItem(position);
		holder.tv_subject.setText(product.subject);
		holder.tv_lirun.setText("¥"+product.lirun);
		holder.tv_posttime.setText(product.posttime);
		return convertView;
	}

	
	class ViewHolder {
		private TextView tv_subject ;
		private TextView tv_lirun ;
		private TextView tv_posttime ;
	}
	/**
	 * Copies each element into the adapter's own list, so later changes to the passed list do not
	 * affect the rows.
	 */
	public void add(ArrayList<Income> myList){
		for(int i = 0;i<myList.size();i++){
		   this.myList.add(myList.get(i));
		}
		notifyDataSetChanged();
	}
	/**
	 * Does not call notifyDataSetChanged, so the view updates only on the next add or when the
	 * adapter is set again.
	 */
	public void clear(){
		myList.clear();
	}

}
