/*
 * Lets the user pick a delivery city from a spinner and reports the choice to the host activity.
 * The spinner is filled with names from DeliveryCity.getAvailableCities. On confirm,
 * DeliveryCity.nameToEnum maps the selected name back to a city. A result of NONE counts as no
 * choice and only shows a toast. onAttach checks that the host implements OnCitySelectionListener.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;

public class CitySelectionFragment extends Fragment {

    public static int CODE_CITY_CHANGED = 42;

    private OnCitySelectionListener mListener;

    public CitySelectionFragment() {
        // Required empty public constructor
    }

    public static CitySelectionFragment newInstance() {
        return new CitySelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_city_selection, container, false);

        final Spinner citySp = (Spinner) view.findViewById(R.id.city_spin);
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.code_spinner_item, DeliveryCity.getAvailableCities(getActivity()));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySp.setAdapter(dataAdapter);
        // Starts on the first entry; if that name maps to NONE, the user must change it before
        // confirming.
        citySp.setSelection(0);

        view.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is taken by position from the same adapter that filled the spinner and
                // then turned back into a city by nameToEnum.
                String selectedItem = dataAdapter.getItem(citySp.getSelectedItemPosition());
                DeliveryCity city = DeliveryCity.nameToEnum(getActivity(), selectedItem);
                if (city == DeliveryCity.NONE) {
                    Toast.makeText(getActivity(), "Please, select your city from list", Toast.LENGTH_SHORT).show();
                } else if (mListener != null) {
                    mListener.onCitySelected(city);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnCitySelectionListener) {
            mListener = (OnCitySelectionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This fragment never calls it with NONE.
     */
    public interface OnCitySelectionListener {

        void onCitySelected(DeliveryCity city);

    }
}
