/*
 * Builds one tappable area tile for the area-selection screen: an 80dp icon, the area name below
 * it, and the number of stored events in that area below the name. A transparent full-size button
 * on top sends taps to the owning fragment. Selection is tracked here in isSelected, and
 * toggleSelected swaps the icon to match.
 */
package com.lorroto.whapp.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Area;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.navigation.fragments.SelectAreasFragment;

import io.realm.Realm;

public class AreaLayout extends RelativeLayout {
    private ImageView imageView;
    private SelectAreasFragment fragment;
    private WhappText textView;
    public Area area;
    /**
     * Starts false, which matches the plain icon that init sets.
     */
    public boolean isSelected;

    public AreaLayout(SelectAreasFragment fragment, Area area) {
        // The fragment's activity is used as the view context, so the fragment must already have
        // thisActivity set before tiles are built.
        super(fragment.thisActivity);

        this.fragment = fragment;
        this.area = area;
        init(fragment.thisActivity);
    }

    /**
     * Only the icon and the flag change; the fragment decides when to call this.
     */
    public void toggleSelected() {
        isSelected = !isSelected;

        if (isSelected)
            imageView.setBackgroundResource(R.drawable.icon_omraade_hl_80x80);
        else
            imageView.setBackgroundResource(R.drawable.icon_omraade_80x80);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.icon_omraade_80x80);
        // A generated id lets the name view be placed BELOW the icon.
        imageView.setId(View.generateViewId());

        LayoutParams imageLayout = new LayoutParams(Helper.GetDPForResource(R.dimen.dp80), Helper.GetDPForResource(R.dimen.dp80));
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageView.setLayoutParams(imageLayout);
        this.addView(imageView);

        textView = new WhappText(context);
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size15));
        textView.setText(area.name);
        textView.setId(View.generateViewId());

        LayoutParams textViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, Helper.GetDPForResource(R.dimen.dp20));
        textViewLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        // The negative top margin pulls the name up by dp8 so it overlaps the bottom edge of the
        // icon.
        textViewLayout.setMargins(0, -Helper.GetDimen(R.dimen.dp8), 0, 0);
        textView.setLayoutParams(textViewLayout);
        this.addView(textView);

        // Number of events in this area
        WhappText numberView = new WhappText(context);
        numberView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size15));

        // The count is read once, when the tile is built, so events stored later are not shown
        // until a new tile is made. The instance is closed as soon as the size is taken.
        Realm realm = Realm.getDefaultInstance();
        // For an area with no events, findAll returns an empty result and the tile shows 0.
        int size = realm.where(Event.class).equalTo("area_id", area.id).findAll().size();
        numberView.setText(size + "");
        realm.close();

        LayoutParams numberViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, Helper.GetDPForResource(R.dimen.dp20));
        numberViewLayout.addRule(RelativeLayout.BELOW, textView.getId());

        numberView.setLayoutParams(numberViewLayout);
        this.addView(numberView);

        // Transparent overlay that forwards clicks to the fragment
        Button buttonHolder = new Button(context);
        buttonHolder.setBackgroundColor(Color.TRANSPARENT);
        buttonHolder.setOnClickListener(fragment);
        buttonHolder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The button is added last, so it is drawn on top of the other children and gets touches
        // first. The view passed to the fragment's onClick is this button, not the tile.
        this.addView(buttonHolder);
    }
}
