/*
 * Feeds an expandable list with topic units as groups and each unit's sections as child rows,
 * indexing positions straight into the list it was given. Group rows show the unit name and a lock
 * decided from the unit's share flag and the bridge's user permission. Child rows show the chapter
 * name, done-over-total progress and the latest-record mark.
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
 * Chapter practice: the units as groups, their chapters as children. A unit that needs sharing
 * shows locked to a user who is not a topic VIP; the chapter answered last is marked.
 */
public class ChapterPracticeAdapter extends BaseExpandableListAdapter {

    private final List<TopicUnit> units;
    private final IAppInfoBridge appInfoBridge;

    public ChapterPracticeAdapter(List<TopicUnit> units, IAppInfoBridge appInfoBridge) {
        this.units = units;
        this.appInfoBridge = appInfoBridge;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return units.get(groupPosition).getSections().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getSections().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return units.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return units.get(groupPosition).getSections().get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Returning true tells the list view that ids stay tied to rows across data changes, so
        // unit ids must be unique among the units, and chapter ids unique within each unit.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_chapter_practice_group, parent, false);
        }
        final TopicUnit unit = units.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_unit_name)).setText(unit.getName());
        // A shared unit shown to a VIP stays unlocked, as does any unit without the share flag.
        // Permission is read at each bind, so a change in it shows on the next redraw.
        final boolean locked = unit.isNeedShare() && !appInfoBridge.getUserPermission().isTopicVip();
        // Visibility is set on every bind because a recycled row may still show the lock of the
        // unit it held before.
        convertView.findViewById(R.id.tv_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_chapter_practice_child, parent, false);
        }
        final TopicUnit.TopicChapter chapter = units.get(groupPosition).getSections().get(childPosition);
        // A chapter with no record counts as 0 done: with 20 topics the row reads 0/20, and with a
        // record of 7 done it reads 7/20.
        final TopicRecord record = chapter.getDoTopicInfo();
        ((TextView) convertView.findViewById(R.id.tv_chapter_name)).setText(chapter.getName());
        ((TextView) convertView.findViewById(R.id.tv_progress)).setText((record == null ? 0 : record.getDoneNum()) + "/" + chapter.getTopicNum());
        convertView.findViewById(R.id.tv_last_record).setVisibility(chapter.isLastTopicRecord() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
