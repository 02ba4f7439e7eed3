/*
 * Dialog for choosing a number from a radio group whose buttons carry numeric string tags. The
 * starting number from the arguments pre-checks the matching button. Send scans the group for the
 * checked button and reports it through the ResultListener, while Cancel only dismisses, with no
 * callback. The listener comes straight from newInstance, or from the target fragment after the
 * framework recreates the dialog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.caldara.R;
import io.caldara.callback.Callbacks;
import io.caldara.util.Logger;

/**
 * Number of people dialog; reports the checked button's text and its tag parsed as an int.
 */
public class GetNumberDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * A listener that is not a Fragment is held only here, so it is not restored when the
     * framework recreates the dialog.
     */
    private Callbacks.ResultListener callback;
    private View sendButton;
    private View cancelButton;
    private int selectedNumber;
    private RadioGroup numberGroup;


    public GetNumberDialogFragment() {

    }

    /**
     * selectedNumber is stored in arguments and a fragment callback is the target fragment, so a
     * fragment recreated by the framework through the empty constructor gets both back.
     */
    public static GetNumberDialogFragment newInstance(int selectedNumber, Callbacks.ResultListener callback) {
        GetNumberDialogFragment fragment = new GetNumberDialogFragment();

        Bundle args = new Bundle();
        args.putInt("selectedNumber", selectedNumber);
        fragment.setArguments(args);
        fragment.callback = callback;
        if (callback instanceof Fragment)
            fragment.setTargetFragment((Fragment) callback, 0);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedNumber = getArguments().getInt("selectedNumber");
        if (callback == null)
            callback = (Callbacks.ResultListener) getTargetFragment();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Two transparent styles, split at API level 11.
        if (Build.VERSION.SDK_INT < 11) {
            return new Dialog(getActivity(), R.style.TransparentDialog);
        } else {
            return new Dialog(getActivity(), R.style.TransparentDialog11);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_get_number, null);

        sendButton = view.findViewById(R.id.btn_send);
        cancelButton = view.findViewById(R.id.btn_cancel);
        numberGroup = (RadioGroup) view.findViewById(R.id.date_group);

        // Zero means nothing is pre-checked. Otherwise the number becomes a string tag, e.g. 4
        // looks up the button tagged "4", so tags in the layout must be Strings, since an Integer
        // tag would not equal it.
        if (selectedNumber != 0) {
            View rb = numberGroup.findViewWithTag(
                    Integer.toString(selectedNumber));
            numberGroup.check(rb.getId());

        }
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelButton)) {
            getDialog().dismiss();
        } else if (view.equals(sendButton)) {

            // getCheckedRadioButtonId is -1 when nothing is checked, so no child matches then.
            for (int i = 0; i < numberGroup.getChildCount(); i++) {

                // A child that is not a RadioButton, or a tag that is not a number, is logged and
                // the scan moves on.
                try {
                    RadioButton rb = (RadioButton) numberGroup.getChildAt(i);
                    if (rb.getId() == numberGroup.getCheckedRadioButtonId()) {
                        String tag = (String) rb.getTag();

                        callback.onResult(true, rb.getText().toString(), Integer.parseInt(tag));
                        getDialog().dismiss();
                        return;
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }

            }
            // Reached when nothing is checked, or when the checked button failed to cast or parse;
            // the listener then gets false, empty text and 0.
            callback.onResult(false, "", 0);
            getDialog().dismiss();
        }

    }


}
