/*
 * Wraps one Activity so screens can reach the application's core API, show or hide one blocking
 * progress dialog, and restart the app at MainActivity. showProgressDialog sets the
 * progressMessage and progressDialog fields, and hideProgressDialog clears them, so each helper
 * tracks at most one dialog.
 */
package by.teldator.organicproducts.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.ui.MainActivity;
import by.teldator.organicproducts.ui.SpApplication;
import by.teldator.organicproducts.utils.ProgressDialogFactory;

public final class ActivitySupport
{
    private Activity            activity;
    private ProgressDialog      progressDialog  = null;
    private String              progressMessage = null;

    public ActivitySupport(Activity activity) {
        this.activity = activity;
    }


    protected SpApplication app() {
        return (SpApplication) activity.getApplicationContext();
    }


    protected SystemAPI api() {
        return app().getCore().getApi();
    }


    public void showProgressDialog(String message) {
        // A repeat of the tracked message does nothing, so the dialog does not flash. The message
        // must not be null, because equals is called on it.
        if( !message.equals(progressMessage) ) {
            hideProgressDialog();

            try {
                // This is recorded before the checks below, so it stays set even when no dialog is
                // created.
                progressMessage = message;
                if (activity != null && !activity.isFinishing() && !isDestroyed()) {
                    progressDialog = ProgressDialogFactory.create(activity, "", message, false);
                    progressDialog.show();
                }
            }
            catch (Exception e) {}
        }
    }


    public void hideProgressDialog() {
        try {
            // Both fields are reset only when a dialog is actually showing. Otherwise
            // progressMessage keeps its value.
            if( progressDialog != null &&
                progressDialog.isShowing() &&
                activity != null) {

                progressDialog.dismiss();
                progressDialog = null;
                progressMessage = null;
            }
        }
        catch (Throwable e) {}
    }


    private boolean isDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older versions report false and rely on
        // isFinishing alone.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false;
    }


    public Context getContext() {
        return activity;
    }


    public void startInitialActivity() {
        Intent i = new Intent(activity, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current back stack, so MainActivity becomes the only
        // activity of a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        activity.startActivity(i);
    }
}
