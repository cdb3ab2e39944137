/*
 * Collects a phone number from a prefix spinner and a text field and passes the combined string to
 * the host activity. The spinner offers the fixed prefixes 50, 52, 55 and 56. On Next the number
 * is built as 971, then the prefix, then the typed text, and only an empty field is rejected with
 * a toast. onAttach checks that the host implements OnRegistrationFragmentInteractionListener.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class RegistrationFragment extends BaseSupportFragment {

    private OnRegistrationFragmentInteractionListener mListener;

    public RegistrationFragment() {
        // Required empty public constructor
    }

    /**
     * Sets an empty Bundle, so getArguments is non-null even though nothing is stored in it.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registration, container, false);


        final EditText phoneNumEt = (EditText) view.findViewById(R.id.phone_num_et);
        final Spinner codeSp = (Spinner) view.findViewById(R.id.code_spin);

        // Fixed prefixes; the first one is preselected below.
        List<String> list = new ArrayList<>();
        list.add("50");
        list.add("52");
        list.add("55");
        list.add("56");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.code_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codeSp.setAdapter(dataAdapter);
        codeSp.setSelection(0);

        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the check, so it closes even when the toast is
                // shown.
                hideKeyboard(v);
                String phoneNumber = phoneNumEt.getText().toString();
                // With prefix 50 and typed text 1234, this gives 971501234. It is built before the
                // empty check but sent only if the typed part is non-empty, and the text is not
                // checked for digits.
                String input = "971" + codeSp.getSelectedItem() + phoneNumber;
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter valid phone number", Toast.LENGTH_LONG).show();
                } else {
                    mListener.onPhoneNumberEntered(input);
                }
            }
        });

        getActivity().setTitle("Registration");
        return view;
    }

    /**
     * Throws a RuntimeException unless the host implements the listener, because Next calls
     * mListener without a null check.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnRegistrationFragmentInteractionListener) {
            mListener = (OnRegistrationFragmentInteractionListener) context;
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

    public interface OnRegistrationFragmentInteractionListener {

        /**
         * Receives the full number with no leading plus sign.
         */
        void onPhoneNumberEntered(String phoneNumber);
    }
}
