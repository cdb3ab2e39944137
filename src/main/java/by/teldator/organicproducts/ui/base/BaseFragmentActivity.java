/*
 * Base for support-library FragmentActivity screens. It holds a private ActivitySupport and a
 * CustomSpiceManager built from it, so hosted support fragments can get the helper through
 * getActivitySupport. The spice manager starts in onStart and is asked to stop in onStop and
 * onDestroy. onDestroy also hides any progress dialog first. hideKeyboard dismisses the soft
 * keyboard for a view and ignores any exception.
 */
package by.teldator.organicproducts.ui.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

import com.octo.android.robospice.SpiceManager;

public abstract class BaseFragmentActivity extends FragmentActivity implements ActivitySupportProvider
{

    private   final ActivitySupport     support = new ActivitySupport(this);
    /**
     * Field initialisers run in declaration order, so support already exists when this line reads
     * it.
     */
    protected CustomSpiceManager        spiceManager = new CustomSpiceManager(RetrofitSpiceService.class, support);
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


    @Override
    protected void onStart() {
        super.onStart();
        startSpiceService();
    }


    private void startSpiceService() {
        spiceManager.start(this);
    }


    @Override
    protected void onStop() {
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
    }


    @Override
    protected void onDestroy() {
        // Hidden before super.onDestroy so the dialog is not left attached to a window that is
        // being torn down.
        hideProgressDialog();
        stopSpiceService();

        super.onDestroy();
    }


    @Override
    public ActivitySupport getActivitySupport() {
        return support;
    }


    public SpiceManager getOnlineSpiceManager() {
        return spiceManager;
    }


    public void hideKeyboard(View view) {
        try{
            InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags of 0 mean no special hide conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){}
    }
}
