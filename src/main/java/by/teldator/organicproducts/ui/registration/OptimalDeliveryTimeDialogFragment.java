/*
 * newInstance stores the open-hours flags, the previous time and day, and the city under
 * CheckoutActivity's keys. From those, onCreateDialog builds the day list and the interval list
 * and fills the two spinners. On OK it passes the selected strings to the listener given to
 * setListener; Cancel closes with no callback.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a delivery day and a one-hour interval among the shop's working hours, and
 * hands back the interval as "HH:MM-HH:MM" together with the day.
 */
public class OptimalDeliveryTimeDialogFragment extends DialogFragment {

    /**
     * Days offered from today on. Abu Dhabi gets its lunches on Saturday only, as in
     * LunchesFragment, so only the coming Saturday is offered there.
     */
    private static final int DAYS_AHEAD = 7;

    /**
     * Set after creation and not kept in the arguments, so a dialog the system recreates has no
     * listener until one is set again, and OK then reports nothing.
     */
    private TimeSelectedListener mListener;

    public static OptimalDeliveryTimeDialogFragment newInstance(ArrayList<Boolean> workingHours, String time,
                                                                String day, DeliveryCity city) {
        OptimalDeliveryTimeDialogFragment fragment = new OptimalDeliveryTimeDialogFragment();
        Bundle args = new Bundle();
        // Indexed by hour of day: entry i set to true offers the hour from i to i+1.
        args.putSerializable(CheckoutActivity.ARG_DELIVERY_TIME, workingHours);
        args.putString(CheckoutActivity.ARG_SELECTED_DELIVERY_TIME, time);
        args.putString(CheckoutActivity.ARG_SELECTED_DELIVERY_DAY, day);
        args.putSerializable(CheckoutActivity.ARG_SELECTED_DELIVERY_CITY, city);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(TimeSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A city missing from the arguments is null, which is not ABU_DHABI, so every day is
        // offered.
        List<String> days = getDeliveryDays((DeliveryCity) args.getSerializable(CheckoutActivity.ARG_SELECTED_DELIVERY_CITY));
        List<String> intervals = getTimeIntervals((ArrayList<Boolean>) args.getSerializable(CheckoutActivity.ARG_DELIVERY_TIME));

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_optimal_delivery_time, null);
        // Earlier choices are matched by exact string, so a day from another week is not in the
        // new list and the first day gets selected.
        final Spinner daySp = createSpinner(view, R.id.day_spin, days, args.getString(CheckoutActivity.ARG_SELECTED_DELIVERY_DAY));
        final Spinner timeSp = createSpinner(view, R.id.time_spin, intervals, args.getString(CheckoutActivity.ARG_SELECTED_DELIVERY_TIME));

        return new AlertDialog.Builder(getActivity())
                .setTitle("Delivery time")
                .setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            // getSelectedItem is null for an empty spinner, for example when no
                            // hour is open, and that null is passed on.
                            mListener.onDialogClose((String) timeSp.getSelectedItem(), (String) daySp.getSelectedItem());
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Fills the spinner and selects the previous choice, or the first item when there was none.
     */
    private Spinner createSpinner(View parent, int spinnerId, List<String> items, String selectedItem) {
        Spinner spinner = (Spinner) parent.findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.code_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // indexOf gives -1 for a null or unknown choice and max turns it into 0; "11:00-12:00" at
        // index 1 selects position 1.
        spinner.setSelection(Math.max(0, items.indexOf(selectedItem)));
        return spinner;
    }

    private static List<String> getDeliveryDays(DeliveryCity city) {
        List<String> days = new ArrayList<>();
        // Locale.US keeps weekday names in English and digits in ASCII whatever the device locale
        // is.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < DAYS_AHEAD; i++) {
            // Today is day 0: for Abu Dhabi, starting on a Saturday lists only today, and starting
            // on a Sunday lists the Saturday six days later.
            if (city != DeliveryCity.ABU_DHABI || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                days.add(format.format(calendar.getTime()));
            }
            // Calendar.add carries into month and year, so the last day of a month is followed by
            // the first of the next.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * An interval for each open hour, e.g. hour 10 gives "10:00-11:00".
     */
    private static List<String> getTimeIntervals(List<Boolean> workingHours) {
        List<String> intervals = new ArrayList<>();
        for (int hour = 0; hour < workingHours.size(); hour++) {
            if (workingHours.get(hour)) {
                // %02d pads to two digits: hour 9 gives "09:00-10:00" and hour 23 gives
                // "23:00-24:00".
                intervals.add(String.format(Locale.US, "%02d:00-%02d:00", hour, hour + 1));
            }
        }
        return intervals;
    }

    public interface TimeSelectedListener {
        void onDialogClose(String time, String day);
    }
}
