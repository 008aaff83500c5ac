package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.MenuFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroWelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheIntroWithoutTopBarThenTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof IntroWelcomeFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());

        Helper.SetHasSeenIntro();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        assertTrue(again.fragments.peek() instanceof MenuFragment);
        assertEquals(View.VISIBLE, again.findViewById(R.id.menu_wrapper).getVisibility());
    }
}
