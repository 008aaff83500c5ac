/*
 * Shows the main menu and asks for fine-location permission. Four buttons push other screens; the
 * intro button also clears the back stack. Each resume runs checkLocationPermission, which does
 * nothing if permission is granted. Otherwise it shows a rationale dialog whose OK button starts
 * the request, or it requests directly. The answer is matched by request code in
 * onRequestPermissionsResult: a grant is only logged and a denial shows a toast.
 */
package com.lorroto.whapp.navigation.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorroto.whapp.R;
import com.lorroto.whapp.helpers.Logger;
import com.lorroto.whapp.navigation.fragments.intro.IntroWelcomeFragment;

public class MenuFragment extends BaseFragment {

    public MenuFragment() {
        currentViewGroup = VIEW_GROUP_RANDOM;
    }

    /**
     * The request code links both permission requests to the case in onRequestPermissionsResult;
     * results with any other code fall through the switch and are ignored.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        // The same btn variable is reused for all four buttons; no listener reads it, so
        // reassigning it is harmless.
        ImageButton btn = (ImageButton) rootView.findViewById(R.id.vouchers_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.pushFragment(new MessagesFragment());
            }
        });


        btn = (ImageButton) rootView.findViewById(R.id.events_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.pushFragment(EventFragment.getInstance());
            }
        });


        btn = (ImageButton) rootView.findViewById(R.id.search_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.pushFragment(new SearchFragment());
            }
        });


        btn = (ImageButton) rootView.findViewById(R.id.intro_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other buttons, this one clears the back stack before showing the
                // intro.
                thisActivity.pushFragmentAndResetStack(new IntroWelcomeFragment());
            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so while permission is missing the rationale or the request comes
        // back each time the menu is shown.
        checkLocationPermission();
    }


    private void checkLocationPermission() {
        Logger.Log("MenuFragment", "checkLocationPermission 1");
        // if has no permission
        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.Log("MenuFragment", "checkLocationPermission 2");
            // and hasn't denied before: explain why you need the permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.Log("MenuFragment", "checkLocationPermission 3");
                //Prompt the user once explanation has been shown
                AlertDialog alert = new AlertDialog.Builder(thisActivity)

                    .setTitle("Whapp mangler din position")

                    .setMessage("Whapp bruger din lokation til at finde relevante events i nærheden af dig.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(thisActivity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                            Logger.Log("MenuFragment", "checkLocationPermission 4");
                        }
                    })
                    .create();
                alert.show();
            }
            else {
                Logger.Log("MenuFragment", "checkLocationPermission 5");
                // This branch also runs after the user chose "don't ask again", in which case the
                // platform answers with a denial without showing a prompt.
                ActivityCompat.requestPermissions(thisActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.Log("MenuFragment", "onRequestPermissionsResult 1");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.Log("MenuFragment", "onRequestPermissionsResult 2");
                    // Check if the only required permission has been granted
                    if (ContextCompat.checkSelfPermission(thisActivity,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Logger.Log("MenuFragment", "GRANTED PERMISSION");
                    }
                }
                else {
                    Logger.Log("MenuFragment", "onRequestPermissionsResult 3");
                    // A denial only shows this toast; the next resume asks again.
                    Toast.makeText(thisActivity, "permission denied", Toast.LENGTH_LONG).show();
                }

                return;
            }
        }
    }

}
