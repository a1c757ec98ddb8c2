/*
 * Backs an expandable list of credit-application records. Each group is a RecordInfo whose date is
 * the header text, and its detailInfos are the child rows. Callers fill it through clear and add:
 * add appends and notifies the view, but clear does not, so a clear is expected to be followed by
 * add. Group and child rows are recycled through view holders kept in each row's tag. Ids are
 * plain positions.
 */
package com.priverix.zgg.ui.mys.shouxin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;

public class RecordAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Every element needs a non-null detailInfos, because child counts and lookups dereference it
     * directly.
     */
    private ArrayList<RecordInfo> groups;

    @SuppressLint("UseSparseArrays")
    public RecordAdapter(Context context) {
        this.mContext = context;
        this.groups = new ArrayList<RecordInfo>();
    }

    @Override
    public RecordDetailInfo getChild(int groupPosition, int childPosition) {
        // Both levels are indexed directly, so out-of-range positions throw
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).detailInfos.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RecordDetailInfo info = getChild(groupPosition, childPosition);
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder caches its child
        // views so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.record_item, null);
            holder.iv_ing = (ImageView) convertView.findViewById(R.id.iv_ing);
            holder.iv_success = (ImageView) convertView.findViewById(R.id.iv_success);
            holder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Exactly one icon is shown per row: the pending text shows iv_ing, the success text shows
        // iv_success, and any other text shows iv_fail. Every branch sets all three icons because
        // a recycled row keeps the visibility from its previous record. status_txt must not be
        // null, since equals is called on it.
        if (info.status_txt.equals("申请中")) {
            holder.iv_ing.setVisibility(View.VISIBLE);
            holder.iv_success.setVisibility(View.GONE);
            holder.iv_fail.setVisibility(View.GONE);
        } else if (info.status_txt.equals("申请成功")) {
            holder.iv_ing.setVisibility(View.GONE);
            holder.iv_success.setVisibility(View.VISIBLE);
            holder.iv_fail.setVisibility(View.GONE);
        } else {
            holder.iv_ing.setVisibility(View.GONE);
            holder.iv_success.setVisibility(View.GONE);
            holder.iv_fail.setVisibility(View.VISIBLE);
        }
        holder.tv_status.setText(info.status_txt);
        holder.tv_date.setText(info.apply_time);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).detailInfos.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition).date;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String info = getGroup(groupPosition);
        ViewHolder1 holder;
        if (convertView == null) {
            holder = new ViewHolder1();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_group_item, null);
            holder.expand_lv_groups = convertView.findViewById(R.id.expand_lv_groups);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.img_expand_arrow = (ImageView) convertView.findViewById(R.id.img_expand_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder1) convertView.getTag();
        }
        // Hidden when the list holds exactly one group and shown otherwise; it is set on every
        // bind because rows are recycled.
        if (getGroupCount() == 1) {
            holder.expand_lv_groups.setVisibility(View.GONE);
        } else {
            holder.expand_lv_groups.setVisibility(View.VISIBLE);
        }
        holder.tv_title.setText(info);
        return convertView;
    }

    class ViewHolder1 {
        View expand_lv_groups;
        TextView tv_title;
        ImageView img_expand_arrow;
    }

    OnHandlerListener mHandlerListener;

    public interface OnHandlerListener {
        void Complete();
    }

    class ViewHolder {
        private ImageView iv_ing, iv_success, iv_fail;
        private TextView tv_status;
        private TextView tv_date;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when groups are cleared or added, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Does not notify the view, which keeps its old rows until add or another change calls
     * notifyDataSetChanged.
     */
    public void clear() {
        groups.clear();
    }

    /**
     * Appends after the existing groups in list order; an empty list still triggers a refresh.
     */
    public void add(ArrayList<RecordInfo> newlist) {
        for (int i = 0; i < newlist.size(); i++) {
            RecordInfo info = newlist.get(i);
            groups.add(info);
        }
        notifyDataSetChanged();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
}
