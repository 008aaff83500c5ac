/*
 * Exercises the category, area and date choice fragments through real clicks on MainActivity,
 * settling the loopers after each action. Each test then checks TabManager's current tab, the
 * requests the backend recorded in TestMyApplication.backend.requests, and what the views show.
 * start() stores the intro flag before building the activity. push() gives a fragment its
 * SINGLE_KEY argument before pushing it. tapTiles() clicks the last child of every tile in
 * area_content that a predicate accepts.
 */
package com.lorroto.whapp.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.Loopers;
import com.lorroto.whapp.R;
import com.lorroto.whapp.TestMyApplication;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.Tab;
import com.lorroto.whapp.navigation.AreaLayout;
import com.lorroto.whapp.navigation.CategoryLayout;
import com.lorroto.whapp.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The category, area and date choice screens. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceScreensTest {
    private MainActivity activity;

    private void start() {
        // Stored before the activity is built, so its setup already sees the flag.
        Helper.SetHasSeenIntro();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Loopers.settle();
    }

    /** Pushes {@code fragment} as a caller would. */
    private void push(Fragment fragment, boolean single) {
        Bundle args = new Bundle();
        // The same SINGLE_KEY flag is put into the arguments whatever the fragment type; both
        // callers pass false.
        args.putBoolean(SelectCategoriesFragment.SINGLE_KEY, single);
        fragment.setArguments(args);
        activity.pushFragment(fragment);
        Loopers.settle();
    }

    /** Taps the click overlay (the last child) of the tiles {@code which} accepts. */
    private void tapTiles(Predicate<View> which) {
        // Both the category and area screens are expected to place their tiles in area_content.
        ViewGroup tiles = activity.findViewById(R.id.area_content);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) tiles.getChildAt(i);
            // The predicate sees every child of area_content, so a cast inside it, as in the area
            // test, assumes that every tile has that type.
            if (which.test(tile)) tile.getChildAt(tile.getChildCount() - 1).performClick();
        }
    }

    @Test
    public void singleModeSelectionChangesTheCategoryIdsOfTheNextFilter() {
        start();
        tap(R.id.events_button);
        tap(R.id.what_button);
        assertEquals(View.GONE, activity.findViewById(R.id.prev_button).getVisibility());
        // Taps every tile that starts out selected. The asserts after Next show this leaves no
        // category chosen: a dialog appears and SelectCategoriesFragment stays on top.
        tapTiles(t -> t instanceof CategoryLayout && ((CategoryLayout) t).isSelected);
        tap(R.id.next_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.fragments.peek() instanceof SelectCategoriesFragment);

        tapTiles(t -> t instanceof CategoryLayout && ((CategoryLayout) t).category.realmGet$id() == 2);
        List<Map<String, String>> all = TestMyApplication.backend.requests;
        // The request count is recorded before Next, so exactly one new request must follow it:
        // GetFilteredEvents with category_ids "[2]".
        int mark = all.size();
        tap(R.id.next_button);
        assertTrue(activity.fragments.peek() instanceof EventFragment);
        assertEquals(mark + 1, all.size());
        assertEquals("GetFilteredEvents", all.get(mark).get("function"));
        assertEquals("[2]", all.get(mark).get("category_ids"));
        Tab tab = TabManager.getInstance().currentTab;
        assertEquals(1, tab.realmGet$selectedCategories().size());
        assertEquals(2, tab.realmGet$selectedCategories().get(0).realmGet$id());
        ListView list = activity.findViewById(R.id.event_list);
        assertTrue(list.getAdapter().getCount() > 0);
        // Every row must belong to category 2, whose name in the backend data is "Musik: Jazz".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("Musik: Jazz", ((Event) list.getAdapter().getItem(i)).realmGet$category());
        }
    }

    @Test
    public void theAreasScreenStoresAChosenAreaThenTheFirstChoiceOfCategories() {
        start();
        // Requests and settles the data first so the areas screen has its tiles; four are
        // expected.
        DataManager.getInstance().getData(activity, true);
        Loopers.settle();
        tap(R.id.events_button);
        push(new SelectAreasFragment(), false);
        ViewGroup tiles = activity.findViewById(R.id.area_content);
        assertEquals(4, tiles.getChildCount());
        AreaLayout first = (AreaLayout) tiles.getChildAt(0);
        assertEquals("Aarhus", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("0", ((TextView) first.getChildAt(2)).getText().toString());

        tapTiles(t -> ((AreaLayout) t).area.realmGet$name().equals("Samsø"));
        tap(R.id.next_button);
        Tab tab = TabManager.getInstance().currentTab;
        assertEquals(1, tab.realmGet$selectedAreas().size());
        assertEquals("Samsø", tab.realmGet$selectedAreas().get(0).realmGet$name());

        tap(R.id.prev_button);
        // Taps Samsø and Aarhus on the return visit. The asserts require that afterwards only
        // Aarhus is stored, not both areas.
        tapTiles(t -> ((AreaLayout) t).area.realmGet$name().matches("Samsø|Aarhus"));
        tap(R.id.next_button);
        assertEquals(1, tab.realmGet$selectedAreas().size());
        assertEquals("Aarhus", tab.realmGet$selectedAreas().get(0).realmGet$name());

        assertTrue(activity.fragments.peek() instanceof SelectCategoriesFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prev_button).getVisibility());
        // Next on the categories screen reached from the areas screen completes the first choice:
        // the Helper flag is set and EventFragment is on top.
        tap(R.id.next_button);
        assertTrue(Helper.HasMadeFirstChoice());
        assertTrue(activity.fragments.peek() instanceof EventFragment);
    }

    @Test
    public void theDateScreenStoresTheChosenDate() {
        start();
        push(new SelectDateFragment(), false);
        tap(R.id.date_button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is three days from now in the default time zone. Comparing only the year and
        // day of year leaves the stored time of day unchecked.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.settle();

        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(TabManager.getInstance().currentTab.realmGet$fromDate());
        assertEquals(day.get(Calendar.YEAR), stored.get(Calendar.YEAR));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        String text = ((TextView) activity.findViewById(R.id.date_text)).getText().toString();
        // Only the prefix "Fra D. " is checked, with D the day of month; the text is passed as the
        // message so a failure shows it.
        assertTrue(text, text.startsWith("Fra " + day.get(Calendar.DAY_OF_MONTH) + ". "));
    }
}
