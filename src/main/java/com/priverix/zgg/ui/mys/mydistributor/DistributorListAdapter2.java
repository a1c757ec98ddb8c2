/*
 * Backs an expandable list of team members grouped by level. groups holds one header string per
 * group and child maps each group position to its members; getGroupView labels headers with Level
 * names, and getChildView binds member rows and loads avatars through ImageLoader. Tapping a
 * member's count opens MyDistributorActivity2 for that uid, and reset swaps both collections and
 * refreshes.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.util.HashMap;
import java.util.LinkedList;

public class DistributorListAdapter2 extends BaseExpandableListAdapter {
	/**
	 * Keyed by group position; getChild and getChildrenCount assume a list exists for every index
	 * in groups, otherwise calling get on the missing list throws NullPointerException.
	 */
	private HashMap<Integer, LinkedList<Distributor2>> child = new HashMap<Integer, LinkedList<Distributor2>>();
	private LinkedList<String> groups = new LinkedList<String>();
	private Context mContext;
	/**
	 * The given collections are stored, not copied, so a later clear empties the caller's own list
	 * and map; a null argument keeps the empty default.
	 */
	DistributorListAdapter2(Context context, LinkedList<String> group,HashMap<Integer,LinkedList<Distributor2>> child) {
		if (group != null) {

			this.groups = group;
		}

		if (child != null) {

			this.child = child;

		}

		this.mContext = context;
	}
	 int current_level=1;
	// 获取组的名字
	public String getGroup(int groupPosition) {
		String str = groups.get(groupPosition);
		return str;
	}

	// 获取组的个数
	public int getGroupCount() {
		int group_count = groups.size();
		return group_count;
	}

	// 获取组的ID
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获取组的视图
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		final String str = getGroup(groupPosition);// 获取父目录对象
		if (convertView == null) {
			holder = new GroupHolder();
			// 加载父目录布局
			convertView = View.inflate(mContext, R.layout.groupitem, null);
			holder.tv_rank_person_num = (TextView) convertView.findViewById(R.id.tv_rank_person_num);
			holder.iv_left_arrow = (ImageView) convertView.findViewById(R.id.iv_left_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow drawable is set on every bind, since a recycled header may come from a group
		// in the other expansion state.
		if(!isExpanded){
			holder.iv_left_arrow.setBackgroundResource(R.drawable.left_arrow_icon1);
		}else{
			holder.iv_left_arrow.setBackgroundResource(R.drawable.left_arrow_icon2);
		}
		// Label is level name plus group string plus 人: group 1 with string "5" shows 二级5人. Level
		// covers positions 0 to 2 only, and getName returns null for any other.
		holder.tv_rank_person_num.setText(Level.getName(groupPosition)+str+"人");
		return convertView;
	}

	// 获取子目录对象
	public Distributor2 getChild(int groupPosition, int childPosition) {
		Distributor2 info = child.get(groupPosition).get(childPosition);
		return info;
	}

	// 获取子目录的ID
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 获取子目录布局
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Distributor2 child = getChild(groupPosition, childPosition);

		ChilcHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.distributor_item2,
					null);
			holder = new ChilcHolder();
			holder.distributor_name = (TextView) convertView
					.findViewById(R.id.distributor_name);
			holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
			holder.tv_second_person_num = (TextView) convertView.findViewById(R.id.tv_second_person_num);
			holder.iv_potrait = (ImageView) convertView.findViewById(R.id.iv_potrait);
			convertView.setTag(holder);
		} else {
			holder = (ChilcHolder) convertView.getTag();
		}

		
		// The formatted time plus " 加入" goes through transferStr, which colors everything but
		// those last three characters.
		holder.add_time.setText(transferStr(Utils.formatTime(child.add_time)+" 加入"));
		holder.distributor_name.setText(child.distributor_name);
		holder.tv_second_person_num.setText(""+child.child);
		// Both positions are stored as "group,child" text, which the shared listener splits back
		// into two ints.
		holder.tv_second_person_num.setTag(groupPosition+","+childPosition);
		ImageLoader.getInstance().displayImage(child.picurl, holder.iv_potrait);
		// Members with no sub-members hide the count and drop the listener, so a recycled row
		// cannot keep an old click target.
		if(child.child==0){
			holder.tv_second_person_num.setOnClickListener(null);
			holder.tv_second_person_num.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_second_person_num.setOnClickListener(levelClickListener);
			holder.tv_second_person_num.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// 获取子目录的个数
	public int getChildrenCount(int groupPosition) {

		int child_count = child.get(groupPosition).size();

		return child_count;
	}

	class GroupHolder {
		TextView tv_rank_person_num;
		ImageView iv_left_arrow;
	}

	class ChilcHolder {
		private TextView distributor_name;

		private TextView add_time;
		private TextView tv_second_person_num;
		private ImageView iv_potrait;
	}

	// 定义子项是否可以触发事件
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Empties the same collections handed in through the constructor or reset, and does not notify
	 * the list.
	 */
	public void clear() {
		this.groups.clear();
		this.child.clear();
	}
	
	View.OnClickListener levelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Parses the tag set in getChildView; Integer.valueOf throws NumberFormatException if
		    // either part is not a number.
		    String tag=(String)v.getTag();
		    String [] position_str=tag.split(",");
		    int groupposition=Integer.valueOf(position_str[0]);
		    int childposition=Integer.valueOf(position_str[1]);
			Distributor2 distributor = getChild(groupposition, childposition);
			Intent intent=new Intent(mContext,MyDistributorActivity2.class);
			intent.putExtra("uid", distributor.uid);
			intent.putExtra("distributor_name", distributor.distributor_name);
			intent.putExtra("level",current_level+1);
			mContext.startActivity(intent);
		}

	};
    
    /**
     * Maps a group position to its level label; getName(int) matches on the stored index, which
     * setIndex can change, not on the ordinal.
     */
    public enum Level 
    { 
    	    FIRST("一级", 0) , 
    	    SECOND("二级", 1) , 
    	    THIRD("三级", 2);  
    	   
    	    private String name ; 
    	    private int index ; 
    	    private Level( String name , int index ){ 
    	       this .name = name ; 
    	       this .index = index ; 
    	    } 
    	    /**
    	     * Linear scan over the three constants; returns null when no index matches, e.g.
    	     * getName(3).
    	     */
    	    public static String getName( int index ) { 
    	       for (Level c : Level.values()) { 
    	          if (c.getIndex() == index ) { 
    	             return c.name ; 
    	          } 
    	       } 
    	       return null ; 
    	    } 
    	    public String getName() { 
    	       return name ; 
    	    } 
    	    public void setName(String name ) { 
    	       this .name = name ; 
    	    } 
    	   
    	    public int getIndex() { 
    	       return index ; 
    	    } 
    	    public void setIndex( int index ) {   
    	       this .index = index ; 
    	    } 
	 }
	
	/**
	 * Replaces both references without copying, then redraws, so groups and child must line up by
	 * position.
	 */
	public void reset(LinkedList<String> groups,HashMap<Integer,LinkedList<Distributor2>> child) {
		this.groups = groups;
		this.child = child;
		this.notifyDataSetChanged();
	}
	// 时间部分用灰色显示，末尾的“加入”保持原色
	private SpannableStringBuilder transferStr(String str){
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		// Since " 加入" is three characters, length - 3 lands exactly where the time ends;
		// EXCLUSIVE_INCLUSIVE means text later inserted right after the time also takes the color.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#7f8184")), 0, str.length()-3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
}
