/*
 * Final intro screen: it shows the search image, and on next it records that the intro was seen
 * and opens the menu. The vouchers and invite screens both lead here.
 */
package com.lorroto.whapp.navigation.fragments.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.navigation.fragments.BaseFragment;
import com.lorroto.whapp.navigation.fragments.MenuFragment;

public class IntroSearchFragment extends BaseFragment {

    public IntroSearchFragment() {
        currentViewGroup = VIEW_GROUP_SEARCH;
        hideTopBar = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.intro_image_view);
        img.setImageResource(R.drawable.intro_6_soeg_414x414);
        ImageButton button = (ImageButton) view.findViewById(R.id.next_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save pref so that we don't see the intro again
                Helper.SetHasSeenIntro();
                MenuFragment fragment = new MenuFragment();
                // The menu is pushed with the stack reset rather than on top, so the intro screens
                // are not left underneath it.
                thisActivity.pushFragmentAndResetStack(fragment);
            }
        });
        return view;
    }

}
