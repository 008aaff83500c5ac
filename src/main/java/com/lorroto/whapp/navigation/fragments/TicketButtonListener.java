/*
 * Handles a ticket-button tap for an EventDetailFragment with the same steps as the fragment's own
 * inline listener, except that the consumer id comes from Helper. It reports the press to the
 * backend with a listener that ignores every outcome. It then opens the event's ticket URI through
 * an ACTION_VIEW intent started from the fragment.
 */
package com.lorroto.whapp.navigation.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;

import java.util.HashMap;

class TicketButtonListener implements View.OnClickListener {
    final EventDetailFragment fragment;
    TicketButtonListener(EventDetailFragment fr) {
        fragment = fr;
    }

    @Override
    public void onClick(View v) {
        // Every callback ignores its result.
        BackendTask task = new BackendTask(false, new BackendTask.TaskListener() {
            @Override
            public void onFinished(APIResult result) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailed(APIResult result) {

            }
        });
        // event_id is put in its raw form while consumer_id is converted to a String.
        HashMap params = new HashMap<>();
        params.put("class", "Event");
        params.put("function", "TicketButtonPressed");
        params.put("consumer_id", Helper.GetConsumerId() + "");
        params.put("event_id", fragment.event.realmGet$id());
        params.put("ticket_uri", fragment.event.realmGet$ticket_uri());
        params.put("platform", "Android");
        task.execute(params);

        // Started right after execute, without waiting for the report to finish.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fragment.event.realmGet$ticket_uri()));
        fragment.startActivity(intent);
    }
}
