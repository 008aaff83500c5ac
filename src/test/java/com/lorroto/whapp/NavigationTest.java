/*
 * Covers MainActivity's navigation: the four intro pages that lead to the menu, a menu button that
 * opens a screen with its own title image and back button, the drawer's two links, and the
 * question asked before exiting. launch builds, sets up and settles a new activity, and tap clicks
 * a view and then settles again. As a result, each check sees the fragment stack only after the
 * posted work has run. Tests that should start at the menu call Helper.SetHasSeenIntro before
 * launch; the intro test leaves it unset and checks that finishing the intro sets it.
 */
package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.MenuFragment;
import com.lorroto.whapp.navigation.fragments.MessagesFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroEventsFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroSearchFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroVouchersFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroWelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The intro, the menu, the top bar, the drawer and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible; settling
     * then lets the first fragment appear.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        return activity;
    }

    /**
     * A click alone is not enough: fragment changes are checked only after the loopers have been
     * settled.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Loopers.settle();
    }

    @Test
    public void introPagesLeadToTheMenuWhoseIntroButtonReplaysThem() {
        MainActivity activity = launch();
        // The intro pages, in the order next_button walks through them; the menu stays INVISIBLE
        // while each page is on top.
        Class<?>[] pages = {IntroWelcomeFragment.class, IntroEventsFragment.class,
                IntroVouchersFragment.class, IntroSearchFragment.class};
        for (Class<?> page : pages) {
            assertEquals(page, activity.fragments.peek().getClass());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_wrapper).getVisibility());
            tap(activity, R.id.next_button);
        }
        // After the last page the menu replaces the intro: it is the only fragment, the menu
        // wrapper becomes visible and the intro is recorded as seen.
        assertTrue(activity.fragments.peek() instanceof MenuFragment);
        assertEquals(1, activity.fragments.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_wrapper).getVisibility());
        assertTrue(Helper.HasSeenIntro());

        // The intro button starts the intro again from its first page, once more as the only
        // fragment.
        tap(activity, R.id.intro_button);
        assertTrue(activity.fragments.peek() instanceof IntroWelcomeFragment);
        assertEquals(1, activity.fragments.size());
    }

    @Test
    public void menuButtonOpensItsScreenAndBackReturnsToTheMenu() {
        Helper.SetHasSeenIntro();
        MainActivity activity = launch();
        ImageView title = activity.findViewById(R.id.navigation_title_view);
        tap(activity, R.id.vouchers_button);
        assertTrue(activity.fragments.peek() instanceof MessagesFragment);
        // The top bar shows the vouchers title image; getCreatedFromResId gives the drawable
        // resource that the ImageView's drawable came from.
        assertEquals(R.drawable.navbaricon_tilbud_140x44, shadowOf(title.getDrawable()).getCreatedFromResId());
        // On a pushed screen the back button shows and the menu button hides; going back swaps
        // them again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_back_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu_button).getVisibility());

        tap(activity, R.id.navigation_back_button);
        assertTrue(activity.fragments.peek() instanceof MenuFragment);
        // Back pops to the menu, leaving one fragment on the stack.
        assertEquals(1, activity.fragments.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_button).getVisibility());
    }

    @Test
    public void drawerOpensTheBrowserAndTheMailChooserOrToastsWithoutOne() {
        Helper.SetHasSeenIntro();
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tap(activity, R.id.menu_button);
        // No frames are drawn under Robolectric: run the drawer's slide step that drawing runs.
        assertTrue(Loopers.runMainLooperUntil(() -> {
            drawer.computeScroll();
            // isDrawerOpen becomes true only once the slide has finished; the assert fails if that
            // does not happen within 5000 ms.
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 5000));

        // Item 0 of the drawer list starts a view intent for a web address, and item 1 starts an
        // e-mail chooser; the clicks pass no row view.
        ListView items = activity.findViewById(R.id.left_drawer);
        items.performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent the activity started, so each check sees only
        // the intent from the click just before it.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://events.example/opret", browser.getDataString());

        items.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser as its EXTRA_INTENT; the first recipient address
        // is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@events.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With checkActivities(true), Robolectric refuses to start an intent that no activity
        // handles; the app is expected to show the toast checked below instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        items.performItemClick(null, 1, 1);
        assertEquals("Du har ikke nogen email klient installeret...", ShadowToast.getTextOfLatestToast());
        // The drawer is expected to close after the mail item; isDrawerVisible is false only once
        // it has fully slid out, so the slide step is driven again.
        assertTrue(Loopers.runMainLooperUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        }, 5000));
    }

    @Test
    public void backOnTheLastScreenAsksBeforeExiting() {
        Helper.SetHasSeenIntro();
        MainActivity activity = launch();
        // Back on the menu, with only one fragment left, is expected to show the exit question
        // rather than close the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(dialog).getTitle().toString());
        // The negative button keeps the activity running; the positive button, in the second
        // round, makes it finish.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Loopers.settle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.settle();
        assertTrue(activity.isFinishing());
    }
}
