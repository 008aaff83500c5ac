/*
 * Lets the user pick the current tab's start date. The label shows the tab's stored fromDate, or
 * today when that value is zero or below, as "Fra " plus a "d. MMM" date in the default locale and
 * time zone. The date button opens a DatePickerDialog at that same date with past days blocked,
 * and onDateSet rewrites the label and saves the picked day to the tab inside a Realm transaction.
 * Next only pops this screen, since each pick has already been saved.
 */
package com.lorroto.whapp.navigation.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.lorroto.whapp.R;
import com.lorroto.whapp.managers.TabManager;
import com.lorroto.whapp.models.Tab;
import com.lorroto.whapp.navigation.FilterButton;
import com.lorroto.whapp.navigation.WhappText;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SelectDateFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Set when the view is built and again in onDateSet, so onDateSet depends on onCreateView
     * having run first.
     */
    public WhappText dateText;

    public void nextButtonPressed() {
        thisActivity.popFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_date, container, false);
        ImageButton nextButton = (ImageButton) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nextButtonPressed();
            }
        });

        FilterButton dateButton = (FilterButton) view.findViewById(R.id.date_button);
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Calendar calendar = Calendar.getInstance();
                // A fromDate of zero or below means none is stored, so the picker opens on today.
                if (TabManager.getInstance().currentTab.realmGet$fromDate() > 0) {
                    calendar.setTimeInMillis(TabManager.getInstance().currentTab.realmGet$fromDate());
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, and DatePickerDialog takes the same base, so no
                // shift is needed.
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog picker = new DatePickerDialog(thisActivity, SelectDateFragment.this, year, month, dayOfMonth);
                // The minimum date is one second before now, so days before today can't be chosen.
                picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                picker.show();
            }
        });
        dateText = (WhappText) view.findViewById(R.id.date_text);


        Calendar calendar = Calendar.getInstance();
        if (TabManager.getInstance().currentTab.realmGet$fromDate() > 0) {
            calendar.setTimeInMillis(TabManager.getInstance().currentTab.realmGet$fromDate());
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMM", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        String formattedDate = dateFormat.format(calendar.getTime());
        dateText.setText("Fra " + formattedDate);
        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMM", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        final Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set on a calendar created now, so the saved instant keeps
        // the current time of day; picking the 5th at 14:30 stores the 5th at 14:30.
        calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
        String formattedDate = dateFormat.format(calendar.getTime());

        Log.d(logTag, view.getDayOfMonth() + " " + view.getMonth() + " " + view.getYear());
        dateText.setText("Fra " + formattedDate);

        Realm realm = Realm.getDefaultInstance();
        final Tab tab = TabManager.getInstance().currentTab;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The final calendar is captured, so the transaction writes the same instant the
                // label shows.
                tab.realmSet$fromDate(calendar.getTimeInMillis());
            }

        });
        realm.close();
    }

}
