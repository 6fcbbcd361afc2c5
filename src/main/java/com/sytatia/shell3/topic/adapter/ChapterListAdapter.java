/*
 * Expandable-list adapter with units as groups and their chapters as children. Building the views
 * is handed to TopicUnitAdapter's static helpers. For each chapter it passes the name, progress
 * info, total, last-record flag and a lock flag. Positions serve as ids.
 */
package com.sytatia.shell3.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.shell_basic.bean.AccurateTopic;

import java.util.List;

/**
 * The secret papers' units with their chapters: each chapter shows the user's progress and the
 * mark of the latest record; without the purchase every chapter shows the lock.
 */
public class ChapterListAdapter extends BaseExpandableListAdapter {
    private final List<AccurateTopic.Unit> units;
    /**
     * Fixed at construction; a change in VIP status needs a new adapter.
     */
    private final boolean isVip;

    public ChapterListAdapter(List<AccurateTopic.Unit> units, boolean isVip) {
        this.units = units;
        this.isVip = isVip;
    }

    @Override
    public int getGroupCount() {
        return units.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each unit's chapter list must not be null; a null list throws here.
        return units.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return units.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return units.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position ids only, so hasStableIds reports false, and the list must not keep ids across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group: the first chapter of every unit gets 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return TopicUnitAdapter.bindGroup(convertView, parent, units.get(groupPosition).getCharpterName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AccurateTopic.Unit.Chapter chapter = units.get(groupPosition).getList().get(childPosition);
        // The lock flag is the inverse of isVip, so with the purchase no chapter shows the lock.
        return TopicUnitAdapter.bindChild(convertView, parent, chapter.getCharpterName(), chapter.getDoTopicInfo(),
                chapter.getTotal(), chapter.isLastTopicRocord(), !isVip);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every chapter can be selected, the locked ones included; the click handler decides what
        // a locked chapter does.
        return true;
    }
}
