package com.lorroto.whapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Message rows in the row_event layout: title, summary or description, date text, address and
 * image. Messages have no favourite or expired mark.
 */
public class MessageAdapter extends ArrayAdapter<Message> {

    public MessageAdapter(Context context, int resource, List<Message> messages) {
        super(context, resource, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_event, parent, false);
        Message message = getItem(position);

        ((TextView) row.findViewById(R.id.name)).setText(message.realmGet$title());
        ((TextView) row.findViewById(R.id.trimmed_description)).setText(
                message.isVoucher() ? message.getSummary() : message.realmGet$desc());
        ((TextView) row.findViewById(R.id.date)).setText(message.getDateText());
        ((TextView) row.findViewById(R.id.address)).setText(message.getAddrText(false));

        ImageView cover = (ImageView) row.findViewById(R.id.cover_image);
        if (message.realmGet$image().length() > 0) {
            Picasso.get().load(message.realmGet$image())
                    .resize(Helper.GetDimen(R.dimen.dp224), Helper.GetDimen(R.dimen.dp126))
                    .centerCrop()
                    .into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        row.findViewById(R.id.event_row_expired).setVisibility(View.INVISIBLE);
        row.findViewById(R.id.fav_button).setVisibility(View.INVISIBLE);
        return row;
    }
}
