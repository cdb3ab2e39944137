/*
 * Asks for the numeric code sent by SMS to the given phone number and passes it, or a resend
 * request, to the host activity. The number comes in as an argument from newInstance, is read in
 * onCreate and shown in the prompt with a plus sign in front. If the input is empty or is not a
 * whole number, a toast is shown and the listener is not called.
 */
package by.teldator.organicproducts.ui.registration;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;

public class PhoneConfirmationFragment extends BaseSupportFragment {

    /**
     * Argument key under which newInstance stores the number and onCreate reads it back.
     */
    public static String ARG_PHONE = "phone_num";


    private String phoneNum;
    private ValidationFragmentInteractionListener mListener;

    public PhoneConfirmationFragment() {
        // Required empty public constructor
    }

    public static PhoneConfirmationFragment newInstance(String phoneNum) {
        PhoneConfirmationFragment fragment = new PhoneConfirmationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phoneNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phoneNum = getArguments().getString(ARG_PHONE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_confirmation, container, false);

        TextView yourPhoneTv = (TextView) view.findViewById(R.id.your_phone_tv);
        // The plus sign is added here, so a stored value of 12345 is shown as +12345.
        yourPhoneTv.setText("Your phone number is +" + phoneNum + ". Type code you received in sms.");

        Button nextBtn = (Button) view.findViewById(R.id.phone_next_btn);
        Button resendBtn = (Button) view.findViewById(R.id.phone_resent_btn);

        final EditText codeEt = (EditText) view.findViewById(R.id.code_et);

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = codeEt.getText().toString();
                // Integer.valueOf rejects non-digit text and values outside the int range, such as
                // 99999999999; both go to the catch.
                if (input != null && !input.isEmpty()) {
                    try {
                        Integer code = Integer.valueOf(input);
                        // The keyboard is hidden only when the code parses; the Integer is unboxed
                        // to an int for the listener.
                        hideKeyboard(v);
                        mListener.onNextClick(code);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Please enter valid code", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter valid code", Toast.LENGTH_LONG).show();
                }

            }
        });

        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending is handled entirely by the host.
                mListener.onResendClick();
            }
        });

        getActivity().setTitle("Confirm your phone");
        return view;
    }

    /**
     * Throws a RuntimeException unless the host implements ValidationFragmentInteractionListener,
     * because both buttons call mListener directly.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof ValidationFragmentInteractionListener) {
            mListener = (ValidationFragmentInteractionListener) context;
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
     * Implemented by the host to get the parsed code or a resend request.
     */
    public interface ValidationFragmentInteractionListener {

        void onResendClick();

        void onNextClick(int code);

    }
}
