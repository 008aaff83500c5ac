/*
 * Shows the events intro image, and its next button pushes the vouchers intro on top. It is the
 * second screen, reached from the welcome screen.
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

public class IntroEventsFragment extends BaseFragment {

    public IntroEventsFragment() {
        // Puts this screen in the events view group and hides the top bar, the same setup each
        // intro screen shown here uses.
        currentViewGroup = VIEW_GROUP_EVENTS;
        hideTopBar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.intro_image_view);
        img.setImageResource(R.drawable.intro_2_events_414x414);
        ImageButton button = (ImageButton) view.findViewById(R.id.next_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntroVouchersFragment fragment = new IntroVouchersFragment();
                thisActivity.pushFragment(fragment);
            }
        });
        return view;
    }

}
