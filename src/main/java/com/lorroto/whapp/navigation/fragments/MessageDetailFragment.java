/*
 * Shows one message in detail and lets the user redeem it as a voucher. The caller must set the
 * public message field and supply arguments before the view is created, because onCreateView reads
 * both without null checks. The view fills in the cover image, title, date, address, value and
 * description with terms. It also wires a hidden code panel: the resolve button shows it, the
 * cancel button hides it, and its confirm button sends ResolveVoucher with the consumer id,
 * message id and entered code. On success an alert's callback hides the panel and pops this
 * fragment; on failure the panel's buttons are enabled again.
 */
package com.lorroto.whapp.navigation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorroto.whapp.R;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.ICallback;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.Message;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MessageDetailFragment extends BaseFragment {

    /**
     * Must be assigned before onCreateView, which dereferences it at once.
     */
    public Message message;

    RelativeLayout codeView;
    EditText codeEditText;
    public TextView descText;

    public ImageButton resolveButton; // open codeview button
    ImageButton codeViewResolveButton; // check code button
    ImageButton cancelButton; // hide codeview button


    public MessageDetailFragment() {
        titleResource = R.drawable.navbaricon_tilbud_140x44;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_message_detail, container, false);

        // update is_detail_viewed on consumer
        int viewType = getArguments().getInt("view_type", 0);
        // A missing view_type reads as 0 and skips the update; for example view_type 2 calls
        // message.isDetailViewed(2).
        if (viewType > 0)
            message.isDetailViewed(viewType);


        codeView = (RelativeLayout)rootView.findViewById(R.id.code_view);
        codeEditText = (EditText)rootView.findViewById(R.id.code_edit_text);


        // The code field is shown only for messages that need a code; for the rest the confirm
        // handler sends an empty code.
        if (message.hasCode()) {
            codeEditText.setVisibility(View.VISIBLE);
        }


        ImageView coverView = (ImageView) rootView.findViewById(R.id.message_detail_cover);
        // An empty image string skips loading, so the cover keeps whatever the layout gives it.
        if (message.realmGet$image().length() > 0)
            Picasso.get().load(message.realmGet$image())
                .resize(Helper.GetDimen(R.dimen.dp374), Helper.GetDimen(R.dimen.dp210))
                .centerCrop()
                .into(coverView);

        ((TextView)rootView.findViewById(R.id.name_text)).setText(message.realmGet$title());
        ((TextView)rootView.findViewById(R.id.date_text)).setText(message.getDateText());
        ((TextView)rootView.findViewById(R.id.addr_text)).setText(message.getCityAndLocation() + "\n" +
            message.getAddrText(false)
        );

        // The value line is set only for vouchers; for other messages summary_text keeps its
        // layout content.
        if (message.isVoucher()) {
            ((TextView)rootView.findViewById(R.id.summary_text)).setText("Værdi: " + message.getSummary());
        }

        descText = (TextView)rootView.findViewById(R.id.description_text);
        String descStr = message.realmGet$desc();

        // footer
        if (message.isVoucher() && message.realmGet$footer().length() > 0) {
            // Example: desc "A" with footer "B" gives "A\n\nBETINGELSER:\nB"; non-vouchers and
            // vouchers with an empty footer show only desc.
            descStr += "\n\nBETINGELSER:\n" + message.realmGet$footer();
        }

        descText.setText(descStr);


        resolveButton = (ImageButton)rootView.findViewById(R.id.resolve_button);
        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only reveals the panel; no request is made until its confirm button is
                // pressed.
                codeView.setVisibility(View.VISIBLE);
            }
        });



        codeViewResolveButton = (ImageButton)rootView.findViewById(R.id.code_view_resolve_button);
        codeViewResolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both panel buttons are disabled while the request runs, which blocks a second
                // submission and closing the panel mid-request.
                codeViewResolveButton.setEnabled(false);
                cancelButton.setEnabled(false);

                // api call to backend to resolve the voucher
                BackendTask backendTask = new BackendTask(false,
                        new BackendTask.TaskListener() {
                            @Override public void onFinished(APIResult result) {

                                // The alert's callback, not this handler, hides the panel and pops
                                // the fragment, so the screen stays until the alert is dismissed.
                                Helper.ShowAlert(thisActivity, "Tillykke!", "Tilbuddet er nu indløst!", new ICallback() {
                                    @Override
                                    public void callback() {
                                        codeView.setVisibility(View.INVISIBLE);
                                        thisActivity.popFragment();
                                    }
                                });

                                // The buttons are re-enabled right after the alert is shown,
                                // before the user dismisses it.
                                codeViewResolveButton.setEnabled(true);
                                cancelButton.setEnabled(true);
                            }
                            // A cancelled task leaves both panel buttons disabled.
                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onFailed(APIResult result) { codeViewResolveButton.setEnabled(true);
                                cancelButton.setEnabled(true); }
                        }
                );

                // get code if present
                String code = "";
                // The entered code is trimmed, so " 1234 " is sent as "1234".
                if (message.hasCode())
                    code = codeEditText.getText().toString().trim();
                // set params
                HashMap<String, Object> params = new HashMap<>();
                params.put("class", "Message");
                params.put("function", "ResolveVoucher");
                // The consumer id is sent as a string, and the message id is sent as returned by
                // the model.
                params.put("consumer_id", ""+Consumer.GetConsumerId());
                params.put("message_id", message.realmGet$id());
                params.put("platform", "Android");
                params.put("code", code);

                backendTask.execute(params);
            }
        });



        cancelButton = (ImageButton)rootView.findViewById(R.id.code_view_prev_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel keeps any text already typed in the code field for the next
                // time it opens.
                codeView.setVisibility(View.INVISIBLE);
            }
        });

        return rootView;
    }

}
