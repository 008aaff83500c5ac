package com.lorroto.whapp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.EventManager;
import com.lorroto.whapp.models.Event;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Event list rows (row_event): name, trimmed description, date, address, cover, the expired mark
 * and a favourite button.
 */
public class EventAdapter extends ArrayAdapter<Event> {

    public EventAdapter(Context context, int resource, List<Event> events) {
        super(context, resource, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_event, parent, false);
        final Event event = getItem(position);

        ((TextView) row.findViewById(R.id.name)).setText(event.realmGet$name());
        ((TextView) row.findViewById(R.id.trimmed_description)).setText(event.realmGet$trimmed_description());
        ((TextView) row.findViewById(R.id.date)).setText(event.getDateText());
        ((TextView) row.findViewById(R.id.address)).setText(event.getAddrText());

        ImageView cover = (ImageView) row.findViewById(R.id.cover_image);
        if (!TextUtils.isEmpty(event.realmGet$cover_source())) {
            Picasso.get().load(event.realmGet$cover_source())
                    .resize(Helper.GetDimen(R.dimen.dp224), Helper.GetDimen(R.dimen.dp126))
                    .centerCrop()
                    .into(cover);
        } else {
            cover.setImageDrawable(null);
        }

        ImageView expired = (ImageView) row.findViewById(R.id.event_row_expired);
        if (event.isExpired()) {
            expired.setVisibility(View.VISIBLE);
            expired.bringToFront();
        } else {
            expired.setVisibility(View.INVISIBLE);
        }

        ImageButton favButton = (ImageButton) row.findViewById(R.id.fav_button);
        favButton.setSelected(event.realmGet$is_favorit());
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                EventManager.getInstance().toggleFavorit(event, v.isSelected());
            }
        });
        return row;
    }
}
