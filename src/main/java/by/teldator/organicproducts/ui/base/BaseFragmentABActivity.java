/*
 * Base for ActionBarActivity screens. It holds a private ActivitySupport and a CustomSpiceManager
 * built from it, and exposes both through getters. The spice manager starts in onStart and is
 * asked to stop in onStop and onDestroy. Unlike the plain base activity, it hides the progress
 * dialog only in onDestroy. hideKeyboard closes the soft keyboard for a given view.
 */
package by.teldator.organicproducts.ui.base;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

import com.octo.android.robospice.SpiceManager;

public abstract class BaseFragmentABActivity extends ActionBarActivity implements ActivitySupportProvider
{

    private   final ActivitySupport     support = new ActivitySupport(this);
    protected CustomSpiceManager        spiceManager = new CustomSpiceManager(RetrofitSpiceService.class, support);
    /**
     * Built from getClass, so in a subclass it holds the subclass's fully qualified name rather
     * than this base class's.
     */
    protected final String              TAG = getClass().getName();

    protected SpApplication app() {
        return support.app();
    }


    protected SystemAPI api() {
        return support.api();
    }

    protected void showProgressDialog(String message) {
        support.showProgressDialog(message);
    }

    public void hideProgressDialog() {
        support.hideProgressDialog();
    }

    protected void startInitialActivity() {
        support.startInitialActivity();
    }

    // Spice and async tasks management
    @Override
    protected void onStart()
    {
        super.onStart();
        startSpiceService();
    }


    private void startSpiceService()
    {
        spiceManager.start(this);
    }


    @Override
    protected void onStop()
    {
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService()
    {
        // Guarded by isStarted because both onStop and onDestroy call this.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        stopSpiceService();

        super.onDestroy();
    }

    // ========================================
    // getters

    @Override
    public ActivitySupport getActivitySupport() {
        return support;
    }

    public SpiceManager getOnlineSpiceManager() {
        return spiceManager;
    }

    public void hideKeyboard(View view)
    {
        try{
            // Any exception, such as from a null view, is caught and dropped, so closing the
            // keyboard cannot crash the screen.
            InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){
        }
    }
}
