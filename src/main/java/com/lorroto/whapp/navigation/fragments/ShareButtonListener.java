/*
 * Handles the share button of an EventDetailFragment. On each tap it logs a share attempt for the
 * event, initializes the Facebook SDK with the hosting activity, and opens a share dialog for a
 * link built from the event's Facebook id.
 */
package com.lorroto.whapp.navigation.fragments;

import android.net.Uri;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.lorroto.whapp.models.LogFacebookShare;

class ShareButtonListener implements View.OnClickListener {
    final EventDetailFragment fragment;
    ShareButtonListener(EventDetailFragment fr) {
        fragment = fr;
    }

    @Override
    public void onClick(View v) {
        // Logged as NOT_COMPLETED before the dialog opens, whatever the user then does in it.
        fragment.event.logFacebookShare(LogFacebookShare.NOT_COMPLETED);
        FacebookSdk.sdkInitialize(fragment.thisActivity);
        ShareDialog shareDialog = new ShareDialog(fragment.thisActivity);
        // facebook_id is only filled by the detail load, so sharing before that completes uses
        // whatever the field held before.
        ShareLinkContent content = new ShareLinkContent.Builder()
            .setContentTitle(fragment.event.realmGet$name())
            .setContentDescription(fragment.event.realmGet$trimmed_description())
            .setContentUrl(Uri.parse("https://facebook.com/" + fragment.event.realmGet$facebook_id()))
            .build();
        shareDialog.show(content);
    }
}
