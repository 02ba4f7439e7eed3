/*
 * Dialog for choosing an arrival time from four radio buttons for today and the next three days,
 * plus a cyclic wheel of half-hour slots from 20:00 to 24:00. newInstance computes the four dates
 * and stores them with the preselected time in the arguments; onCreate reads them back before
 * onCreateView labels the buttons and applies the preselection. Send returns the checked day
 * joined with the wheel's slot as a yyyy-MM-dd HH:mm:ss string through the TextCallback, or false
 * and an empty string when no day is checked; Cancel dismisses without calling back.
 */
package io.caldara.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.caldara.R;
import io.caldara.callback.Callbacks;
import io.caldara.util.Logger;
import io.caldara.view.wheel.WheelArrayAdapter;
import io.caldara.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment extends DialogFragment implements View.OnClickListener {
    private WheelView timeWheel;
    private View sendButton;
    private View cancelButton;
    private String selectedTime;
    private RadioGroup dateGroup;
    /**
     * Characters 0 to 10 of this layout are the date and its trailing space, and 11 to 15 are the
     * hour and minute, which the substring calls below depend on.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Callbacks.TextCallback callback;
    /**
     * The chosen slot's text is copied straight into the result, so 24:00 gives an hour field of
     * 24 rather than the next day's 00.
     */
    private final String[] timeSlots = new String[]{"20:00", "20:30", "21:00", "21:30", "22:00", "22:30",
            "23:00", "23:30", "24:00"};
    private Calendar[] dates;
    /**
     * Indexed by DAY_OF_WEEK minus 1: Sunday is 1 and maps to 日 at index 0, and Saturday, 7, maps
     * to 六 at index 6.
     */
    private final String[] weekdayNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};


    public TimePickerDialogFragment() {
    }

    public static TimePickerDialogFragment newInstance(String selectedTime, Callbacks.TextCallback callback) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();

        fragment.callback = callback;
        if (callback instanceof Fragment)
            fragment.setTargetFragment((Fragment) callback, 0);
        // Computed when newInstance runs and, like selectedTime, kept in arguments, so a recreated
        // fragment gets them back; a fragment callback comes back as the target fragment.
        fragment.dates = new Calendar[4];


        // Index 0 is today, 1 is tomorrow and 2 and 3 are the two days after, each keeping the
        // current time of day; button i in dateGroup shows dates[i].
        for (int i = 0; i < 4; i++) {
            Calendar c = Calendar.getInstance();

            c.add(Calendar.DAY_OF_YEAR, i);
            fragment.dates[i] = c;
        }
        Bundle args = new Bundle();
        args.putString("selectedTime", selectedTime);
        args.putSerializable("dates", fragment.dates);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedTime = getArguments().getString("selectedTime");
        dates = (Calendar[]) getArguments().getSerializable("dates");
        if (callback == null)
            callback = (Callbacks.TextCallback) getTargetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < 11) {
            return new Dialog(getActivity(), R.style.TransparentDialog);
        } else {
            return new Dialog(getActivity(), R.style.TransparentDialog11);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_get_time, null);

        // Any failure below is logged and the view is returned as far as it got; the listeners are
        // set before the preselection is parsed, so a bad selectedTime still leaves working
        // buttons.
        try {

            sendButton = view.findViewById(R.id.btn_send);
            cancelButton = view.findViewById(R.id.btn_cancel);
            // The first four children must be RadioButtons in date order. MONTH counts from 0,
            // hence the plus one, so month index 2 shows as 3.
            dateGroup = (RadioGroup) view.findViewById(R.id.date_group);
            ((RadioButton) dateGroup.getChildAt(0)).setText(String.format("今天\n%d-%d",
                    dates[0].get(Calendar.MONTH) + 1, dates[0].get(Calendar.DAY_OF_MONTH)));
            ((RadioButton) dateGroup.getChildAt(1)).setText(String.format("明天\n%d-%d",
                    dates[1].get(Calendar.MONTH) + 1, dates[1].get(Calendar.DAY_OF_MONTH)));
            ((RadioButton) dateGroup.getChildAt(2)).setText(String.format("周%s\n%d-%d",
                    weekdayNames[dates[2].get(Calendar.DAY_OF_WEEK) - 1],
                    dates[2].get(Calendar.MONTH) + 1, dates[2].get(Calendar.DAY_OF_MONTH)));
            ((RadioButton) dateGroup.getChildAt(3)).setText(String.format("周%s\n%d-%d",
                    weekdayNames[dates[3].get(Calendar.DAY_OF_WEEK) - 1],
                    dates[3].get(Calendar.MONTH) + 1, dates[3].get(Calendar.DAY_OF_MONTH)));

            timeWheel = (WheelView) view.findViewById(R.id.wheelview);
            timeWheel.setAdapter(new WheelArrayAdapter(timeSlots));
            // With no usable preselection the wheel stays on the first slot, 20:00.
            timeWheel.setCurrentItem(0);
            // set cyclic
            timeWheel.setCyclic(true);

            // set interpolator
            timeWheel.setInterpolator(new AnticipateOvershootInterpolator());

            sendButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            if (selectedTime != null) {
                Date d = dateFormat.parse(selectedTime);
                Calendar c = Calendar.getInstance();

                c.setTime(d);

                for (int i = 0; i < dates.length; i++) {

                    // Only the day of year is compared, so a time outside the four offered days
                    // checks no button.
                    if (dates[i].get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                        View vv = dateGroup.getChildAt(i);
                        dateGroup.check(vv.getId());
                        break;
                    }
                }

                // Takes HH:mm; a value that matches no slot leaves the wheel where it was.
                String hrMin = selectedTime.substring(11, 16);

                for (int i = 0; i < timeSlots.length; i++) {
                    if (timeSlots[i].equals(hrMin)) {
                        timeWheel.setCurrentItem(i);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelButton)) {
            getDialog().dismiss();
        } else if (view.equals(sendButton)) {

            for (int i = 0; i < dateGroup.getChildCount(); i++) {

                try {
                    RadioButton rb = (RadioButton) dateGroup.getChildAt(i);

                    if (rb.getId() == dateGroup.getCheckedRadioButtonId()) {

                        // Keeps only the date and space from dates[i], then appends the wheel's
                        // value plus seconds, e.g. slot 21:30 gives the date followed by 21:30:00.
                        String theTime = dateFormat.format(dates[i].getTime());
                        String chosenTime = theTime.substring(0, 11) + timeWheel.getCurrentItemValue() + ":00";

                        callback.onComplete(true, chosenTime);
                        getDialog().dismiss();
                        return;
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
            // Reached when no day is checked or the matching step threw.
            callback.onComplete(false, "");
            getDialog().dismiss();
        }

    }


}
