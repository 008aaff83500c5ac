/*
 * Renders views to bitmaps and, for a horizontal overlay of event or place cards, works out from
 * the scroll offset which cards are in view. Both check methods share the same arithmetic. The
 * card width from AppConstants.overlayItemWidth splits the offset into a first card index and a
 * pixel offset inside that card, and this decides whether the first card and its right-hand
 * neighbour count as shown. For each shown card they look up the Realm record by the id in the
 * card's tag, call isViewed with the overlay source and start image loads once per view. Each call
 * opens the default Realm and closes it before every return.
 */
package com.lorroto.whapp.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Event;
import com.lorroto.whapp.models.LogEventView;
import com.lorroto.whapp.models.LogPlaceView;
import com.lorroto.whapp.models.Place;
import com.lorroto.whapp.navigation.MyHorizontalScrollView;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

public class ViewHelper {
    public static String logTag = "ViewHelper";

    /**
     * Renders a view offscreen into a new ARGB_8888 bitmap sized to the view's measured width and
     * height. Display metrics come from SettingsManager's mainActivity, so that activity must be
     * set first. A view that measures zero in either dimension makes Bitmap.createBitmap throw.
     */
    public static Bitmap CreateBitmapFromView(View v) {
        DisplayMetrics metrics = new DisplayMetrics();
        SettingsManager.getInstance().mainActivity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Any existing layout params are replaced with wrap-content ones, so the measure pass
        // sizes the view to its content.
        v.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        v.measure(metrics.widthPixels, metrics.heightPixels);

        // Layout uses the full screen bounds, but the canvas below has the measured size, so
        // anything drawn beyond the measured area is clipped from the bitmap.
        v.layout(0, 0, metrics.widthPixels,
                metrics.heightPixels);
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(
                v.getMeasuredWidth(),
                v.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);

        return bitmap;
    }

    public static void CheckPercentageInOverlay(MyHorizontalScrollView scrollView) {
        CheckPercentageInOverlay(scrollView, scrollView.getScrollX());
    }

