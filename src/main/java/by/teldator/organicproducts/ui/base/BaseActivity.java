/*
 * Base for plain activities. It owns one ActivitySupport and a CustomSpiceManager built from it,
 * and hands app, API, progress and restart calls to the helper. The spice manager starts in
 * onStart and is asked to stop in onStop and onDestroy, with the progress dialog hidden first in
 * both.
 */
package by.teldator.organicproducts.ui.base;

import android.app.Activity;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

import com.octo.android.robospice.SpiceManager;

public abstract class BaseActivity extends Activity implements ActivitySupportProvider
{

    /**
     * The helper's constructor only stores the reference, which lets it be built during field
     * initialisation. Fragments reach this same instance through getActivitySupport.
     */
    protected final ActivitySupport support = new ActivitySupport(this);
    protected CustomSpiceManager spiceManager = new CustomSpiceManager(RetrofitSpiceService.class, support);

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
        hideProgressDialog();
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService()
    {
        // The isStarted check skips the stop request when the manager is not running. Both onStop
        // and onDestroy call this.
        if( spiceManager.isStarted() ) {
            spiceManager.shouldStop();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        stopSpiceService();

        super.onDestroy();
    }

    @Override
    public ActivitySupport getActivitySupport() {
        return support;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

}
