package com.lanratro.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanratro.R;

/**
 * A helper class that checks whether the system has a camera or not. If not, an error alert is displayed to the user.
 */
public class CameraChecker {

    private Context mContext;

    /**
     * Constructor that takes a Context.
     * @param context
     *          - The context of the Application.
     */
    public CameraChecker(Context context) {
        mContext = context;
    }

    /**
     * Go through and decide if the support is available or not.
     * @return
     *          - true if there is support for a camera and false otherwise.
     */
    public final boolean isAvailable() {
        // A null context returns false without showing a dialog.
        if (mContext == null) {
            return false;
        }

        PackageManager pm = mContext.getPackageManager();
        boolean support = false;
        if (pm != null) {
            // FEATURE_CAMERA_ANY exists from API 17. Below that, FEATURE_CAMERA means the back
            // camera only, so the front camera is checked separately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                support = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                        || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    support = true;
                }
            }
        }

        if (support) {
            // Has camera support so just return true
            return true;
        } else {
            //Does NOT have camera support so create and show an alert dialog.

            // TODO - Pass in Omniture
            // Send Omniture Tracking Note "No Camera Alert"
            final Omniture omn = Omniture.getInstance();
            // The tracking event is sent every time the check fails, before the dialog is built.
            if (omn != null) {
                omn.onNoCameraAlert();
            }
            // Create an Alert Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // With cancel disabled, only the dismiss button closes the dialog, so the subclass
            // hook always runs on close.
            builder.setCancelable(false);
            // Set Header
            builder.setTitle(ResManager.getString(R.string.CAMERA_CHECKER_HEADER));
            // Set Message
            builder.setMessage(ResManager.getString(R.string.CAMERA_CHECKER_MESSAGE));
            // Set Dismiss Button
            builder.setPositiveButton(R.string.CAMERA_CHECKER_DISMISS, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // The hook runs after the dialog is dismissed.
                    additionalActionOnClick();
                }
            });
            // Display error message
            Dialog dialog = builder.create();
            dialog.show();
        }
        // Returns at once after show(), without waiting for the user to dismiss the dialog.
        return false;
    }

    /**
     * Runs any additional actions set by subclasses of this.
     * By default, this does nothing, but subclasses may override it to do anything
     * that they need to do when the dismiss button is clicked.
     */
    protected void additionalActionOnClick() {
        // Does Nothing by default.
    }

}
