/*
 * Shows and hides the loading overlay of the main activity held by SettingsManager, through one
 * lazily created instance.
 */
package com.lorroto.whapp.managers;

import android.os.Handler;
import android.view.View;

import com.lorroto.whapp.R;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.WhappText;

public class LoadingManager {

    private static LoadingManager _instance;

    public static LoadingManager getInstance() {
        if (_instance == null) {
            _instance = new LoadingManager();
        }
        return  _instance;
    }

    private LoadingManager() {}

    /**
     * The three handlers are created with the instance, so they are bound to the looper of the
     * thread that first calls getInstance. hideLoading clears whatever is queued on them.
     */
    private Handler handler1 = new Handler(), handler2 = new Handler(), handler3 = new Handler();

    public WhappText loadingSubText;

    public void showLoading() {
        MainActivity main = SettingsManager.getInstance().mainActivity;
        main.loadingLayout.setVisibility(View.VISIBLE);
        // bringToFront puts the overlay above its sibling views so it covers the content.
        main.loadingLayout.bringToFront();

        // The subtext view is looked up once and cached. Later calls reuse it and only reset its
        // text to empty.
        if (loadingSubText == null) {
            loadingSubText = (WhappText) main.findViewById(R.id.loading_subtext);
        }

        loadingSubText.setText("");
    }

    public void hideLoading() {
        handler1.removeCallbacksAndMessages(null);
        handler2.removeCallbacksAndMessages(null);
        handler3.removeCallbacksAndMessages(null);

        MainActivity main = SettingsManager.getInstance().mainActivity;
        main.loadingLayout.setVisibility(View.INVISIBLE);
    }
}
