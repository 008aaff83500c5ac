/*
 * Hosts the app's one content area and drives navigation through a stack of fragments.
 * pushFragment swaps the fragment on screen, records it in the public stack and sets the title
 * image, background and top-bar buttons from the BaseFragment flags. popFragment trims the stack
 * and shows the new top again without pushing it twice. The activity puts itself in
 * SettingsManager, offers two external actions in a side drawer, and posts Google sign-in results
 * to the backend, after which a LoginFragment on top is told to go on. Lifecycle changes are
 * reported to SettingsManager, and permission results are passed on to the fragments.
 */
package com.lorroto.whapp.navigation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lorroto.whapp.MyApplication;
import com.lorroto.whapp.R;
import com.lorroto.whapp.adapters.MenuAdapter;
import com.lorroto.whapp.async_tasks.BackendTask;
import com.lorroto.whapp.helpers.APIResult;
import com.lorroto.whapp.helpers.Helper;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.managers.SettingsManager;
import com.lorroto.whapp.models.Consumer;
import com.lorroto.whapp.navigation.fragments.BaseFragment;
import com.lorroto.whapp.navigation.fragments.FavoritesFragment;
import com.lorroto.whapp.navigation.fragments.LoginFragment;
import com.lorroto.whapp.navigation.fragments.MenuFragment;
import com.lorroto.whapp.navigation.fragments.intro.IntroWelcomeFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    ImageButton favoritesButton, loginButton, backButton;

    ImageView mainBackground, titleView;

    /**
     * Navigation history: the top element is the fragment on screen, and its size decides whether
     * the back button or the menu button shows. Only pushFragment with addToStack true adds to it,
     * so showing an existing entry again does not duplicate it.
     */
    public Stack<Fragment> fragments = new Stack<>();

    public String logTag = "MainActivity";

    public TextView titleTextView;

    public DrawerLayout mDrawerLayout;

    public RelativeLayout contentLayout, loadingLayout, menuWrapper;

    Button menuButton;

    /**
     * Built in onCreate with enableAutoManage, so its connection follows this activity's lifecycle
     * and connection failures arrive in onConnectionFailed.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult compares against to recognise results coming back from
     * the Google sign-in screen.
     */
    public final int RC_SIGN_IN = 99;


    /**
     * Reaches the drawer through the activity reference in SettingsManager, which onCreate sets to
     * this instance, not through this directly.
     */
    public void menuButtonPressed() {
        DrawerLayout drawerLayout = SettingsManager.getInstance().mainActivity.mDrawerLayout;
        drawerLayout.openDrawer(Gravity.START);
    }

    private ListView mDrawerList;
    /**
     * Row labels for the drawer; onItemClick acts on the row position, so index 0 opens the event
     * page in a browser and index 1 starts a feedback email, and reordering this array changes
     * which action a row triggers.
     */
    final String[] menuItems = new String[] { "Opret event", "Ris, ros og forslag" };
    /**
     * Position of the last drawer row clicked, recorded before the adapter is told to redraw.
     */
    public int currentMenuIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the stack below starts again from its first screen, and
        // screens such as the message detail need the fields their caller sets.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        contentLayout = (RelativeLayout)findViewById(R.id.activity_main);
        loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
        menuWrapper = (RelativeLayout)findViewById(R.id.menu_wrapper);
        menuButton = (Button)findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuButtonPressed();
            }
        });
        loginButton = (ImageButton)findViewById(R.id.navigation_login_button);
        loginButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new LoginFragment());
            }
        });
        favoritesButton = (ImageButton)findViewById(R.id.navigation_favorites_button);
        favoritesButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(new FavoritesFragment());
            }
        });
        titleView = (ImageView)findViewById(R.id.navigation_title_view);
        backButton = (ImageButton)findViewById(R.id.navigation_back_button);
        backButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        mainBackground = (ImageView)findViewById(R.id.main_background);

        // Published before the first fragment is pushed; menuButtonPressed reads the drawer back
        // through this shared reference.
        SettingsManager.getInstance().mainActivity = this;

        // Should we get into the cool intro experience?
        if(!Helper.HasSeenIntro()) {
            // Every view that pushFragment touches has already been looked up above; this first
            // push leaves the stack at size one, so the menu button shows rather than back.
            pushFragment(new IntroWelcomeFragment());
        } else {
            pushFragment(new MenuFragment());
        }


        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The listener only calls the default close handling and adds no behaviour of its own.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        });

        mDrawerList = (ListView)findViewById(R.id.left_drawer);
        // The adapter is built from menuItems, so the positions in the click handler index that
        // same array.
        mDrawerList.setAdapter(new MenuAdapter(this, 0, Arrays.asList(menuItems)));
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                Log.d(logTag, "clicked! Item: "+menuItems[pos]);
                if(pos != 3) {
                    currentMenuIndex = pos;
                }
                ((MenuAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();

                if(pos == 0) {
                    // this is where you create an event
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://events.example/opret"));
                    startActivity(browserIntent);
                } else if(pos == 1) {
                    // The message/rfc822 type narrows the chooser to mail apps; if no app can take
                    // the intent, ActivityNotFoundException is caught and a toast is shown
                    // instead.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@events.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Whapp Feedback");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        startActivity(Intent.createChooser(i, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(MainActivity.this, "Du har ikke nogen email klient installeret...", Toast.LENGTH_SHORT).show();
                    }
                }

                // The drawer closes after every row click, whichever branch ran.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(MyApplication.getInstance().getApplicationContext())
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }


    /**
     * Delegates unchanged to the default view creation.
     */
    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);

    }

    /*Static backgrounds*/
    public void changeBackground(int viewGroup) {

        // Picks one drawable at random from the list for the given view group and shows it in
        // mainBackground. VIEW_GROUP_RANDOM first draws 1 to 5 with nextInt(5)+1 to choose a list,
        // then an index within it; for example 4 selects invite_backgrounds and nextInt(14) gives
        // its index. A viewGroup matching no case leaves resource_id at 0, and that value is
        // passed to setImageResource as is.
        Integer[] event_backgrounds = {
                R.drawable.bg_event_1_414x896,
                R.drawable.bg_event_2_414x896,
                R.drawable.bg_event_3_414x896,
                R.drawable.bg_event_4_414x896,
                R.drawable.bg_event_5_414x896,
                R.drawable.bg_event_6_414x896,
                R.drawable.bg_event_7_414x896,
                R.drawable.bg_event_8_414x896,
                R.drawable.bg_event_9_414x896,
                R.drawable.bg_event_10_414x896,
                R.drawable.bg_event_11_414x896,
                R.drawable.bg_event_12_414x896,
                R.drawable.bg_event_13_414x896
        };
        Integer[] place_backgrounds = {
                R.drawable.bg_sted_1_414x896,
                R.drawable.bg_sted_2_414x896,
                R.drawable.bg_sted_3_414x896,
                R.drawable.bg_sted_4_414x896,
                R.drawable.bg_sted_5_414x896,
                R.drawable.bg_sted_6_414x896
        };
        Integer[] offer_backgrounds = {
                R.drawable.bg_tilbud_1_414x896,
                R.drawable.bg_tilbud_2_414x896,
                R.drawable.bg_tilbud_3_414x896,
                R.drawable.bg_tilbud_4_414x896,
                R.drawable.bg_tilbud_5_414x896,
                R.drawable.bg_tilbud_6_414x896,
                R.drawable.bg_tilbud_7_414x896
        };
        Integer[] invite_backgrounds = {
                R.drawable.bg_inviter_1_414x896,
                R.drawable.bg_inviter_2_414x896,
                R.drawable.bg_inviter_3_414x896,
                R.drawable.bg_inviter_4_414x896,
                R.drawable.bg_inviter_5_414x896,
                R.drawable.bg_inviter_6_414x896,
                R.drawable.bg_inviter_7_414x896,
                R.drawable.bg_inviter_8_414x896,
                R.drawable.bg_inviter_9_414x896,
                R.drawable.bg_inviter_10_414x896,
                R.drawable.bg_inviter_11_414x896,
                R.drawable.bg_inviter_12_414x896,
                R.drawable.bg_inviter_13_414x896,
                R.drawable.bg_inviter_14_414x896
        };
        Integer[] search_backgrounds = {
                R.drawable.bg_soeg_1_414x896,
                R.drawable.bg_soeg_2_414x896,
                R.drawable.bg_soeg_3_414x896,
                R.drawable.bg_soeg_4_414x896,
                R.drawable.bg_soeg_5_414x896,
                R.drawable.bg_soeg_6_414x896
        };

        int resource_id = 0;

        switch(viewGroup) {
            case BaseFragment.VIEW_GROUP_RANDOM:
                Integer number = new Random().nextInt(5) + 1;
                Logger.Log("Random group: " + number);
                if (number == 1) {
                    int i = new Random().nextInt(event_backgrounds.length);
                    resource_id = event_backgrounds[i];
                } else if (number == 2) {
                    int i = new Random().nextInt(place_backgrounds.length);
                    resource_id = place_backgrounds[i];
                } else if (number == 3) {
                    int i = new Random().nextInt(offer_backgrounds.length);
                    resource_id = offer_backgrounds[i];
                } else if (number == 4) {
                    int i = new Random().nextInt(invite_backgrounds.length);
                    resource_id = invite_backgrounds[i];
                } else if (number == 5) {
                    int i = new Random().nextInt(search_backgrounds.length);
                    resource_id = search_backgrounds[i];
                }
                break;
            case BaseFragment.VIEW_GROUP_EVENTS: {
                int i = new Random().nextInt(event_backgrounds.length);
                resource_id = event_backgrounds[i];
                break;
            }
            case BaseFragment.VIEW_GROUP_PLACES: {
                int i = new Random().nextInt(place_backgrounds.length);
                resource_id = place_backgrounds[i];
                break;
            }
            case BaseFragment.VIEW_GROUP_VOUCHERS: {
                int i = new Random().nextInt(offer_backgrounds.length);
                resource_id = offer_backgrounds[i];
                break;
            }
            case BaseFragment.VIEW_GROUP_INVITE:{
                int i = new Random().nextInt(invite_backgrounds.length);
                resource_id = invite_backgrounds[i];
                break;
            }
            case BaseFragment.VIEW_GROUP_SEARCH: {
                int i = new Random().nextInt(search_backgrounds.length);
                resource_id = search_backgrounds[i];
                break;
            }
        }

        mainBackground.setImageResource(resource_id);
    }

    /**
     * Clears the history first, so the new fragment becomes the only entry and pushFragment shows
     * the menu button instead of back.
     */
    public void pushFragmentAndResetStack(Fragment fragment) {
        fragments.removeAllElements();
        pushFragment(fragment);
    }

    /**
     * The default push always records the fragment in the history.
     */
    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, true);
    }

    /**
     * Replaces whatever fragment fills R.id.content and commits. addToStack false is how
     * popFragment shows an entry that is already in the stack. The top-bar updates apply only to
     * BaseFragment instances; any other fragment leaves the previous buttons, title and background
     * as they were.
     */
    public void pushFragment(Fragment fragment, Boolean addToStack) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
        if(addToStack) {
            fragments.push(fragment);
        }

        if(fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment)fragment;
            changeBackground(baseFragment.currentViewGroup);
            titleView.setImageResource(baseFragment.titleResource);
            // The favorites button needs both the fragment flag and a registered consumer; the
            // login button below needs the flag and an anonymous consumer.
            if(baseFragment.hasFavoritesButton && Consumer.IsRegistered()) {
                favoritesButton.setVisibility(View.VISIBLE);
            } else {
                favoritesButton.setVisibility(View.INVISIBLE);
            }

            if(baseFragment.hasLoginButton && Consumer.IsAnon()) {
                loginButton.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.INVISIBLE);
            }

            Logger.Log("count fragments in stack "+fragments.size());
            // Size is read after the optional push, so the first screen (size 1) shows the menu
            // button and the second (size 2) shows back; when called from popFragment, it is the
            // size after popping.
            if(fragments.size() > 1) {
                menuButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                menuButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }

            // hideTopBar hides menuWrapper as a whole, apart from the button choices made above.
            if(baseFragment.hideTopBar) {
                menuWrapper.setVisibility(View.INVISIBLE);
            } else {
                menuWrapper.setVisibility(View.VISIBLE);
            }
        }

    }

    public void popFragment() {
        popFragment(1);
    }

    /**
     * Removes offset entries and shows the new top, but only if at least one entry would remain.
     * With 3 entries, offset 2 passes (3-2=1) and leaves only the bottom one. With 1 entry, offset
     * 1 gives 0, so an alert is shown and nothing is popped. Offset 0 passes and just shows the
     * top again.
     */
    public void popFragment(int offset) {
        Log.d("Main", "pop!!");
        if(fragments.size() - offset >= 1) {
            for( int i = 1; i <= offset; i++ ) {
                fragments.pop();
            }
            pushFragment(fragments.peek(), false);
        } else {
            Helper.ShowAlert(this, "Only "+fragments.size() + " frag(s) left!");
        }
    }

    /**
     * Drops the bottom entry, index 0, and leaves the current top in place; on an empty stack
     * Stack.remove(0) throws ArrayIndexOutOfBoundsException.
     */
    public void modifyFragmentStackAfterLogin() {
        fragments.remove(0);
    }

    @Override
    public void onBackPressed() {
        // With more than one entry, back acts like popFragment. On the last screen it asks for
        // confirmation, and only the positive button finishes the activity; the negative button or
        // a cancel just closes the dialog.
        if(fragments.size() > 1) {
            popFragment();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit?");
            builder.setMessage("Er du sikker p\u00e5 at du vil forlade app'en?");
            builder.setCancelable(true);
            builder.setPositiveButton("Ja", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    MainActivity.this.finish();
                }
            });
            builder.setNegativeButton("Nej", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    return;
                }
            });
            AlertDialog diag = builder.create();
            diag.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "Resultcode: " + resultCode + " rc: "+RC_SIGN_IN+" requestCode: "+requestCode);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Only RC_SIGN_IN results are turned into a GoogleSignInResult; other request codes
            // get only the super call above.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success, reads the account's id, token and profile fields and posts them to the backend
     * as a Consumer RegisterWithGoogle call; on failure the status is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(logTag, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String googleId = acct.getId();
            // This is what we need to post to our backend:
            final String token = acct.getIdToken();
            String name = acct.getDisplayName();
            String given_name = acct.getGivenName();
            String family_name = acct.getFamilyName();
            String email = acct.getEmail();

            // The user may have left the login screen before the backend answers; then the
            // consumer is only stored.
            BackendTask googlePostTask = new BackendTask(true, new BackendTask.TaskListener() {
                @Override
                public void onFinished(APIResult result) {
                    // The response data is cast to a JSONObject holding a consumer object; a
                    // missing key raises JSONException, which is printed, and afterLoginChoice is
                    // then not called.
                    JSONObject jobj = (JSONObject)result.data;
                    Log.d(logTag, "Create Google user: " + result.data);
                    try {
                        // The consumer is saved before the login screen is notified, so
                        // afterLoginChoice runs with it already stored.
                        Helper.SaveConsumer(jobj.getJSONObject("consumer"));
                        if (fragments.peek() instanceof LoginFragment)
                            ((LoginFragment)fragments.peek()).afterLoginChoice();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(APIResult result) {

                }

                @Override
                public void onCancelled() {

                }
            });
            // The class and function keys name the backend call; the rest are the device and
            // profile fields sent with it.
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("class", "Consumer");
            hm.put("function", "RegisterWithGoogle");
            hm.put("platform", "Android");
            hm.put("udid", Helper.GetUUID());
            hm.put("device", Helper.GetDeviceName());
            hm.put("token", token);
            hm.put("google_id", googleId);
            hm.put("token_expiration_date", 0);
            hm.put("name", name);
            hm.put("given_name", given_name);
            hm.put("family_name", family_name);
            hm.put("email", email);
            hm.put("has_image", 2);
            googlePostTask.execute(hm);
        } else {
            Log.d(logTag, "Google failed: " + result.getStatus());
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(logTag, "Google connection failed: " + connectionResult.getErrorMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to SettingsManager as entering the foreground or the
        // background.
        SettingsManager.getInstance().didEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SettingsManager.getInstance().didEnterBackground();
    }

    // This is needed to handle permissions callbacks properly in our fragments.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This local list holds the fragments the FragmentManager has, not the navigation stack
        // field it shadows; the null check covers a manager that returns none. Every fragment gets
        // every result, so each must check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
