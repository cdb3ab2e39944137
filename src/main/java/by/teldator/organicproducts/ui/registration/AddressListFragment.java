/*
 * Shows the user's saved addresses for the currently selected delivery city and lets the user pick
 * one, change the city or add a new address. The address list arrives as a serializable fragment
 * argument. On each view creation, the list is filtered in place so that only entries whose text
 * contains the selected city's name remain, and the filtered list is then bound to a RecyclerView.
 * Every user action is forwarded to the host activity through
 * OnAddressFragmentInteractionListener, which onAttach requires and onDetach clears.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.http.spice.model.address.Address;
import by.teldator.organicproducts.core.http.spice.model.address.AddressList;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.ui.custom.SimpleDividerItemDecoration;

import java.util.ArrayList;

/**
 * Activities that contain this fragment must implement the
 * {@link AddressListFragment.OnAddressFragmentInteractionListener}
 * interface.
 */
public class AddressListFragment extends BaseSupportFragment {
    /**
     * Bundle key under which newInstance stores the list and onCreate reads it back.
     */
    private static final String ARG_ADDRESS_LIST = "address_list";
    private OnAddressFragmentInteractionListener mListener;
    /**
     * Comes from the fragment arguments. validateAddressesForCity shrinks this same object, and
     * the adapter is given this object too.
     */
    private AddressList mAddressList;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AddressListFragment() {
    }

    /**
     * Packs the list into the argument bundle so it is available again when the framework
     * recreates the fragment.
     */
    public static AddressListFragment newInstance(AddressList addressList) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ADDRESS_LIST, addressList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mAddressList stays null, and the filtering in onCreateView then has no
        // list to iterate.
        if (getArguments() != null) {
            mAddressList = (AddressList)getArguments().getSerializable(ARG_ADDRESS_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_list, container, false);
        RelativeLayout cityRl = (RelativeLayout) view.findViewById(R.id.city_layout);
        TextView cityTv = (TextView) view.findViewById(R.id.city_tv);
        Button editCityBtn = (Button) view.findViewById(R.id.edit_btn);
        // The city name is built with the same helper AddressFragment uses for its prefix, so the
        // two strings line up for the filter below.
        String selectedCity = DeliveryCity.getTextName(getActivity(), api().getSelectedCity());
        // The city row is forced visible here; the text and edit button let the user start a city
        // change from this screen.
        cityRl.setVisibility(View.VISIBLE);
        cityTv.setText("Selected City: " + selectedCity);
        editCityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides what a city change means; in CheckoutActivity this shows a
                // confirmation dialog first.
                mListener.onEditCityClick();
            }
        });

        //validate addresses by name of selected city and remove invalid ones
        validateAddressesForCity(selectedCity);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        // Addresses are laid out as a vertical list with divider lines between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
        // The adapter gets the host listener as well, so a tap on a row can reach
        // onAddressSelected.
        recyclerView.setAdapter(new AddressRecyclerViewAdapter(mAddressList, mListener));

        getActivity().setTitle("Select address");
        // Without this call onCreateOptionsMenu is never invoked and the add-new action does not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Keeps only addresses whose text contains the city name, ignoring case. For example, with the
     * city "Brest", "brest, Main st 1" is kept and "Minsk, Main st 1" is removed. Because the
     * match is a substring test, any address that merely mentions the city anywhere also stays.
     */
    private void validateAddressesForCity(String selectedCity) {
        ArrayList<Address> validAddressForSelectedCity = new ArrayList<>();
        for (Address address : mAddressList) {
            String savedAddress = address.getAddress();
            if (savedAddress.toLowerCase().contains(selectedCity.toLowerCase())) {
                //this address was included in the list of addresses of delivery city selected by user
                validAddressForSelectedCity.add(address);
            }
        }

        // The list is rebuilt in place rather than replaced, so the object from the arguments
        // itself ends up holding only the filtered entries.
        mAddressList.clear();
        mAddressList.addAll(validAddressForSelectedCity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu that contains the add_new item handled below.
        inflater.inflate(R.menu.address_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_new:
                // Asks the host to open the new-address screen; any other item falls through to
                // the superclass.
                mListener.onNewAddressCreate();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the interaction interface, otherwise attaching throws a
        // RuntimeException.
        if (activity instanceof OnAddressFragmentInteractionListener) {
            mListener = (OnAddressFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnAddressFragmentInteractionListener {
        void onAddressSelected(Address address);
        void onEditCityClick();
        void onNewAddressCreate();
    }
}