    /**
     * The first card counts as shown while less than half of it has scrolled off the left. The
     * second card's images load whenever that card exists, but it only counts as shown when its
     * computed offset passes the breaking point. Every card's tag must be an Integer event id,
     * because the tag is unboxed to int.
     */
    public static void CheckPercentageInOverlay(MyHorizontalScrollView scrollView, int scrollViewX) {
        final int overlayItemWidth = Helper.GetDimen(AppConstants.overlayItemWidth);
        final double breakingPoint = overlayItemWidth * 0.5; // 50% of the view

        // The scroll view's first child is the LinearLayout holding the cards in order, so a child
        // index equals a card index.
        LinearLayout parent = (LinearLayout) scrollView.getChildAt(0);
        int parentChildCount = parent.getChildCount();

        Realm realm = Realm.getDefaultInstance(); // Open the realm
        // Integer division already drops the fraction, so Math.floor only widens the result.
        // Example: with a card width of 300 px and an offset of 750 px, the first index is 2 and
        // the in-card offset is 750 - 600 = 150. That is not below the 150 px breaking point, so
        // the first card is not counted.
        int firstIndexInView = (int) Math.floor(scrollViewX / overlayItemWidth);
        int firstIndexXCor = scrollViewX - firstIndexInView * overlayItemWidth;
        boolean firstIndexBelowThreshold = firstIndexXCor < breakingPoint;

        int secondIndexInView = firstIndexInView + 1;
        // The neighbour's offset is the dp411 dimension minus one card width plus the first card's
        // offset. If dp411 were 1000 px in the example above, this gives 700 + 150 = 850, which
        // passes the 150 px breaking point.
        int secondIndexXCor = (Helper.GetDimen(R.dimen.dp411) - overlayItemWidth) + firstIndexXCor;
        boolean secondIndexBelowThreshold = secondIndexXCor > breakingPoint;

        if (firstIndexBelowThreshold) {
            View firstCardInViewGroup = parent.getChildAt(firstIndexInView);
            // A missing child means the index points past the last card. Realm instances are
            // reference counted per thread, so the Realm is closed before this early return to
            // keep that count balanced.
            if (firstCardInViewGroup == null) {
                Log.d(logTag, "View does not exist.. probably because we're deselecting marker and this function is triggered when scroll full left");
                realm.close();
                return;
            }
            int eventId = (int) firstCardInViewGroup.getTag();

            Event firstCardEvent = realm.where(Event.class)
                                        .equalTo("id", eventId)
                                        .findFirst();
            // A card whose record is gone from Realm ends the whole check, and the second card is
            // not looked at.
            if (firstCardEvent == null) {
                Log.d(logTag, "MAYDAY - EVENT DOES NOT EXIST");
                realm.close();
                return;
            }
            firstCardEvent.isViewed(LogEventView.VIEW_FROM_OVERLAY);

            ImageView event_cover_view = firstCardInViewGroup.findViewById(R.id.event_cover_view);
                // A non-null tag on the image view marks that a cover load was already started for
                // this card, so scrolling back and forth does not request it again. The tag is set
                // even when the event has no cover source.
                if(event_cover_view.getTag() == null) {
                    event_cover_view.setTag(1);
                    if(!TextUtils.isEmpty(firstCardEvent.realmGet$cover_source())) {
                        // Picasso resizes the cover to the dp178 by dp100 dimensions and
                        // center-crops it to those bounds.
                        Picasso.get().load(firstCardEvent.realmGet$cover_source()).resize(Helper.GetDimen(R.dimen.dp178),Helper.GetDimen(R.dimen.dp100)).centerCrop().into(event_cover_view);
                    }
                }

            ImageView shine = firstCardInViewGroup.findViewById(R.id.event_overlay_shine);
            // Only customer events get the animated shine. The visibility check makes Glide start
            // the R.raw.shine animation once per card view, and bringToFront draws it above its
            // sibling views.
            if(firstCardEvent.isFromCustomer() && shine.getVisibility() != View.VISIBLE){
                shine.setVisibility(View.VISIBLE);
                shine.bringToFront();
                Glide.with(MyApplication.getInstance().getApplicationContext()).load(R.raw.shine).into(shine);
            }
        }

        // The neighbour is handled only when the container has a child at that index, so nothing
        // more happens when the last card is first in view.
        if (parentChildCount > secondIndexInView) {
            View secondCardInViewGroup = parent.getChildAt(secondIndexInView);
            if (secondCardInViewGroup == null) {
                Log.d(logTag, "View does not exist.. probably because we're deselecting marker and this function is triggered when scroll full left");
                realm.close();
                return;
            }
            int eventId = (int) secondCardInViewGroup.getTag();
            Event secondCardEvent = realm.where(Event.class)
                                         .equalTo("id", eventId)
                                         .findFirst();
                // The neighbour's cover loads before the threshold test and regardless of it, so
                // the image can be ready as the card slides in. A null record still sets the tag,
                // so no load is made for this view afterwards.
                ImageView event_cover_view = secondCardInViewGroup.findViewById(R.id.event_cover_view);
                if(event_cover_view.getTag() == null) {
                    event_cover_view.setTag(1);
                    if(secondCardEvent != null && !TextUtils.isEmpty(secondCardEvent.realmGet$cover_source())) {
                        Picasso.get().load(secondCardEvent.realmGet$cover_source()).resize(Helper.GetDimen(R.dimen.dp178),Helper.GetDimen(R.dimen.dp100)).centerCrop().into(event_cover_view);
                    }
                }


            // A missing record stops the method only once the neighbour is judged shown; the cover
            // step above already allows null.
            if (secondIndexBelowThreshold) {
                if (secondCardEvent == null) {
                    Log.d(logTag, "MAYDAY - EVENT DOES NOT EXIST");
                    realm.close();
                    return;
                }
                secondCardEvent.isViewed(LogEventView.VIEW_FROM_OVERLAY);

                ImageView shine2 = secondCardInViewGroup.findViewById(R.id.event_overlay_shine);
                if(secondCardEvent.isFromCustomer() && shine2.getVisibility() != View.VISIBLE){
                    shine2.setVisibility(View.VISIBLE);
                    shine2.bringToFront();
                    Glide.with(MyApplication.getInstance().getApplicationContext()).load(R.raw.shine).into(shine2);
                }
            }
        }

        realm.close(); // Always close for memory leak
    }

    public static void CheckPlacePercentageInOverlay(MyHorizontalScrollView scrollView) {
        CheckPlacePercentageInOverlay(scrollView, scrollView.getScrollX());
    }

