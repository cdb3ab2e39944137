/*
 * Screen where the user types a new delivery address. On button press it rejects blank input with
 * a toast. Otherwise it prefixes the selected delivery city's name and hands the string to the
 * host activity through OnAddressEditFinishedListener. onAttach requires the host to implement
 * that interface, and the reference is dropped again in onDetach.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddressFragment.OnAddressEditFinishedListener} interface
 * to handle interaction events.
 * Use the {@link AddressFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddressFragment extends BaseSupportFragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; the click handler depends on it
     * being present.
     */
    private OnAddressEditFinishedListener mListener;

    public AddressFragment() { }

    public static AddressFragment newInstance() {
        AddressFragment fragment = new AddressFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_new_address, container, false);
        final EditText addressEt = (EditText) myView.findViewById(R.id.address_et);
        myView.findViewById(R.id.add_address_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //validate address
                hideKeyboard(view);
                // The raw text is kept untrimmed; only the emptiness check below trims it.
                String address = addressEt.getText().toString();
                // Whitespace-only input counts as empty. For example, "   " shows the toast, while
                // "  Main st 1" is sent as the city name, a comma and space, then "  Main st 1"
                // with its leading spaces.
                if (!address.trim().isEmpty()) {
                    //prepend destination city
                    address = DeliveryCity.getTextName(getActivity(), api().getSelectedCity()) + ", " + address;
                    // The city prefix is what AddressListFragment later matches against, so
                    // addresses saved here pass its city filter.
                    mListener.onNewAddress(address);
                } else {
                    Toast.makeText(getActivity(), "Address cannot be empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getActivity().setTitle("Edit address");
        return myView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the callback interface, otherwise attaching throws a
        // RuntimeException.
        if (activity instanceof OnAddressEditFinishedListener) {
            mListener = (OnAddressEditFinishedListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnAddressEditFinishedListener {
        void onNewAddress(String address);
    }

}
