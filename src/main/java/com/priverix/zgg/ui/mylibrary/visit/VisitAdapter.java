/*
 * Backs the visit lists with an in-memory list of Visiter rows, inflating today_visit_item and
 * recycling rows through a ViewHolder stored as the view's tag. add appends and notifies the list;
 * clear empties the list without notifying, so the activities set the adapter again right after
 * calling it.
 */
package com.priverix.zgg.ui.mylibrary.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

public class VisitAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Visiter> myList = new ArrayList<Visiter>();

	public VisitAdapter(Context context) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Visiter getItem(int position) {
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

		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root in XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.today_visit_item, null);
			holder = new ViewHolder();
			holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
			holder.tv_posttime = (TextView) convertView.findViewById(R.id.tv_posttime);

			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, which avoids repeated findViewById
			// calls.
			holder = (ViewHolder) convertView.getTag();
		}

		Visiter product = getItem(position);
		holder.tv_ip.setText(product.ip);
		holder.tv_posttime.setText(product.posttime);

		return convertView;
	}

	class ViewHolder {
		private TextView tv_ip;
		private TextView tv_posttime;


	}

	/**
	 * Copies each reference into the adapter's own list, so later changes to the passed list do
	 * not alter the rows.
	 */
	public void add(ArrayList<Visiter> myList) {
		for (int i = 0; i < myList.size(); i++) {
			this.myList.add(myList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list itself.
	 */
	public void clear() {
		myList.clear();

	}
}
