package com.lorroto.whapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorroto.whapp.navigation.MainActivity;

import java.util.List;

/**
 * Drawer rows, one per menu string. The row at MainActivity.currentMenuIndex is marked as current.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position));
        row.setSelected(position == ((MainActivity) getContext()).currentMenuIndex);
        return row;
    }
}
