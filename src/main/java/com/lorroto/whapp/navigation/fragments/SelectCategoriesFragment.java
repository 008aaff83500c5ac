/*
 * Lets the user pick one or more event categories for the current tab, listing Realm's category
 * groups by name, each followed by its categories in a three-column grid built by hand inside a
 * RelativeLayout. onCreateView reads the single flag, then createView lays out the grid and seeds
 * the working selection from each category's stored selected flag. Taps reach
 * categoryButtonPressed through onClick, which flips both the on-screen state and the stored flag
 * at once. nextButtonPressed copies the selection into the tab inside a Realm transaction, then
 * pops back and asks EventFragment to reload its events.
 */
package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.CategoryGroup;
import com.lorroto.whapp.models.Tab;
import com.lorroto.whapp.navigation.CategoryLayout;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class SelectCategoriesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the single flag; a missing key reads as false through Bundle.getBoolean,
     * which selects first-run mode, where two screens are popped and the first choice is recorded.
     */
    public static String SINGLE_KEY = "kSingleKey";

    /**
     * True when opened on its own rather than as a first-run step; it decides the pop depth,
     * whether the first-choice pref is set and whether the back button shows.
     */
    private boolean isSingle;
    private RelativeLayout contentLayout;
    /**
     * Working set of picked categories, filled by createView from the stored flags and kept in
     * step with taps; nextButtonPressed copies it into the tab.
     */
    private ArrayList<Category> selectedCategories = new ArrayList<>();

    public SelectCategoriesFragment() {
        titleResource = R.drawable.navbaricon_events_140x44;
    }

    public void nextButtonPressed() {
        // An empty selection is refused with an alert, and nothing is saved or popped.
        if (selectedCategories.size() == 0) {
            Helper.ShowAlert("Vælg kategori", "Du skal vælge minimum én kategori!");
            return;
        }

        // Save categories for tab
        Tab currentTab = TabManager.getInstance().currentTab;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Clearing before re-adding replaces the tab's stored list with the working set, so
        // deselected categories drop out.
        currentTab.realmGet$selectedCategories().clear();
        for (Category category : selectedCategories) {
            currentTab.realmGet$selectedCategories().add(category);
        }
        realm.commitTransaction();
        realm.close();

        // Set pref if it's first run
        if (!isSingle) {
            Helper.SetHasMadeFirstChoice();
        }

        // The pop runs before the refresh, and the tab's categories were committed above, so
        // EventFragment reloads against the new selection.
        popFragment();

        // Refresh list of events
        EventFragment.getInstance().refreshEvents();
    }

    public void popFragment() {
        if (isSingle) {
            thisActivity.popFragment();
        } else {
            // First-run mode pops two entries, this screen and the one that prevButtonPressed
            // would return to.
            thisActivity.popFragment(2);
        }
    }

    public void prevButtonPressed() {
        thisActivity.popFragment();
    }

    public void categoryButtonPressed(final CategoryLayout categoryLayout) {
        Log.d(logTag, "Category: " + categoryLayout.category.realmGet$name());

        // toggleSelected flips the layout's isSelected, which decides below whether the category
        // is added or removed.
        categoryLayout.toggleSelected();
        if (categoryLayout.isSelected) {
            selectedCategories.add(categoryLayout.category);
        } else {
            selectedCategories.remove(categoryLayout.category);
        }

        Log.d(logTag, "Count in selected list: " + selectedCategories.size());

        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The stored flag is inverted rather than set from isSelected, so it stays correct
                // only because createView toggled each stored-selected layout once, making both
                // start equal.
                categoryLayout.category.realmSet$selected(!categoryLayout.category.realmGet$selected());
            }
        });
        realm.close();
    }

    public void createView() {
        // relativeOffset grows by 1000 per group and is added to category view ids; groupId counts
        // groups so headers get ids 1, 2, 3; categoryId keeps the last category id assigned.
        int relativeOffset = 0;
        int groupId = 0;
        int categoryId = 0;
        int margin = Helper.GetDimen(R.dimen.dp5);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CategoryGroup> categoryGroups = realm.where(CategoryGroup.class).sort("name", Sort.ASCENDING).findAll();
        for (final CategoryGroup catGroup : categoryGroups) {
            final RelativeLayout groupLayout = new RelativeLayout(thisActivity);
            thisActivity.getLayoutInflater().inflate(R.layout.view_category_group, groupLayout);

            TextView groupName = (TextView) groupLayout.findViewById(R.id.category_group_name);
            groupName.setText(catGroup.realmGet$name());

            // The first group gets offset 1000, so its categories take ids 1001, 1002 and so on,
            // and the second group's start at 2001.
            relativeOffset += 1000;
            int tempGroupId = groupId + 1;
            groupLayout.setId(tempGroupId);
            RelativeLayout.LayoutParams groupLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (groupId == 0) {
                groupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                // categoryId holds the last category id laid out so far, so the header sits under
                // the previous group's grid.
                groupLayoutParams.addRule(RelativeLayout.BELOW, categoryId);
            }
            groupLayout.setLayoutParams(groupLayoutParams);
            this.contentLayout.addView(groupLayout);

            final RealmResults<Category> categories = realm.where(Category.class).equalTo("groupId", catGroup.realmGet$id()).sort("name", Sort.ASCENDING).findAll();
            int categoryIndex = 0;
            for (final Category category : categories) {
                CategoryLayout catLayout = new CategoryLayout(this, category);
                // Categories already stored as selected start highlighted and in the working set,
                // which keeps the later flag inversion in step.
                if (category.realmGet$selected()) {
                    catLayout.toggleSelected();
                    selectedCategories.add(category);
                }
                RelativeLayout.LayoutParams categoryLayoutParams = new RelativeLayout.LayoutParams(Helper.GetDPForResource(R.dimen.dp130), Helper.GetDPForResource(R.dimen.dp115));
                int nextIndex = categoryIndex + 1;
                catLayout.setId(nextIndex + relativeOffset);
                categoryId = catLayout.getId();
                // Three categories per row
                int column = categoryIndex % 3;
                // Example: index 7 gives column 1 and row 2.
                int row = (int) Math.floor(categoryIndex / 3.0);
                categoryLayoutParams.setMargins(margin, margin, 0, 0);
                if (column == 0) {
                    categoryLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    // Category k has id k+1+offset, so k+offset is the one just before it. Index 4
                    // in group 1 goes right of 1004.
                    categoryLayoutParams.addRule(RelativeLayout.RIGHT_OF, categoryIndex + relativeOffset);
                }
                if (row == 0) {
                    categoryLayoutParams.addRule(RelativeLayout.BELOW, groupLayout.getId());
                } else {
                    // The view above index k is index k-3, whose id is k-2+offset; for example,
                    // index 5 in group 2 (id 2006) sits below 2003, which is index 2.
                    categoryLayoutParams.addRule(RelativeLayout.BELOW, (categoryIndex - 2) + relativeOffset);
                }
                catLayout.setLayoutParams(categoryLayoutParams);
                this.contentLayout.addView(catLayout);
                categoryIndex = nextIndex;
            }
            groupId = tempGroupId;
        }
        realm.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_categories, container, false);
        contentLayout = (RelativeLayout) view.findViewById(R.id.area_content);

        // Read before createView runs, though only the buttons and the pop logic use it.
        this.isSingle = getArguments().getBoolean(SINGLE_KEY);

        createView();

        ImageButton nextButton = (ImageButton) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextButtonPressed();
            }
        });

        ImageButton prevButton = (ImageButton) view.findViewById(R.id.prev_button);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                prevButtonPressed();
            }
        });

        // Back shows only in first-run mode, where prevButtonPressed pops one screen while
        // nextButtonPressed pops two.
        if (isSingle) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks arrive on a child view inside a CategoryLayout, so casting the parent recovers
        // the category; a view with any other parent would throw ClassCastException.
        CategoryLayout categoryLayout = (CategoryLayout) view.getParent();
        categoryButtonPressed(categoryLayout);
    }
}
