/*
 * Backs the schedule list on the first tab: each entry is a String array whose first three
 * elements become the title, subtitle and schedule id of one inflated row. With an empty list the
 * adapter still reports one row and fills it with a fixed prompt instead.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

// Custom Adapter for list population in fragment_first
public class MainFirstListViewAdapter extends BaseAdapter {

    List<String[]> items;
    LayoutInflater inflater;

    public MainFirstListViewAdapter(Activity a, List<String[]> items) {
        this.items = items;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Reporting one row for an empty list is what makes getView draw the prompt row, which is
        // why getView checks items.size() again instead of trusting position.
        if(items.size() <= 0) {
            return 1;
        }
        return items.size();
    }

    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the String array; the row data is read
        // back from the row's text views instead.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.fragment_first_listview_item, parent, false);
        }
        if(items.size() > 0 ) {
            String titleVal = "";
            String subtitleVal = "";
            String scheduleidVal = "";
            String[] item = items.get(position);
            // Entries with fewer than three elements keep the empty defaults instead of throwing,
            // so the row shows blank texts.
            if(item.length > 2) {
                titleVal = item[0];
                subtitleVal = item[1];
                scheduleidVal = item[2];
            }

            TextView title = (TextView) vi.findViewById(R.id.main_first_item_title);
            TextView subtitle = (TextView) vi.findViewById(R.id.main_first_item_subtitle);
            // The schedule id text is what PageFragment's item click reads back to know which
            // schedule to open.
            TextView scheduleid = (TextView) vi.findViewById(R.id.main_first_item_scheduleid);

            title.setText(titleVal);
            subtitle.setText(subtitleVal);
            //hidden to view from screen
            scheduleid.setText(scheduleidVal);
        }
        else {
            TextView title = (TextView) vi.findViewById(R.id.main_first_item_title);
            TextView subtitle = (TextView) vi.findViewById(R.id.main_first_item_subtitle);
            title.setText("우측하단 (+)아이콘을 눌러\n시간표를 추가하세요");
            subtitle.setText("");
        }
        return vi;
    }
}
