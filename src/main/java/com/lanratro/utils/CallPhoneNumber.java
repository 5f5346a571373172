package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanratro.R;

/**
 * A class for calling contact numbers.
 */
public class CallPhoneNumber {

    /** The number to call. */
    private String mPhoneNumber;
    /** The context of the application. */
    protected Context mContext;

    /**
     * Constructor that takes a phone number and Context.
     * @param phoneNumber
     *         - a phone number.
     * @param context
     *         - The Context of the Application.
     */
    public CallPhoneNumber(String phoneNumber, Context context) {
        this.mPhoneNumber = phoneNumber;
        this.mContext = context;
    }

    /**
     * Opens up calling.
     */
    public void callNumber() {
        // With no context, or a null or empty number, nothing is shown.
        if (mContext == null || mPhoneNumber == null || mPhoneNumber.length() == 0) {
            // Can't do anything...
            return;
        }

        // First check for whether the intent is available somewhere on the device.
        if (false == IntentChecker.isIntentAvailable(mContext, Intent.ACTION_DIAL)) {

            // Telephone number will not work, so display error alert.
            // Set up the alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Not cancelable, so touching outside does not close it. Only OK or the back key,
            // handled below, dismisses it.
            builder.setCancelable(false);

            // Get the message
            String message = ResManager.getString(R.string.CALL_PHONE_NUMBER_ERROR_MESSAGE);

            // If a message was gotten, display the alert dialog and return
            if (message == null || message.length() == 0) {
                // Something got messed up
                return;
            }

            // Reached only when the error message resource is non-empty. Otherwise the method
            // returns with no feedback.
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Go back
                    dialog.dismiss();
                }
            });

            // Discard the alert dialog on back button pressed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the back key by returning true. Other keys return false and keep
                    // default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Go back.
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Now create and show it
            Dialog dialog = builder.create();
            dialog.show();
        }
        else {
            // Telephone number will call, so built a confirmation dialog.
            // Parse the number
            String nonNumericChars = parseNumber(mPhoneNumber);
            // Format the digits for display
            final String numberMsgString = formatNumber(nonNumericChars);
            // Get the message
            String message = ResManager.getString(R.string.CALL_PHONE_NUMBER_MESSAGE, numberMsgString);
            // The prefix is prepended to the digits only, never to the formatted display string.
            String telPrefix = ResManager.getString(R.string.CALL_PHONE_NUMBER_TEL_PREFIX);
            // Any missing resource string aborts silently without showing a dialog.
            if (message == null || message.length() == 0 || telPrefix == null || telPrefix.length() == 0) {
                // Something got messed up
                return;
            }
            // Get the phone number with the tel: prefix
            final String finalNumber = telPrefix + nonNumericChars;

            // Set up the alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);

            builder.setMessage(message);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Go back
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before the dialer starts. ACTION_DIAL opens the
                    // dialer with the number filled in but does not place the call.
                    dialog.dismiss();
                    // Call dial activity
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse(finalNumber));
                    // Uses the context passed to the constructor, so that context must still be
                    // able to start activities when OK is tapped.
                    mContext.startActivity(intent);
                }
            });

            // Discard the alert dialog on back button pressed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Go back.
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // Now create and show the dialog
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Strips all non-digit characters from the phone number.
     * @param phoneNumberStr
     *          - String of the phone number.
     * @return
     *      - a String containing the parsed number.
     */
    private String parseNumber(String phoneNumberStr) {
        // Keeps only ASCII 0-9, e.g. "+1 (555) 555-1234" becomes "15555551234". A null input gives
        // "".
        StringBuilder nonNumericChars = new StringBuilder();

        // Add only numeric characters from the phone number
        if (phoneNumberStr != null) {
            for (int i = 0; i < phoneNumberStr.length(); i++) {
                char temp = phoneNumberStr.charAt(i);
                switch (temp) {
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        nonNumericChars.append(temp);
                        break;
                    default:
                        break;
                }
            }
        }
        return nonNumericChars.toString();
    }

    /**
     * Formats the supplied digits as a phone number, e.g. "1 (555) 555-1234".
     * @param phoneNumberStr
     *          - String of the digits of the phone number.
     * @return
     *      - a String containing the formatted phone Number.
     */
    private String formatNumber(String phoneNumberStr) {
        // Splits from the right: the last 4 digits, then 3 exchange digits, then 3 area digits,
        // and anything longer as a country code. Examples: 11 digits "15555551234" gives "1 (555)
        // 555-1234"; 10 digits gives "(555) 555-1234"; 8 digits "12345678" gives "(1) 234-5678"; 7
        // digits gives "555-1234"; 4 or fewer come back unchanged.
        StringBuilder msgString = new StringBuilder();
        // Append the digits of the phone number
        if (phoneNumberStr != null) {
            int inputLength = phoneNumberStr.length();
            int index = 0;
            // leading digits beyond the last ten (country code)
            for (; index < inputLength - 10; ++index) {
                msgString.append(phoneNumberStr.charAt(index));
            }
            // start area code addition if needed
            if (inputLength > 7) {
                // Add space to separate country code from the rest of the
                // number if needed
                if (msgString.length() > 0) {
                    msgString.append(' ');
                }
                msgString.append('(');
                for (; index < inputLength - 7; ++index) {
                    msgString.append(phoneNumberStr.charAt(index));
                }
                msgString.append(')');
            }
            // start exchange addition if needed
            if (inputLength > 4) {
                // Add space to separate area code from the rest of the number
                // if needed
                if (msgString.length() > 0) {
                    msgString.append(' ');
                }
                for (; index < inputLength - 4; ++index) {
                    msgString.append(phoneNumberStr.charAt(index));
                }
                msgString.append('-');
            }
            // finish rest of number
            for (; index < inputLength; ++index) {
                msgString.append(phoneNumberStr.charAt(index));
            }
        }
        return msgString.toString();
    }
}
