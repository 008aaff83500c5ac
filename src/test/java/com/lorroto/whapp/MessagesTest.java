package com.lorroto.whapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.models.LogMessageDetailView;
import com.lorroto.whapp.models.LogMessageView;
import com.lorroto.whapp.models.Message;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.MessageDetailFragment;
import com.lorroto.whapp.navigation.fragments.MessagesFragment;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: messages and vouchers, from the menu's vouchers button. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private MainActivity activity;

    private ListView openMessages() {
        Helper.SetHasSeenIntro();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loopers.settle();
        activity.findViewById(R.id.vouchers_button).performClick();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MessagesFragment);
        return activity.findViewById(R.id.messages_list);
    }

    private MessageDetailFragment openRow(int position) {
        ListView list = openMessages();
        list.performItemClick(null, position, position);
        Loopers.settle();
        return (MessageDetailFragment) activity.fragments.peek();
    }

    private Map<String, String> lastRequest(String function) {
        List<Map<String, String>> requests = TestMyApplication.backend.requests;
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (function.equals(requests.get(i).get("function"))) return requests.get(i);
        }
        throw new AssertionError("no " + function);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheBackendsMessagesAndAnEmptyListTheNoResultsText() throws Exception {
        ListView list = openMessages();
        Map<String, String> sent = lastRequest("GetMessages");
        assertEquals("0", sent.get("offset"));
        assertEquals("1000", sent.get("limit"));
        assertEquals("0.0", sent.get("user_lat"));
        assertEquals("" + Consumer.GetConsumerId(), sent.get("consumer_id"));
        assertEquals(6, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("2 for 1 på koncertbilletter", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Strandvejen 12, 8400 Ebeltoft", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString().contains(" - "));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(LogMessageView.class).equalTo("messageId", 1).findAll().size());
        realm.close();

        Field field = TestMyApplication.backend.getClass().getDeclaredField("messages");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Object> messages = (List<Object>) field.get(TestMyApplication.backend);
        List<Object> kept = new ArrayList<>(messages);
        messages.clear();
        try {
            activity.onBackPressed();
            Loopers.settle();
            activity.findViewById(R.id.vouchers_button).performClick();
            Loopers.settle();
        } finally {
            messages.addAll(kept);
        }
        assertEquals(0, ((ListView) activity.findViewById(R.id.messages_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void voucherDetailShowsItsSummaryAndConditions() {
        MessageDetailFragment detail = openRow(0);
        assertEquals("2 for 1 på koncertbilletter", text(R.id.name_text));
        assertEquals("Værdi: 150 kr", text(R.id.summary_text));
        assertEquals("Tag en ven med gratis til Havnescenens koncerter.\n\nBETINGELSER:\nGælder hverdage. Vis koden ved indgangen.",
                text(R.id.description_text));
        assertTrue(text(R.id.addr_text).endsWith("\nStrandvejen 12, 8400 Ebeltoft"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_edit_text).getVisibility());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(LogMessageDetailView.class).equalTo("messageId", detail.message.realmGet$id()).findAll().size());
        realm.close();
    }

    @Test
    public void aWrongCodeShowsTheBackendsErrorAndTheRightCodeResolvesAndGoesBack() {
        openRow(0);
        activity.findViewById(R.id.resolve_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_view).getVisibility());
        View resolve = activity.findViewById(R.id.code_view_resolve_button);
        EditText code = activity.findViewById(R.id.code_edit_text);

        code.setText("0000");
        resolve.performClick();
        Loopers.settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Forkert kode", shadowOf(alert).getTitle().toString());
        assertEquals("Koden er forkert. Prøv igen.", shadowOf(alert).getMessage().toString());
        assertTrue(resolve.isEnabled() && activity.findViewById(R.id.code_view_prev_button).isEnabled());
        assertTrue(activity.fragments.peek() instanceof MessageDetailFragment);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        int resolved = TestMyApplication.backend.resolvedVouchers.size();
        code.setText(" 1234 ");
        resolve.performClick();
        Loopers.settle();
        Map<String, String> sent = lastRequest("ResolveVoucher");
        assertEquals("1234", sent.get("code"));
        assertEquals("1", sent.get("message_id"));
        assertEquals(resolved + 1, TestMyApplication.backend.resolvedVouchers.size());
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tillykke!", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MessagesFragment);
    }

    @Test
    public void aMessageWithoutCustomerOpens() {
        MessageDetailFragment detail = openRow(5);
        Message message = detail.message;
        assertEquals(6, message.realmGet$id());
        assertEquals("Nyt fra byen", text(R.id.name_text));
        assertEquals("En hilsen til alle brugere.", text(R.id.description_text));
    }
}
