/*
 * Base for support-library fragments that reuse the host activity's ActivitySupport and run a
 * CustomSpiceManager of their own. onAttach takes the helper from the host, which must implement
 * ActivitySupportProvider, and onCreate builds the spice manager from it. onStart starts the
 * manager on the host activity, and onStop and onDestroy ask it to stop. Progress dialogs go
 * through the host's helper, so a fragment and its activity share one tracked dialog and message.
 * isFragmentAdded and hideKeyboard are helpers for subclasses.
 */
package by.teldator.organicproducts.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

public class BaseSupportFragment extends Fragment
{
    protected ActivitySupport   support;
    protected CustomSpiceManager spiceManager;
    protected final String TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through getSupport, so the helper is looked up from getActivity if onAttach has not
        // stored it.
        spiceManager = new CustomSpiceManager(RetrofitSpiceService.class, getSupport());
    }


    protected SpApplication app() {
        return (SpApplication) getActivity().getApplicationContext();
    }


    protected SystemAPI api() {
        return app().getCore().getApi();
    }


    public void showProgressDialog(String message) {
        support.showProgressDialog(message);
    }


    public void hideProgressDialog() {
        support.hideProgressDialog();
    }


    protected boolean isFragmentAdded() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }


    private ActivitySupport getSupport() {
        if( support == null ) {
            // Looks the helper up only while the field is still unset.
            support = initSupport( getActivity() );
        }
        return support;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initSupport(activity);
    }


    private ActivitySupport initSupport(Activity activity) {
        try {
            support = ((ActivitySupportProvider) activity ).getActivitySupport();
        }
        catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ActivitySupportProvider");
        }
        return support;
    }

    // Spice and async tasks management
    @Override
    public void onStart()
    {
        super.onStart();
        startSpiceService();
    }


    private void startSpiceService() {
        spiceManager.start(getActivity());
    }


    @Override
    public void onStop() {
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService() {
        if( spiceManager.isStarted() ) {
            // The isStarted check skips the stop request when the manager is not running. Both
            // onStop and onDestroy call this.
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onDestroy() {
        stopSpiceService();
        super.onDestroy();
    }

    public void hideKeyboard(View view) {
        try {
            // Activity.INPUT_METHOD_SERVICE is the Context constant inherited through Activity, so
            // this matches the activity versions of hideKeyboard.
            InputMethodManager inputMethodManager = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        catch (Exception ignore){}
    }
}
