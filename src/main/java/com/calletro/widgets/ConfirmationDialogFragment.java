/*
 * Builds an AlertDialog from the fragment's arguments: a message string and an optional label for
 * its button.
 */
package com.calletro.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.calletro.util.StringUtil;

/**
 * Alert with a message and a single confirmation button, from the arguments "dialog_message_key"
 * and "dialog_confirmation_key" (button text; OK when absent).
 */
public class ConfirmationDialogFragment extends DialogFragment {

    public static final String MESSAGE_KEY = "dialog_message_key";
    public static final String CONFIRMATION_KEY = "dialog_confirmation_key";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments become an empty bundle, which gives a dialog with no message and an OK
        // button.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String confirmation = args.getString(CONFIRMATION_KEY);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(MESSAGE_KEY));
        // Whenever StringUtil.isEmpty holds for the label, the platform's OK string is used
        // instead.
        if (StringUtil.isEmpty(confirmation)) {
            // With a null listener, tapping the button only dismisses the dialog.
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(confirmation, null);
        }
        return builder.create();
    }
}
