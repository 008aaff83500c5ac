/*
 * Runs a search on the trimmed text on every change, without the fragment's 700 ms debounce, and
 * first drops any pending search-string log.
 */
package com.lorroto.whapp.navigation.fragments;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    /**
     * The fragment's handler, runnable, edit text and search method are used directly.
     */
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancel the pending search log and search right away
        fragment.handler.removeCallbacks(fragment.runnable);
        fragment.search(fragment.searchEditText.getText().toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
