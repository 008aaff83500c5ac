package com.lorroto.whapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.models.SearchResult;

import java.util.List;

/**
 * Search rows: the result's icon, name and category. Customers' names are bold.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {

    public SearchResultAdapter(Context context, int resource, List<SearchResult> results) {
        super(context, resource, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_search_result, parent, false);
        SearchResult result = getItem(position);

        ((ImageView) row.findViewById(R.id.icon)).setImageResource(result.getIconResource());
        TextView name = (TextView) row.findViewById(R.id.name);
        name.setText(result.name);
        name.setTypeface(null, result.isCustomer() ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.category)).setText(result.category);
        return row;
    }
}
