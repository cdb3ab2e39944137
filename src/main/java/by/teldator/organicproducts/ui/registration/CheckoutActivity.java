/*
 * Drives the whole checkout flow by swapping one step fragment at a time into
 * android.R.id.content, and serves as the listener for every step. A phone number is sent for a
 * verification code and the code is verified; then the address list is fetched, leading to the
 * saved-address list if any exist and to the new-address screen otherwise. Choosing an address
 * fetches delivery hours and opens the order screen, whose confirmation sends the order and
 * finishes with RESULT_OK. Each server call goes through spiceManager, and each callback hides the
 * progress dialog before acting. The cart and the phone number awaiting confirmation are carried
 * across recreation in saved state.
 */
package by.teldator.organicproducts.ui.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.core.http.spice.model.address.Address;
import by.teldator.organicproducts.core.http.spice.model.address.AddressEntity;
import by.teldator.organicproducts.core.http.spice.model.address.DeliveryTimeSettingsEntity;
import by.teldator.organicproducts.core.http.spice.model.address.OrderList;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponse;
import by.teldator.organicproducts.core.http.spice.model.address.StatusResponseWithId;
import by.teldator.organicproducts.core.http.spice.requests.GetAddressListRequest;
import by.teldator.organicproducts.core.http.spice.requests.GetAvailableDeliveryTime;
import by.teldator.organicproducts.core.http.spice.requests.GetVerificationCodeRequest;
import by.teldator.organicproducts.core.http.spice.requests.SetNewAddressRequest;
import by.teldator.organicproducts.core.http.spice.requests.SetNewOrderRequest;
import by.teldator.organicproducts.core.http.spice.requests.VerifyUserRequest;
import by.teldator.organicproducts.ui.base.BaseFragmentABActivity;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

/**
 * Host activity for every step of making order: registration (phone number sending),
 * phone validation, address selection/adding, order editing and confirmation
 */
