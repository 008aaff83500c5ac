/*
 * Lets the user pick one or more areas from a three-column grid of tiles and stores the choice on
 * the current tab in Realm. Before the user's first choice, while data is still being fetched or
 * written, it shows a loading screen and checks every 750 ms. It builds the grid only once both
 * flags clear. Areas already on the current tab are preselected through the same toggle used for
 * taps, so selectedAreas always matches the tiles shown as selected. The next button saves the
 * choice and then either returns or moves on to category selection.
 */
package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.managers.AreaManager;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.managers.LoadingManager;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.models.Area;
import com.lorroto.whapp.models.Tab;
import com.lorroto.whapp.navigation.AreaLayout;

import io.realm.Realm;

import java.util.ArrayList;

public class SelectAreasFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key; when true, saving pops back instead of continuing to the category screen.
     */
    public static String SINGLE_KEY = "kSingleKey";
    private RelativeLayout contentLayout;
    private boolean isSingle;
    /**
     * Kept in step with the tile toggles, and rebuilt from the current tab every time the grid is
     * built.
     */
    private ArrayList<Area> selectedAreas = new ArrayList<>();
    /**
     * Created only when the loading check has to repeat.
     */
    private Handler mHandler;

    public void nextButtonPressed() {
        Log.d(logTag, "Next button");

        // An empty selection shows an alert and saves nothing.
        if (selectedAreas.size() == 0) {
            // Show error
            Helper.ShowAlert("Vælg område", "Du skal vælge minimum ét område!");
        } else {
            // Add areas to current tab
            Tab currentTab = TabManager.getInstance().currentTab;
            Tab allTab = TabManager.getInstance().getAllTab();

            Realm realm = Realm.getDefaultInstance();
            // Both tabs are changed inside one transaction, so they are committed together.
            realm.beginTransaction();

            // The current tab's areas are replaced, not merged, and end up in the order held by
            // selectedAreas: preselected areas in area order, then taps.
            currentTab.realmGet$selectedAreas().clear();
            for (Area area : selectedAreas) {
                currentTab.realmGet$selectedAreas().add(area);

                // Until the first choice has been made, each picked area is also added to the all
                // tab, once.
                if (!Helper.HasMadeFirstChoice() && !allTab.realmGet$selectedAreas().contains(area)) {
                    allTab.realmGet$selectedAreas().add(area);
                }
            }

            realm.commitTransaction();
            realm.close();

            // Continue
            if (isSingle) {
                // In single mode the screen returns to where it was opened from.
                thisActivity.popFragment();
            } else {
                Bundle args = new Bundle();
                // SINGLE_KEY false keeps the category screen in the same multi-step flow.
                args.putBoolean(SelectCategoriesFragment.SINGLE_KEY, false);

                SelectCategoriesFragment fragment = new SelectCategoriesFragment();
                fragment.setArguments(args);
                thisActivity.pushFragment(fragment);
            }
        }
    }

    public void areaButtonPressed(AreaLayout areaLayout) {
        Log.d(logTag, "Area: " + areaLayout.area.realmGet$name());

        // Toggle selection
        areaLayout.toggleSelected();

        // The tile flips its own state first, and the list follows that new state, so repeated
        // taps add and remove in turn.
        if (areaLayout.isSelected) {
            selectedAreas.add(areaLayout.area);
        } else {
            selectedAreas.remove(areaLayout.area);
        }

        Log.d(logTag, "Count in selected list: " + selectedAreas.size());
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Clicks arrive from a child view, so the tile is its parent.
        AreaLayout areaLayout = (AreaLayout) v.getParent();
        areaButtonPressed(areaLayout);
    }

    public void createView() {
        // Create views
        int padding = Helper.GetDimen(R.dimen.dp5);

        int paddingX = padding;
        int paddingY = padding;

        int count = 0;
        // Rebuilt from the tab below, also when the view is created again after a return.
        selectedAreas.clear();

        for (Area area : AreaManager.getInstance().getAreas()) {
            // Create view
            // Add view to position based on preference of coloums
            // Add to content view
            AreaLayout areaLayout = new AreaLayout(this, area);

            // Check if the user already have added the area (Old selections)
            if (TabManager.getInstance().currentTab.realmGet$selectedAreas().contains(area)) {
                this.areaButtonPressed(areaLayout);
            }

            // Every tile is a fixed square, 130 dp on each side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) thisActivity.getResources().getDimension(R.dimen.dp130), (int) thisActivity.getResources().getDimension(R.dimen.dp130));

            // View ids run from 1, and count always holds the previous tile's id, so the rules
            // below can refer to neighbours by id.
            int currentId = count + 1;
            areaLayout.setId(currentId);

            // For example, count 4 gives column 1 and row 1. That tile, id 5, goes right of id 4
            // (its left neighbour) and below id 2, which is count 4 minus 2 and sits directly
            // above it.
            int column = count % 3;
            int row = (int) Math.floor((double) count / 3);

            // Set padding
            params.setMargins(paddingX, paddingY, 0, 0);

            if (column == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, count);
            }

            if (row == 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.BELOW, count - 2);
            }

            areaLayout.setLayoutParams(params);

            contentLayout.addView(areaLayout);

            // Equal to count plus 1, and it becomes the id the next tile refers to.
            count = currentId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View result = inflater.inflate(R.layout.fragment_select_areas, container, false);
        contentLayout = (RelativeLayout) result.findViewById(R.id.area_content);

        // Check if single
        isSingle = getArguments().getBoolean(SINGLE_KEY, false);
        Log.d(logTag, "isSingle: " + isSingle);

        // Check if loading is showing
        if (!Helper.HasMadeFirstChoice() && (DataManager.getInstance().isFetchingData || DataManager.getInstance().isWritingEvents)) {
            LoadingManager.getInstance().showLoading();

            mHandler = new Handler();
            startRepeatingTask();
        } else {
            createView();
        }

        ImageButton nextButton = (ImageButton) result.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextButtonPressed();
            }
        });

        if (isSingle) {
            // The button image differs between single mode and the multi-step flow.
            nextButton.setBackgroundResource(R.drawable.a_gem_button);
        } else {
            nextButton.setBackgroundResource(R.drawable.a_next_button);
        }

        return result;
    }

    /**
     * While busy, it reposts itself every 750 ms and shows either the download message or the
     * write progress as counter over total. Once both flags clear, it hides loading, stops and
     * builds the grid.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (!DataManager.getInstance().isFetchingData && !DataManager.getInstance().isWritingEvents) {
                LoadingManager.getInstance().hideLoading();
                stopRepeatingTask();

                createView();
            } else {
                // Check every 750 ms
                mHandler.postDelayed(mStatusChecker, 750);

                String loadingText;
                if (DataManager.getInstance().isFetchingData) {
                    loadingText = "Downloader informationer...";
                } else {
                    loadingText = "Henter events..." + DataManager.getInstance().writeCounter + "/" + DataManager.getInstance().lastEventCount;
                }

                LoadingManager.getInstance().loadingSubText.setText(loadingText);
            }
        }
    };

    void startRepeatingTask() {
        // The first check runs at once, on the calling thread.
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Removes any pending repost so the check stops.
        mHandler.removeCallbacks(mStatusChecker);
    }

}
