/*
 * First intro screen: it shows the welcome image, and its next button pushes the events intro,
 * which starts the chain of events, vouchers, search and then the menu.
 */
package com.lorroto.whapp.navigation.fragments.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.navigation.fragments.BaseFragment;

public class IntroWelcomeFragment extends BaseFragment{

    public IntroWelcomeFragment() {
        // Uses the random view group rather than a topic group, and hides the top bar like the
        // other intro screens.
        currentViewGroup = VIEW_GROUP_RANDOM;
        hideTopBar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        final ImageView img = (ImageView) view.findViewById(R.id.intro_image_view);
        img.setImageResource(R.drawable.intro_1_whapp_414x414);
        final ImageButton button = (ImageButton) view.findViewById(R.id.next_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroEventsFragment fragment = new IntroEventsFragment();
                thisActivity.pushFragment(fragment);
            }
        });
        return view;
    }

}
