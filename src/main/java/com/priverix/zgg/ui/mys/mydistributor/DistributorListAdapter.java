/*
 * Shows a flat list of Distributor rows, each with name, income, join time and a level button. add
 * appends a batch and records the level, getView binds rows through a reused holder, and the
 * shared click listener opens MyDistributorActivity for the tapped row's puid one level deeper.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

public class DistributorListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: add copies items in and clear empties it.
	 */
	private List<Distributor> myList;
	Context mContext;
	private LayoutInflater mInflater;

	public DistributorListAdapter(Context context) {
		this.mContext = context;
		this.myList = new ArrayList<Distributor>();
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Distributor getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	/**
	 * One level for the whole adapter, overwritten by each add call; clicks pass current_level +
	 * 1, so a list added at level 1 opens the next screen at level 2.
	 */
	int current_level=1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.distributor_item, null);
			holder = new ViewHolder();
			holder.distributor_name = (TextView) convertView
					.findViewById(R.id.distributor_name);
			holder.income = (TextView) convertView.findViewById(R.id.income);
			holder.level = (TextView) convertView.findViewById(R.id.level);
			holder.add_time = (TextView) convertView
					.findViewById(R.id.add_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Distributor samsungVipHistory = getItem(position);
		holder.add_time.setText(samsungVipHistory.add_time);
		holder.income.setText("\u00a5" + samsungVipHistory.income);
		holder.distributor_name.setText(samsungVipHistory.distributor_name);
		// The position goes on the button so the single shared listener can look up which row was
		// tapped.
		holder.level.setTag(position);
		// Rows with no children hide the button and drop the listener, so a recycled view from a
		// row that had children cannot still open a screen.
		if (samsungVipHistory.child==0) {
			holder.level.setOnClickListener(null);
			holder.level.setVisibility(View.INVISIBLE);
		} else {
			holder.level.setOnClickListener(levelClickListener);
			holder.level.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView distributor_name;
		private TextView income;
		private TextView level;
		private TextView add_time;
	}

	public void add(ArrayList<Distributor> resultList,int level) {
		this.current_level=level;
		for (int i = 0; i < resultList.size(); i++) {
			myList.add(resultList.get(i));
		}
		notifyDataSetChanged();
	}
	View.OnClickListener levelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position=(Integer)v.getTag();
			Distributor samsungVipHistory = getItem(position);
			Intent intent=new Intent(mContext,MyDistributorActivity.class);
			intent.putExtra("puid", samsungVipHistory.puid);
			intent.putExtra("distributor_name", samsungVipHistory.distributor_name);
			intent.putExtra("level",current_level+1);
			mContext.startActivity(intent);
		}

	};

	/**
	 * Does not call notifyDataSetChanged; the list view redraws on the next add.
	 */
	public void clear() {
		myList.clear();
	}
}
