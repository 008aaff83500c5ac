// Stand-in for the Facebook SDK's ShareDialog, written from the app's caller (ShareButtonListener).
// show(content) starts Intent.ACTION_SEND ("text/plain") from the activity: EXTRA_TEXT is the link
// (content URL), EXTRA_SUBJECT the title, and EXTRA_DESCRIPTION below the description.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final String EXTRA_DESCRIPTION = "com.facebook.standin.extra.DESCRIPTION";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle())
                .putExtra(EXTRA_DESCRIPTION, content.getContentDescription());
        if (content.getContentUrl() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        }
        activity.startActivity(intent);
    }
}
