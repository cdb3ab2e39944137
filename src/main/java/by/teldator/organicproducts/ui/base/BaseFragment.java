/*
 * Base for framework fragments that borrow the host activity's ActivitySupport instead of owning
 * one, and that run their own CustomSpiceManager. onAttach fetches the helper and onCreate builds
 * the spice manager from it. onStart starts the manager on the host activity, and onStop and
 * onDestroy ask it to stop. The host must implement ActivitySupportProvider, or attaching fails
 * with a ClassCastException.
 */
package by.teldator.organicproducts.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import by.teldator.organicproducts.core.CustomSpiceManager;
import by.teldator.organicproducts.core.SystemAPI;
import by.teldator.organicproducts.core.http.spice.RetrofitSpiceService;
import by.teldator.organicproducts.ui.SpApplication;

public class BaseFragment extends Fragment
{

    protected ActivitySupport   support;
    protected CustomSpiceManager spiceManager ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupport resolves the helper from getActivity if the field is still unset. In the
        // fragment lifecycle onAttach has normally filled it already.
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

    private ActivitySupport getSupport() {
        if( support == null ) {
            support = initSupport( getActivity() );
        }
        return support;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The return value is ignored because initSupport assigns the support field itself.
        initSupport(activity);
    }

    private ActivitySupport initSupport(Activity activity) {
        try {
            support = ((ActivitySupportProvider) activity ).getActivitySupport();
        }
        catch(ClassCastException e) {
            // Rethrown with the activity named, so the crash message shows which host lacks the
            // interface.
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


    private void startSpiceService()
    {
        spiceManager.start(getActivity());
    }


    @Override
    public void onStop()
    {
        stopSpiceService();
        super.onStop();
    }


    private void stopSpiceService()
    {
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
