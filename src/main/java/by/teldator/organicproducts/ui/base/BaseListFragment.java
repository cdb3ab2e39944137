/*
 * Base for ListFragment screens that share the host activity's ActivitySupport and run their own
 * CustomSpiceManager. onAttach fetches the helper from the host, which must implement
 * ActivitySupportProvider. onCreate builds the spice manager with it, onStart starts it against
 * the host activity, and onStop and onDestroy ask it to stop. isFragmentAdded lets subclasses
 * check that the fragment is still attached to a live activity before touching the UI.
 */
package by.teldator.organicproducts.ui.base;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

public class BaseListFragment extends ListFragment
{

    protected ActivitySupport   support;
    protected CustomSpiceManager spiceManager;
    protected final String TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        // False once the host is finishing, even while isAdded is still true, and false after
        // detach when getActivity returns null. The null check comes first, so isFinishing is
        // never called on null.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }


    private ActivitySupport getSupport() {
        if( support == null ) {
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
        // The host activity is passed as the Context, not the fragment.
        spiceManager.start(getActivity());
    }


    @Override
    public void onStop() {
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService() {
        if( spiceManager.isStarted() ) {
            spiceManager.shouldStop();
        }
    }

    @Override
    public void onDestroy() {
        stopSpiceService();

        super.onDestroy();
    }

}
