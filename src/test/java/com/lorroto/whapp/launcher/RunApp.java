/*
 * Drives MainActivity under Robolectric from a script of steps and reports the screen after each
 * one. run() builds and settles the activity, prints screen 0, then for each comma-separated step
 * dispatches on its prefix, settles the loopers again and calls show() with a running step number.
 * find() resolves an id name against the activity first and then against the latest showing
 * dialog. show() prints the decor tree through dump() and, only in native graphics mode, draws it
 * into a PNG. All output goes through one stream taken when the class loads.
 */
package com.lorroto.whapp.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lorroto.whapp.Loopers;
import com.lorroto.whapp.managers.DataManager;
import com.lorroto.whapp.navigation.MainActivity;
import com.lorroto.whapp.navigation.fragments.PlaceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start: opens MainActivity under Robolectric with the backend stand-in running, lets the app
 * settle, prints the visible screen and saves it as target/screenshots/screen-N.png. The steps in
 * -Dapp.steps (comma-separated: "tap:ID" (also a shown dialog's, e.g. button1), "type:ID=TEXT",
 * "row:LIST_ID=N" clicks row N of a list, "wait:MS" lets the main looper's clock run MS ms, "back",
 * and what the hosts and callers outside the app do: "facebook:USER_ID=TOKEN" or "facebook:cancel"
 * answers the Facebook login activity, "google:NAME=EMAIL" delivers a Google sign-in result,
 * "places" fills the data cache and pushes the places map, which no screen opens) each run and print the screen.
 * Not a test: its name matches none of surefire's includes. Run: mvn -B -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * Captured once at class load, so any later reassignment of System.out does not redirect the
     * screen dumps.
     */
    private static final PrintStream OUT = System.out;

    @Test
    public void run() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the first screen is
        // attached and laid out before the loopers settle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Loopers.settle();
        show(activity, "start", 0);
        String steps = System.getProperty("app.steps", "").trim();
        int n = 0;
        // A blank property gives no steps. Without the isEmpty check, "".split(",") returns one
        // empty string, which would reach the unknown-step exception.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step = step.trim();
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("tap:")) {
                find(activity, step.substring(4)).performClick();
            } else if (step.startsWith("type:")) {
                // The limit of 2 keeps any '=' inside the text, so "type:q=a=b" sets "a=b". A step
                // without '=' fails at idText[1].
                String[] idText = step.substring(5).split("=", 2);
                ((EditText) find(activity, idText[0])).setText(idText[1]);
            } else if (step.startsWith("row:")) {
                String[] idRow = step.substring(4).split("=", 2);
                AdapterView<?> list = (AdapterView<?>) find(activity, idRow[0]);
                int row = Integer.parseInt(idRow[1]);
                // An AdapterView has child views only for rows on screen, so the child index is
                // the row minus the first visible position. For example, row 7 with first visible
                // position 5 clicks child 2. A row off screen passes a null view.
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
            } else if (step.startsWith("facebook:")) {
                String[] user = step.substring(9).split("=", 2);
                // Takes, and consumes, the activity most recently started for a result, which is
                // the Facebook login. If no such start is pending, this line fails with a null
                // pointer.
                Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
                // "facebook:42=tok" answers RESULT_OK with user id 42 and token "tok".
                // "facebook:cancel" has no '=', so user has one element: the result is
                // RESULT_CANCELED and both extras carry "cancel".
                shadowOf(activity).receiveResult(login, user.length < 2 ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        new Intent().putExtra(CallbackManager.EXTRA_USER_ID, user[0]).putExtra(CallbackManager.EXTRA_TOKEN, user[user.length - 1]));
            } else if (step.startsWith("google:")) {
                String[] user = step.substring(7).split("=", 2);
                // The result goes straight to onActivityResult with the activity's RC_SIGN_IN
                // code, so no prior started activity is needed. A step without '=' fails at
                // user[1].
                shadowOf(activity).callOnActivityResult(activity.RC_SIGN_IN, Activity.RESULT_OK, new Intent().putExtra(
                        GoogleSignInAccount.EXTRA, new GoogleSignInAccount(user[1], null, user[1], user[0], user[0], "")));
            } else if (step.equals("places")) {
                DataManager.getInstance().getCombinedCache(activity, false);
                activity.pushFragment(PlaceFragment.getInstance());
            } else if (step.startsWith("wait:")) {
                // Advances the main looper's clock by the given milliseconds and runs tasks that
                // fall due. The settle after the step then runs whatever those tasks posted.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            Loopers.settle();
            // The start screen is number 0, so screen-N.png and the Nth step share a number.
            show(activity, step, ++n);
        }
        // Runs the teardown callbacks at the end. This is not reached if a step throws.
        controller.pause().stop().destroy();
    }

    /**
     * A name unknown in the app package (id 0), or an id not found among the activity's views, is
     * looked up in the latest dialog while it is showing. When the app has no such id, the
     * framework's "android" package is used, so "button1" finds the dialog's own button. Throws if
     * neither place has the view.
     */
    private static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = id == 0 ? null : activity.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (v == null && dialog != null && dialog.isShowing()) {
            v = dialog.findViewById(id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android"));
        }
        if (v == null) throw new IllegalArgumentException("no view with id " + idName);
        return v;
    }

    private static void show(Activity activity, String step, int n) throws Exception {
        OUT.println("== screen after " + step);
        dump(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            OUT.println("== dialog");
            dump(dialog.getWindow().getDecorView(), "");
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View decor = activity.getWindow().getDecorView();
            // Size comes from the laid-out decor; a width or height of 0 makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/screen-" + n + ".png");
            // Creates target/screenshots under the working directory. A later run overwrites files
            // with the same number.
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            OUT.println("== saved " + png.getPath());
        }
    }

    /** Prints each shown view: class, id name, text; views that are not VISIBLE are left out. */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as generated ones, are printed in hex instead.
                line.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) line.append(" text=\"").append(((TextView) v).getText()).append('"');
        OUT.println(line.append(" VISIBLE"));
        if (v instanceof ViewGroup) {
            // Children are indented two more spaces per level. A hidden group drops its whole
            // subtree because of the early return at the top.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