    /**
     * Mirrors the event check, but for Place records: the index arithmetic, tag lookup and early
     * returns are the same. Each handled card also gets its dp40 square profile picture, and no
     * shine animation is used. Card tags must hold Integer place ids.
     */
    public static void CheckPlacePercentageInOverlay(MyHorizontalScrollView scrollView, int scrollViewX) {
        final int overlayItemWidth = Helper.GetDimen(AppConstants.overlayItemWidth);
        final double breakingPoint = overlayItemWidth * 0.5; // 50% of the view

        LinearLayout parent = (LinearLayout) scrollView.getChildAt(0);
        int parentChildCount = parent.getChildCount();

        Realm realm = Realm.getDefaultInstance(); // Open the realm
        int firstIndexInView = (int) Math.floor(scrollViewX / overlayItemWidth);
        int firstIndexXCor = scrollViewX - firstIndexInView * overlayItemWidth;
        boolean firstIndexBelowThreshold = firstIndexXCor < breakingPoint;

        int secondIndexInView = firstIndexInView + 1;
        int secondIndexXCor = (Helper.GetDimen(R.dimen.dp411) - overlayItemWidth) + firstIndexXCor;
        boolean secondIndexBelowThreshold = secondIndexXCor > breakingPoint;

        if (firstIndexBelowThreshold) {
            View firstCardInViewGroup = parent.getChildAt(firstIndexInView);
            if (firstCardInViewGroup == null) {
                Log.d(logTag, "View does not exist.. probably because we're deselecting marker and this function is triggered when scroll full left");
                realm.close();
                return;
            }
            int placeId = (int) firstCardInViewGroup.getTag();

            Place firstCardPlace = realm.where(Place.class)
                    .equalTo("id", placeId)
                    .findFirst();
            if (firstCardPlace == null) {
                Log.d(logTag, "MAYDAY - EVENT DOES NOT EXIST");
                realm.close();
                return;
            }
            firstCardPlace.isViewed(LogPlaceView.VIEW_FROM_OVERLAY);

            ImageView place_cover_view = firstCardInViewGroup.findViewById(R.id.place_cover_view);
            // The cover and profile images keep separate tag markers, so each is requested at most
            // once per view, independently of the other.
            if(place_cover_view.getTag() == null) {
                place_cover_view.setTag(1);
                if(!TextUtils.isEmpty(firstCardPlace.realmGet$coverSource())) {
                    Picasso.get().load(firstCardPlace.realmGet$coverSource()).resize(Helper.GetDimen(R.dimen.dp178),Helper.GetDimen(R.dimen.dp100)).centerCrop().into(place_cover_view);
                }
            }
            ImageView place_profile_view = firstCardInViewGroup.findViewById(R.id.place_profile_view);
            if(place_profile_view.getTag() == null) {
                place_profile_view.setTag(1);
                if (!TextUtils.isEmpty(firstCardPlace.realmGet$pictureSource())) {
                    Picasso.get().load(firstCardPlace.realmGet$pictureSource()).resize(Helper.GetDimen(R.dimen.dp40), Helper.GetDimen(R.dimen.dp40)).centerCrop().into(place_profile_view);
                }
            }
        }

        if (parentChildCount > secondIndexInView) {
            View secondCardInViewGroup = parent.getChildAt(secondIndexInView);
            if (secondCardInViewGroup == null) {
                Log.d(logTag, "View does not exist.. probably because we're deselecting marker and this function is triggered when scroll full left");
                realm.close();
                return;
            }
            int placeId = (int) secondCardInViewGroup.getTag();
            Place secondCardPlace = realm.where(Place.class)
                    .equalTo("id", placeId)
                    .findFirst();
            // As in the event variant, the neighbour's images load whether or not it passes the
            // threshold; only the isViewed call waits for it.
            ImageView place_cover_view = secondCardInViewGroup.findViewById(R.id.place_cover_view);
            if(place_cover_view.getTag() == null) {
                place_cover_view.setTag(1);
                if(secondCardPlace != null && !TextUtils.isEmpty(secondCardPlace.realmGet$coverSource())) {
                    Picasso.get().load(secondCardPlace.realmGet$coverSource()).resize(Helper.GetDimen(R.dimen.dp178),Helper.GetDimen(R.dimen.dp100)).centerCrop().into(place_cover_view);
                }
            }
            ImageView place_profile_view = secondCardInViewGroup.findViewById(R.id.place_profile_view);
            if(place_profile_view.getTag() == null) {
                place_profile_view.setTag(1);
                if (secondCardPlace != null && !TextUtils.isEmpty(secondCardPlace.realmGet$pictureSource())) {
                    Picasso.get().load(secondCardPlace.realmGet$pictureSource()).resize(Helper.GetDimen(R.dimen.dp40), Helper.GetDimen(R.dimen.dp40)).centerCrop().into(place_profile_view);
                }
            }

            if (secondIndexBelowThreshold) {
                if (secondCardPlace == null) {
                    Log.d(logTag, "MAYDAY - EVENT DOES NOT EXIST");
                    realm.close();
                    return;
                }
                secondCardPlace.isViewed(LogPlaceView.VIEW_FROM_OVERLAY);
            }
        }

        realm.close(); // Always close for memory leak
    }
    
}
