/*
 * Orders search results by their distance field in ascending order, so sorting a list with it puts
 * the nearest result first.
 */
package com.lorroto.whapp.navigation.fragments;

import com.lorroto.whapp.models.SearchResult;

import java.util.Comparator;

class DistanceComparator implements Comparator<SearchResult> {
    final SearchFragment fragment;

    DistanceComparator(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(SearchResult searchResult1, SearchResult searchResult2) {
        // Equal distances give 0, so a stable sort such as Collections.sort keeps such results in
        // their existing order.
        if (searchResult1.distance == searchResult2.distance) {
            return 0;
        } else if (searchResult1.distance > searchResult2.distance) {
            return 1;
        }

        return -1;
    }
}
