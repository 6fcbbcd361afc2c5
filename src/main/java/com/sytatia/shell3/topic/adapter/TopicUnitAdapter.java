/*
 * Feeds an expandable list with topic units as groups and their tests as children, using two
 * static binders that fill either a recycled row or a newly inflated one. Group rows show only the
 * unit's name. Child rows hand the test's name, record, topic count, latest-record flag and the
 * lock decision to bindChild, which writes all of them into the row.
 */
package com.sytatia.shell3.topic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sytatia.shell3.R;
import com.tellenix.contract.communicate.IAppInfoBridge;
import com.tellenix.contract.topicentity.TopicUnit;
import com.tellenix.contract.topicentity.topicinfo.TopicRecord;

import java.util.List;

/**
 * Units with their tests: each test shows the user's progress and the mark of the latest record;
 * for a user who is not topic VIP every test shows the lock.
 */
public class TopicUnitAdapter extends BaseExpandableListAdapter {
    private final List<TopicUnit> topicUnits;
    private final IAppInfoBridge appInfoBridge;

    public TopicUnitAdapter(List<TopicUnit> topicUnits, IAppInfoBridge appInfoBridge) {
        this.topicUnits = topicUnits;
        this.appInfoBridge = appInfoBridge;
    }

    @Override
    public int getGroupCount() {
        return topicUnits.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return topicUnits.get(groupPosition).getTests().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return topicUnits.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return topicUnits.get(groupPosition).getTests().get(childPosition);
    }

    /**
     * Ids are the positions themselves, which is why hasStableIds returns false: after the units
     * change, the same id may name a different row.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindGroup(convertView, parent, topicUnits.get(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final TopicUnit.Test test = topicUnits.get(groupPosition).getTests().get(childPosition);
        // Permission is read on every bind, so after it changes, rows show the new lock state once
        // they are bound again.
        return bindChild(convertView, parent, test.getName(), test.getDoTopicInfo(), test.getTopicNum(),
                test.isLastTopicRecord(), !appInfoBridge.getUserPermission().isTopicVip());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The cast requires the group layout's root to be a TextView, and any convertView the list
     * passes back must be a row made here.
     */
    static View bindGroup(View convertView, ViewGroup parent, String name) {
        final TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_topic_group_item, parent, false));
        view.setText(name);
        return view;
    }

    /**
     * A row of a chapter or test: its name, "done/total" and the latest-record mark and the lock
     * when they apply.
     */
    static View bindChild(View convertView, ViewGroup parent, String name, TopicRecord record, int total,
                          boolean lastRecord, boolean locked) {
        // Reuses the recycled row when there is one. A null record shows as 0 done, so a test of
        // 12 topics with no record reads 0/12.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_topic_child_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_child_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_progress)).setText((record == null ? 0 : record.getDoneNum()) + "/" + total);
        // Both marks are set on every call, since a reused row would otherwise keep the visibility
        // left by the row it showed before.
        view.findViewById(R.id.tv_last_record).setVisibility(lastRecord ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        return view;
    }
}
