/*
 * Drives MainActivity under Robolectric from the menu's vouchers button into the messages list and
 * then into one message's detail. It checks what the screens show against the data in
 * TestMyApplication.backend and against the requests the app sent there. openMessages and openRow
 * are the shared entry path: each marks the intro as seen, starts a fresh activity, clicks through
 * and settles the loopers after every click, so the fragment stack has changed before it is
 * checked. Side effects are read in two places: the backend's request list, through last(), and
 * the Realm log tables, through logged(). controller and activity are kept as fields so a test can
 * go back or recreate the activity.
 */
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
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.MenuFragment;
import com.lorroto.whapp.navigation.fragments.MessageDetailFragment;
import com.lorroto.whapp.navigation.fragments.MessagesFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Messages and vouchers, from the menu's vouchers button. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Kept so a test can recreate the activity after it has opened a detail.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Helper.SetHasSeenIntro has to run before setup; without it the activity starts on the intro
     * pages, as NavigationTest shows, rather than at the menu with its vouchers button.
     */
    private ListView openMessages() {
        Helper.SetHasSeenIntro();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Loopers.settle();
        activity.findViewById(R.id.vouchers_button).performClick();
        Loopers.settle();
        // Fails here if the click did not push MessagesFragment, so a later failure points at the
        // list and not at navigation.
        assertTrue(activity.fragments.peek() instanceof MessagesFragment);
        return activity.findViewById(R.id.messages_list);
    }

    /**
     * Builds a new activity through openMessages, so it belongs at the start of a test; it passes
     * no row view and uses the position as the id as well.
     */
    private void openRow(int position) {
        openMessages().performItemClick(null, position, position);
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MessageDetailFragment);
    }

    /**
     * Returns the most recent entry of the backend's request list; with no request sent yet, the
     * index is -1 and get fails.
     */
    private static Map<String, String> last() {
        List<Map<String, String>> requests = TestMyApplication.backend.requests;
        return requests.get(requests.size() - 1);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows of the given Realm log class whose messageId equals messageId, then closes
     * the instance before returning the plain count.
     */
    private static long logged(Class<? extends io.realm.RealmObject> log, int messageId) {
        Realm realm = Realm.getDefaultInstance();
        long n = realm.where(log).equalTo("messageId", messageId).findAll().size();
        realm.close();
        return n;
    }

    @Test
    public void listShowsTheBackendsMessagesAndAnEmptyListTheNoResultsText() {
        ListView list = openMessages();
        Map<String, String> sent = last();
        assertEquals("GetMessages", sent.get("function"));
        // Joins the four request fields with pipes so that one assertion covers them all, e.g.
        // offset 0, limit 1000, user_lat 0.0 and the consumer id give "0|1000|0.0|<id>".
        assertEquals("0|1000|0.0|" + Consumer.GetConsumerId(),
                sent.get("offset") + "|" + sent.get("limit") + "|" + sent.get("user_lat") + "|" + sent.get("consumer_id"));
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("2 for 1 på koncertbilletter", text(list.getChildAt(0), R.id.name));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
        // Showing the list once is expected to leave exactly one LogMessageView row with messageId
        // 1.
        assertEquals(1, logged(LogMessageView.class, 1));

        // Reads the backend's private messages list by reflection and empties it, so that the next
        // GetMessages reply is empty; the finally block puts the rows back even if navigating
        // throws.
        List<Object> messages = ReflectionHelpers.getField(TestMyApplication.backend, "messages");
        List<Object> kept = new ArrayList<>(messages);
        messages.clear();
        try {
            // Going back and pressing the vouchers button again makes the list fragment load anew
            // from the emptied data.
            activity.onBackPressed();
            Loopers.settle();
            activity.findViewById(R.id.vouchers_button).performClick();
            Loopers.settle();
        } finally {
            messages.addAll(kept);
        }
        // An empty reply gives zero adapter rows and a VISIBLE no-results view, the reverse of the
        // first half of the test.
        assertEquals(0, ((ListView) activity.findViewById(R.id.messages_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_view).getVisibility());
    }

    @Test
    public void voucherDetailShowsItsSummaryAndConditions() {
        openRow(0);
        // The detail's text views are looked up from the window's decor view.
        View root = activity.getWindow().getDecorView();
        assertEquals("Værdi: 150 kr", text(root, R.id.summary_text));
        assertEquals("Tag en ven med gratis til Havnescenens koncerter.\n\nBETINGELSER:\nGælder hverdage. Vis koden ved indgangen.",
                text(root, R.id.description_text));
        // Only the end of the address text is checked: the street line follows a newline after
        // whatever comes before it.
        assertTrue(text(root, R.id.addr_text).endsWith("\nStrandvejen 12, 8400 Ebeltoft"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_edit_text).getVisibility());
        // Opening the detail is expected to log exactly one LogMessageDetailView row for message
        // 1.
        assertEquals(1, logged(LogMessageDetailView.class, 1));
    }

    @Test
    public void aWrongCodeShowsTheBackendsErrorAndTheRightCodeResolvesAndGoesBack() {
        openRow(0);
        // The code view's resolve button and edit text are looked up only after resolve_button has
        // been clicked.
        activity.findViewById(R.id.resolve_button).performClick();
        View resolve = activity.findViewById(R.id.code_view_resolve_button);
        EditText code = activity.findViewById(R.id.code_edit_text);

        // "0000" is a wrong code; the backend's error header and text are expected as the alert's
        // title and message.
        code.setText("0000");
        resolve.performClick();
        Loopers.settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Forkert kode: Koden er forkert. Prøv igen.", shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
        // After the error, both the resolve button and the previous button are enabled again, so
        // the user can retry.
        assertTrue(resolve.isEnabled() && activity.findViewById(R.id.code_view_prev_button).isEnabled());
        // Dismisses the error alert first, so that getLatestAlertDialog below returns the success
        // alert.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Counts the resolved vouchers before the right code is sent, so the check below proves
        // that exactly one was added.
        int resolved = TestMyApplication.backend.resolvedVouchers.size();
        // The spaces around the code must be stripped: the request below has to carry "1234"
        // without them.
        code.setText(" 1234 ");
        resolve.performClick();
        Loopers.settle();
        // The request carries code "1234" and message_id "1", the message of the row opened above.
        assertEquals("1234|1", last().get("code") + "|" + last().get("message_id"));
        assertEquals(resolved + 1, TestMyApplication.backend.resolvedVouchers.size());
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tillykke!", shadowOf(alert).getTitle().toString());
        // Confirming the success alert leaves the detail and returns to the messages list.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MessagesFragment);
    }

    @Test
    public void aMessageWithoutCustomerOpens() {
        // Row 5 is the last of the six rows; opening it must not fail, and its name shows in
        // name_text.
        openRow(5);
        assertEquals("Nyt fra byen", text(activity.getWindow().getDecorView(), R.id.name_text));
    }

    @Test
    public void recreatingTheActivityOnADetailStartsAgainAtTheMenu() {
        openRow(0);
        // The test expects the rebuilt activity to start at the menu again instead of returning to
        // the open detail.
        activity = controller.recreate().get();
        Loopers.settle();
        assertTrue(activity.fragments.peek() instanceof MenuFragment);
    }
}
