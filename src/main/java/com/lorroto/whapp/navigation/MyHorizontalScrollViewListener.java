/*
 * Callback receiving a MyHorizontalScrollView's new and previous scroll offsets.
 */
package com.lorroto.whapp.navigation;

public interface MyHorizontalScrollViewListener {

    void onScrollChanged(MyHorizontalScrollView horizontalScrollView, int x, int y, int oldx, int oldy);

}
