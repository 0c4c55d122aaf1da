/*
 * Shows an ExpandableListView with one group row per course name and exactly one child row per
 * group that holds that course's details. The group position picks a name from coursenames, and
 * that name is the key into coursenameToDetail, whose inner map fills the child row's text fields
 * through fixed keys. Row views are inflated only when the list passes in no recycled view;
 * otherwise the recycled view is filled again with the new data.
 */
package com.raltabex.kuschedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Outer key is a course name taken from coursenames. Each inner map holds that course's fields
     * under the keys read in getChildView, such as "Coursecode" and "Timeroom".
     */
    private HashMap<String, HashMap<String, String>> coursenameToDetail;
    /**
     * The order of this list sets the group order, and its size sets the group count. The adapter
     * keeps the caller's list reference.
     */
    private List<String> coursenames;

    public ExpandableListViewAdapter(Context c, HashMap<String, HashMap<String, String>> coursenameToDetail, List<String> coursenames){
        this.context = c;
        this.coursenameToDetail = coursenameToDetail;
        this.coursenames = coursenames;
    }

    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because every group has a single child, which is the course's
        // whole detail map.
        return coursenameToDetail.get(coursenames.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return coursenames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, so childPosition passed to the other methods is only ever 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return coursenames.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because they come only from childPosition, which is why
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String coursename = (String) getGroup(groupPosition);

        // The view is inflated only when there is nothing to recycle. A recycled row still gets
        // its text reset below.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.parent_expandablelistview_layout, parent, false);
        }
        TextView parent_textview = (TextView)convertView.findViewById(R.id.parent_coursename_txt);
        parent_textview.setText(coursename);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HashMap<String, String> titleToSub = getChild(groupPosition, childPosition);

        //handle timeroom to display in separate lines
        String coursecode = titleToSub.get("Coursecode");
        String completiondivision = titleToSub.get("Completiondivision");
        String sectionno = titleToSub.get("Sectionno");
        String professor =titleToSub.get("Professor");
        String timeroom = titleToSub.get("Timeroom");
        String credittime = titleToSub.get("Credittime");
        // Converts the stored time/room text to display form: "<br>" becomes a line break, "/"
        // becomes "(" and "#" becomes ") ", so "A/B#" shows as "A(B) ". The map must hold a
        // Timeroom value, since replace is called on it directly.
        timeroom = timeroom.replace("<br>","\n");
        timeroom = timeroom.replace("/" , "(");
        timeroom = timeroom.replace("#" , ") ");

        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.child_expandablelistview_layout, parent, false);
        }
        TextView coursecode_tv = (TextView)convertView.findViewById(R.id.coursecode_tv);
        TextView completiondivision_tv = (TextView)convertView.findViewById(R.id.completiondevision_tv);
        TextView sectionno_tv = (TextView)convertView.findViewById(R.id.secionno_tv);
        TextView professor_tv = (TextView)convertView.findViewById(R.id.professor_tv);
        TextView timeroom_tv = (TextView)convertView.findViewById(R.id.timeroom_tv);
        TextView credittime_tv = (TextView)convertView.findViewById(R.id.credittime_tv);

        coursecode_tv.setText(coursecode);
        completiondivision_tv.setText(completiondivision);
        sectionno_tv.setText(sectionno);
        professor_tv.setText(professor);
        timeroom_tv.setText(timeroom);
        credittime_tv.setText(credittime);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display details and cannot be selected.
        return false;
    }
}