public class CheckoutActivity extends BaseFragmentABActivity implements
        RegistrationFragment.OnRegistrationFragmentInteractionListener,
        CheckoutFragment.OnCheckoutFragmentInteractionListener,
        PhoneConfirmationFragment.ValidationFragmentInteractionListener,
        AddressListFragment.OnAddressFragmentInteractionListener,
        AddressFragment.OnAddressEditFinishedListener,
        CitySelectionFragment.OnCitySelectionListener {

    /**
     * Bundle and intent keys. Within this activity, ARG_PRODUCTS is read from the starting intent
     * and saved state, and ARG_NOT_CONFIRMED_PHONE is used only for saved state.
     */
    public static String ARG_PRODUCTS = "products_in_cart";
    public static String ARG_DELIVERY_TIME = "delivery_time";
    public static String ARG_SELECTED_DELIVERY_TIME = "selected_delivery_time";
    public static String ARG_SELECTED_DELIVERY_DAY = "selected_delivery_day";
    public static String ARG_SELECTED_DELIVERY_CITY = "selected_delivery_city";
    public static String ARG_ADDRESS = "address";
    public static String ARG_NOT_CONFIRMED_PHONE = "not_confirmed_phone";
    /**
     * Cart contents passed in by the starting intent; forwarded to CheckoutFragment when an
     * address is picked.
     */
    protected ArrayList<Product> mProductsInCart = new ArrayList<>();
    /**
     * Phone number sent for verification but not yet stored in api(). It is set when a number is
     * entered and when the server rejects a new address with status -13. Failed code and order
     * requests reset it to null, and the verify, resend and rejected-address paths read it.
     */
    private String mNotConfirmedPhoneNumber;
    private ArrayList<Address> mAddressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom view attached below is an empty View.
        super.onCreate(savedInstanceState);
        ActionBar myActionBar = getSupportActionBar();
        if (myActionBar != null) {
            myActionBar.setDisplayHomeAsUpEnabled(true);
            myActionBar.setDisplayShowTitleEnabled(true);
            View myView = new View(this);
            myActionBar.setCustomView(myView);
        }

        // Recreated activities read the cart and pending phone back from the bundle written in
        // onSaveInstanceState; fresh starts read the cart from the intent.
        if (savedInstanceState != null) {
            //restoring activity from suspend
            mProductsInCart = (ArrayList<Product>) savedInstanceState.getSerializable(ARG_PRODUCTS);
            mNotConfirmedPhoneNumber = savedInstanceState.getString(ARG_NOT_CONFIRMED_PHONE);
        } else {
            //activity was started normally, so get data from intent
            getDataFromIntent();
        }

        // On recreation the fragment manager has already brought back the current step. Starting a
        // new step here would discard it.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            //the fragment manager has brought back the step that was on screen
            return;
        }

        // A stored non-empty phone number skips verification and goes straight to fetching
        // addresses.
        if (api().getPhoneNum() != null && !api().getPhoneNum().isEmpty()) {
            //previous authorization has been done, so we have correct phone number
            obtainAddressList();
        } else {
            //start user authorization via user-entered phone number
            Fragment fragment = RegistrationFragment.newInstance();
            getSupportFragmentManager().
                    beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    private void getDataFromIntent() {
        Intent dataIntent = getIntent();
        if (dataIntent.hasExtra(ARG_PRODUCTS)) {
            // The cast assumes the extra holds an ArrayList of Product, which is how the caller is
            // expected to pass the cart.
            mProductsInCart = (ArrayList<Product>) dataIntent.getSerializableExtra(ARG_PRODUCTS);
            // The intent is cleared once read; cart data afterwards comes only from saved state.
            setIntent(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves like the back button, popping whichever steps
                // were added to the back stack.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onOrderConfirmButtonClick(String comment, String addressId, String time, String day,
                                          int paymentMethod, OrderList orderList) {
        SetNewOrderRequest orderRequest = new SetNewOrderRequest(api(), comment, addressId, orderList,
                time, day, paymentMethod);
        spiceManager.execute(orderRequest, new RequestListener<StatusResponseWithId>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideProgressDialog();
                // A failed order also clears the pending phone number.
                mNotConfirmedPhoneNumber = null;
                final String exceptionMessage = (spiceException != null &&
                        spiceException.getMessage() != null) ? spiceException.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(final StatusResponseWithId result) {
                hideProgressDialog();
                // A server error message is shown even when the status is 0, and is shown before
                // the activity finishes.
                if (result.error != null) {
                    Toast.makeText(CheckoutActivity.this, result.error, Toast.LENGTH_LONG).show();
                }
                // Only status 0 closes checkout with RESULT_OK. Any other status leaves the order
                // screen open, with a toast only if an error text came back.
                if (result.status == 0) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    finish();
                }
            }
        }, "Sending order..");
    }

    @Override
    public void onPhoneNumberEntered(final String phone) {
        // The number is stored before the request so that the callbacks and later verification
        // steps can use it.
        mNotConfirmedPhoneNumber = phone;
        GetVerificationCodeRequest request = new GetVerificationCodeRequest(api(), phone);
        spiceManager.execute(request, new RequestListener<StatusResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                hideProgressDialog();
                mNotConfirmedPhoneNumber = null;
                final String exceptionMessage = (e != null &&
                        e.getMessage() != null) ? e.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(StatusResponse statusResponse) {
                hideProgressDialog();
                // With status -12 the number is saved as confirmed and the code step is skipped.
                // Any other successful status opens the code entry screen, without adding to the
                // back stack.
                if (statusResponse.status == -12) {
                    //this user has already registered in back-end system. we can proceed with address list
                    api().setPhoneNum(mNotConfirmedPhoneNumber);
                    obtainAddressList();
                } else {
                    Fragment fragment = PhoneConfirmationFragment.newInstance(phone);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .commit();
                }
            }
        }, "Sending verification code..");
    }

    @Override
    public void onResendClick() {
        // Resends to the stored pending number.
        GetVerificationCodeRequest request = new GetVerificationCodeRequest(api(), mNotConfirmedPhoneNumber);
        spiceManager.execute(request, new RequestListener<StatusResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                hideProgressDialog();
                final String exceptionMessage = (e != null &&
                        e.getMessage() != null) ? e.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(StatusResponse statusResponse) {
                hideProgressDialog();
                // Only -12 changes the screen. Other statuses just dismiss the progress dialog,
                // leaving the user on the code entry screen.
                if (statusResponse.status == -12) {
                    //this user has already registered in back-end system. we can proceed with address list
                    api().setPhoneNum(mNotConfirmedPhoneNumber);
                    obtainAddressList();
                }
            }
        }, "Sending verification code..");
    }

    @Override
    public void onNextClick(int digitsCode) {
        VerifyUserRequest vr = new VerifyUserRequest(api(), mNotConfirmedPhoneNumber, digitsCode);
        spiceManager.execute(vr, new RequestListener<StatusResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                hideProgressDialog();
                final String exceptionMessage = (e != null &&
                        e.getMessage() != null) ? e.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(StatusResponse statusResponse) {
                hideProgressDialog();
                // Any status except -11 is accepted as a verified code. -11 shows the server's
                // error text, or a default message when there is none.
                if (statusResponse.status != -11) {
                    api().setPhoneNum(mNotConfirmedPhoneNumber);
                    obtainAddressList();
                } else {
                    String msg = statusResponse.error != null ? statusResponse.error:
                            "Code verification failed. Please, try again";
                    Toast.makeText(CheckoutActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, "Verification..");
    }

    /**
     * Central step after the phone is confirmed; it is called from login, verification, address
     * saving and city reselection.
     */
    private void obtainAddressList() {
        GetAddressListRequest adr = new GetAddressListRequest(api());
        spiceManager.execute(adr, new RequestListener<AddressEntity>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                hideProgressDialog();
                final String exceptionMessage = (e != null &&
                        e.getMessage() != null) ? e.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(AddressEntity adr) {
                hideProgressDialog();
                // A null or empty list sends the user to AddressFragment to create a first
                // address.
                if (adr.data != null && adr.data.size() > 0) {
                    //user has already used some addresses, we can select one from list
                    mAddressList = adr.data;
                    Fragment fragment = AddressListFragment.newInstance(adr.data);
                    // The whole back stack is popped before the list is shown, so back from the
                    // list leaves the activity instead of returning to earlier steps such as the
                    // new-address screen.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .commit();
                } else {
                    //we need to obtain user address first
                    Fragment fragment = AddressFragment.newInstance();
                    // Unlike the list branch, the back stack is left as it is here.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(android.R.id.content, fragment)
                            .commit();
                }
            }
        }, "Obtaining address list..");
    }

    @Override
    public void onAddressSelected(final Address selectedAddress) {
        GetAvailableDeliveryTime deliveryTimeRequest = new GetAvailableDeliveryTime(api());
        spiceManager.execute(deliveryTimeRequest, new RequestListener<DeliveryTimeSettingsEntity>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideProgressDialog();
                final String exceptionMessage = (spiceException != null &&
                        spiceException.getMessage() != null) ? spiceException.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(final DeliveryTimeSettingsEntity result) {
                hideProgressDialog();
                // Defaults to an empty list, so a missing response body or data still opens the
                // order screen, just with no working hours.
                ArrayList<Boolean> availableTime = new ArrayList<Boolean>();
                if (result != null && result.data != null) {
                    availableTime = result.data.workingHours;
                }

                Fragment fragment = CheckoutFragment.newInstance(mProductsInCart,
                        selectedAddress, availableTime);

                //we are calling fragment with order editing from address list and thus, we
                //need to add it to FragmentManager for correct handling back navigation
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Added to the back stack so that back from the order screen returns to the
                // address list.
                ft.addToBackStack(null);
                ft.replace(android.R.id.content, fragment)
                        .commit();
            }
        }, "Preparing order..");
    }

    @Override
    public void onNewAddressCreate() {
        Fragment fragment = AddressFragment.newInstance();
        //we are calling fragment with address editor from fragment with address list and thus, we
        //need to add it to FragmentManager for correct handling back navigation
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added to the back stack so that back returns to the address list. Saving an address then
        // reloads the list, which pops this entry anyway.
        ft.addToBackStack(null);
        ft.replace(android.R.id.content, fragment)
                .commit();
    }

    @Override
    public void onEditCityClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by tapping outside or pressing back; the user must choose
        // Proceed or Cancel.
        builder.setMessage("If you'll change destination city your cart will be cleared due to differences in delivery policy")
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Fragment fragment = CitySelectionFragment.newInstance();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // City selection is pushed onto the back stack so the user can back out to
                        // the address list.
                        ft.addToBackStack(null);
                        ft.replace(android.R.id.content, fragment)
                                .commit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onNewAddress(String address) {
        SetNewAddressRequest setNewAddressRequest = new SetNewAddressRequest(api(), address);
        spiceManager.execute(setNewAddressRequest, new RequestListener<StatusResponseWithId>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                hideProgressDialog();
                final String exceptionMessage = (spiceException != null &&
                        spiceException.getMessage() != null) ? spiceException.getMessage() :
                        getString(R.string.response_err);
                Toast.makeText(CheckoutActivity.this, exceptionMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(StatusResponseWithId result) {
                hideProgressDialog();
                // On status -13 the saved phone is moved back into the pending field before it is
                // deleted, so the code screen can re-verify the same number. Reversing these two
                // calls would pass a deleted value.
                if (result.status == -13) {
                    Toast.makeText(CheckoutActivity.this,
                            "Oops! Unexpected error processing your request.. Please, enter registration code one more time",
                            Toast.LENGTH_SHORT).show();
                    mNotConfirmedPhoneNumber = api().getPhoneNum();
                    api().deleteSavedPhoneNum();
                    Fragment fragment = PhoneConfirmationFragment.newInstance(mNotConfirmedPhoneNumber);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.replace(android.R.id.content, fragment)
                            .commit();
                    // Returns early so the address list is not reloaded while re-verification is
                    // pending.
                    return;
                }

                // Any other status reloads addresses, so the new entry shows up in the list.
                obtainAddressList();
            }
        }, "Saving new address..");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before the superclass call so that both values are in the bundle onCreate reads
        // on recreation.
        savedInstanceState.putSerializable(ARG_PRODUCTS, mProductsInCart);
        savedInstanceState.putString(ARG_NOT_CONFIRMED_PHONE, mNotConfirmedPhoneNumber);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCitySelected(DeliveryCity city) {
        // A different city ends checkout with CODE_CITY_CHANGED for the caller to handle. The same
        // city just reloads the address list, which the list fragment filters by that city.
        if (city != api().getSelectedCity()) {
            //selected delivery city was changed, so save city to api and invalidate cart and address data
            api().setSelectedCity(city);
            setResult(CitySelectionFragment.CODE_CITY_CHANGED);
            finish();
        } else {
            //correct delivery city set, obtain address list
            obtainAddressList();
        }
    }
}
