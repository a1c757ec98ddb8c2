/*
 * Adapts a list of ExpressInfo entries to a vertical timeline in a ListView. add appends entries
 * to the adapter-owned list and refreshes the view. getView reuses rows through a ViewHolder kept
 * in each row's tag, and styles each row by its position. The first row is orange with a check
 * icon, and the rest are grey. The top connector is hidden on the first row and the bottom
 * connector on the last row.
 */
package com.priverix.zgg.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.ui.order.info.ExpressInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends BaseAdapter{
	
	/**
	 * Grows only through add and is never cleared, so repeated add calls accumulate entries.
	 */
	private List<ExpressInfo> list=new ArrayList<ExpressInfo>();	
	private LayoutInflater inflater;
	
	public ExpressAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressInfo info=list.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; its holder is stored as the tag
		// so that later calls skip findViewById.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.express_item, null);
			viewHolder=new ViewHolder();
			viewHolder.ivCheck=(ImageView)convertView.findViewById(R.id.iv_check);
			viewHolder.ivUncheck=(ImageView)convertView.findViewById(R.id.iv_uncheck);
			viewHolder.tvMessage=(TextView)convertView.findViewById(R.id.tv_message);
			viewHolder.tvDateAndTime=(TextView)convertView.findViewById(R.id.tv_date_and_time);
			viewHolder.viewTop=convertView.findViewById(R.id.view_top);
			viewHolder.viewBottom=convertView.findViewById(R.id.view_bottom);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		viewHolder.tvMessage.setText(info.getContext());
		viewHolder.tvDateAndTime.setText(info.getTime());
		
		// the first (latest) entry is highlighted
		if(position == 0){
			viewHolder.viewTop.setVisibility(View.INVISIBLE);
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
			viewHolder.ivUncheck.setVisibility(View.GONE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#eb6100"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#eb6100"));
		}else{
			// Recycled rows keep their old styling, so both branches set every visibility and
			// color explicitly; otherwise a reused first row would stay orange.
			viewHolder.viewTop.setVisibility(View.VISIBLE);
			viewHolder.ivCheck.setVisibility(View.GONE);
			viewHolder.ivUncheck.setVisibility(View.VISIBLE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#878787"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#878787"));
		}
		// In a one-entry list, position 0 is also the last position, so both connectors are
		// hidden.
		if(position == list.size()-1){
			viewHolder.viewBottom.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.viewBottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public void add(List<ExpressInfo> comfirmItemClickInfos)
	{	
		// The new entries go after the existing ones, and notifyDataSetChanged makes the list view
		// redraw with the larger count.
		list.addAll(comfirmItemClickInfos);

		notifyDataSetChanged();		
	}
	
	private class ViewHolder{
		
		private ImageView ivCheck;
		private ImageView ivUncheck;
		private TextView  tvMessage;
		private TextView  tvDateAndTime;
		private View viewTop;
		private View viewBottom;

	}
	
	

}
