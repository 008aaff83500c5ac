/*
 * Renders map marker icons by inflating a small layout, setting an icon drawable and, for
 * clusters, the item count, then drawing that view into a bitmap wrapped as a BitmapDescriptor.
 * The three public builders differ only in layout, drawable pair and text. All three end in
 * CreateDrawableFromView, which the item classes also call directly. Each call inflates and draws
 * a fresh view, so nothing is cached here.
 */
package com.lorroto.whapp.map_stuff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.maps.android.clustering.Cluster;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Place;

public class ClusterHelper {
    /**
     * Uses the highlighted drawable when isSelected is true and shows cluster.getSize() as text,
     * so a cluster of 7 events draws "7" over the events cluster icon.
     */
    public static BitmapDescriptor GetEventClusterIconBitmapDescriptor(Cluster<EventClusterItem> cluster,
                                                                       boolean isSelected){
        int iconResource = isSelected ? R.drawable.map_icon_cluster_events_hl_50x50: R.drawable.map_icon_cluster_events_50x50;
        Context context = MyApplication.getInstance().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's XML layout params are not applied;
        // CreateDrawableFromView sets wrap-content params to make up for this.
        View clusterView = inflater.inflate(R.layout.view_map_event_cluster, null);
        ImageView iconImageView = (ImageView) clusterView.findViewById(R.id.cluster_image_view);
        iconImageView.setImageResource(iconResource);
        TextView numberTextView = (TextView) clusterView.findViewById(R.id.number_text_view);
        numberTextView.setText(cluster.getSize()+ "");
        Bitmap bitmap = CreateDrawableFromView(clusterView);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Same steps as the event builder but with the places cluster layout and drawables;
     * PlaceIconRenderer calls it for groups of two or more places.
     */
    public static BitmapDescriptor GetPlaceClusterIconBitmapDescriptor(Cluster<PlaceClusterItem> cluster,
                                                                       boolean isSelected){
        int iconResource = isSelected ? R.drawable.map_icon_cluster_places_hl_50x50: R.drawable.map_icon_cluster_places_50x50;
        Context context = MyApplication.getInstance().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View clusterView = inflater.inflate(R.layout.view_map_places_cluster, null);
        ImageView iconImageView = (ImageView) clusterView.findViewById(R.id.cluster_image_view);
        iconImageView.setImageResource(iconResource);
        TextView numberTextView = (TextView) clusterView.findViewById(R.id.number_text_view);
        numberTextView.setText(cluster.getSize()+ "");
        Bitmap bitmap = CreateDrawableFromView(clusterView);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Builds the icon for a single customer place from its own layout, choosing the highlighted or
     * plain place drawable; no count text is set.
     */
    public static BitmapDescriptor GetPlaceCustomerBitmapDescriptor(Place place,
                                                                       boolean isSelected){
        int iconResource = isSelected ? R.drawable.map_icon_place_hl_50x50: R.drawable.map_icon_place_50x50;
        Context context = MyApplication.getInstance().getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View clusterView = inflater.inflate(R.layout.view_map_place_customer, null);
        ImageView iconImageView = (ImageView) clusterView.findViewById(R.id.map_place_icon);
        iconImageView.setImageResource(iconResource);

        if(!TextUtils.isEmpty(place.realmGet$pictureSource())){
            ImageView profileImageView = (ImageView) clusterView.findViewById(R.id.map_place_customer_profile);
        }
        Bitmap bitmap = CreateDrawableFromView(clusterView);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Draws a view that is not attached to any window into a bitmap. It measures and lays out the
     * view against the main activity's display size, then draws it into a new bitmap sized to its
     * measured width and height. It needs SettingsManager's mainActivity to be set.
     */
    public static Bitmap CreateDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        SettingsManager.getInstance().mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Gives the detached root a wrap-content size so that measuring follows its content rather
        // than filling the screen.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        // ARGB_8888 keeps the transparent pixels around the icon shape; the size comes from the
        // measure pass, not from the layout call before it.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Drawing onto a canvas backed by the bitmap copies the view's pixels into it;
        // BitmapDescriptorFactory then wraps the returned bitmap.
        view.draw(canvas);

        return bitmap;
    }

}
