/*
 * Builds one tappable category tile: an 80dp category icon with the category name below it. A
 * transparent full-size button on top sends taps to the owning fragment. isSelected records the
 * tile's state, and toggleSelected asks the category for its highlighted or plain image to match.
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
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.navigation.fragments.SelectCategoriesFragment;

public class CategoryLayout extends RelativeLayout {
    private ImageView imageView;
    private SelectCategoriesFragment fragment;
    private WhappText textView;
    public Category category;
    public boolean isSelected;

    public CategoryLayout(SelectCategoriesFragment fragment, Category category) {
        // The super call uses the fragment's activity, but init builds the child views with
        // SettingsManager's mainActivity, so both must be available.
        super(fragment.thisActivity);

        this.fragment = fragment;
        this.category = category;
        init();
    }

    public void toggleSelected() {
        isSelected = !isSelected;

        if (isSelected)
            imageView.setBackgroundResource(category.getImageResource(true));
        else
            imageView.setBackgroundResource(category.getImageResource(false));
    }

    /**
     * This is public and builds new child views each time it runs, so calling it again after
     * construction adds a second set of views.
     */
    public void init() {
        Context context = SettingsManager.getInstance().mainActivity;

        imageView = new ImageView(context);
        // The false argument means the tile starts with the plain image, in line with isSelected
        // starting false.
        int resource = category.getImageResource(false);
        imageView.setBackgroundResource(resource);
        imageView.setId(View.generateViewId());

        LayoutParams imageLayout = new LayoutParams(Helper.GetDPForResource(R.dimen.dp80), Helper.GetDPForResource(R.dimen.dp80));
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageView.setLayoutParams(imageLayout);
        this.addView(imageView);

        textView = new WhappText(context);
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size14));
        textView.setText(category.getNameNoGroup());
        textView.setId(View.generateViewId());

        // Unlike the fixed-height area label, this one wraps its content, so longer category names
        // can take up more lines.
        LayoutParams textViewLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewLayout.addRule(RelativeLayout.BELOW, imageView.getId());
        textViewLayout.setMargins(0, -Helper.GetDimen(R.dimen.dp8), 0, 0);
        textView.setLayoutParams(textViewLayout);
        this.addView(textView);

        // Transparent overlay that forwards clicks to the fragment
        Button buttonHolder = new Button(context);
        buttonHolder.setBackgroundColor(Color.TRANSPARENT);
        buttonHolder.setOnClickListener(fragment);
        buttonHolder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(buttonHolder);
    }
}
