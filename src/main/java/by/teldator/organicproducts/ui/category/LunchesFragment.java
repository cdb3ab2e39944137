/*
 * Lets the user put together a set lunch for one day and pass it to the host activity as a
 * LunchCartItem. A spinner lists the days from the database lunches, and choosing one stores that
 * Lunch in the lunch field and shows its options as nine checkbox rows, grouped in pairs for main,
 * soup, salad and dessert plus one drink row. The plus and minus buttons, the option clicks and
 * the confirm button all read that lunch field and the checkboxes. The host activity must
 * implement OnLunchListener, which onAttach checks and the confirm button calls.
 */
package by.teldator.organicproducts.ui.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.DeliveryCity;
import by.teldator.organicproducts.core.db.ormobjectmodel.Lunch;
import by.teldator.organicproducts.core.db.ormobjectmodel.LunchCartItem;
import by.teldator.organicproducts.core.db.ormobjectmodel.Product;
import by.teldator.organicproducts.ui.base.BaseSupportFragment;
import by.teldator.organicproducts.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LunchesFragment extends BaseSupportFragment {

    /**
     * The arguments bundle is always empty, and onCreate reads nothing from it.
     */
    public static LunchesFragment newInstance() {
        LunchesFragment fragment = new LunchesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach and cleared in onDetach; the confirm handler calls it with the finished cart
     * item.
     */
    OnLunchListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * One checkbox per option row prod1..prod9: pairs 1-2 main, 3-4 soup, 5-6 salad, 7-8 dessert,
     * and 9 the drink.
     */
    CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9;
    /**
     * The lunch for the day chosen in the spinner; the plus and minus buttons change its count
     * field directly.
     */
    Lunch lunch;
    Button confirmBtn;
    TextView countView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lunches, container, false);

        LinearLayout layout = ( LinearLayout ) view.findViewById(R.id.lunches_ll_parent);

        // Every option row uses the same inner id prod_cb, so the row is found first and its
        // checkbox looked up inside it.
        cb1 = ( CheckBox ) view.findViewById(R.id.prod1).findViewById(R.id.prod_cb);
        cb2 = ( CheckBox ) view.findViewById(R.id.prod2).findViewById(R.id.prod_cb);
        cb3 = ( CheckBox ) view.findViewById(R.id.prod3).findViewById(R.id.prod_cb);
        cb4 = ( CheckBox ) view.findViewById(R.id.prod4).findViewById(R.id.prod_cb);
        cb5 = ( CheckBox ) view.findViewById(R.id.prod5).findViewById(R.id.prod_cb);
        cb6 = ( CheckBox ) view.findViewById(R.id.prod6).findViewById(R.id.prod_cb);
        cb7 = ( CheckBox ) view.findViewById(R.id.prod7).findViewById(R.id.prod_cb);
        cb8 = ( CheckBox ) view.findViewById(R.id.prod8).findViewById(R.id.prod_cb);
        cb9 = ( CheckBox ) view.findViewById(R.id.prod9).findViewById(R.id.prod_cb);

        final ImageView plusButton = (ImageView) view.findViewById(R.id.plus_btn);
        final ImageView minusButton = (ImageView) view.findViewById(R.id.minus_btn);
        countView = ( TextView ) view.findViewById(R.id.count_tv);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus and count views hide once the count drops below 1, so the minus button
                // can take 1 down to 0 but no further until plus is pressed.
                lunch.count--;
                if (lunch.count < 1) {
                    minusButton.setVisibility(View.INVISIBLE);
                    countView.setVisibility(View.INVISIBLE);
                }

                countView.setText(String.valueOf(lunch.count));
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From 0 this brings the count back to 1 and shows the minus button and count
                // again.
                lunch.count++;
                if (lunch.count >= 1) {
                    minusButton.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                }

                countView.setText(String.valueOf(lunch.count));
            }
        });

        // Inflating Spinner with data
        Spinner daySp = ( Spinner ) view.findViewById(R.id.day_spin);
        List<String> list = new ArrayList<>();
        List<Lunch> allLunches = api().getDatabaseManager().getAllLunches();
        final List<Lunch> lunches = new ArrayList<>();
        // Stays -1 until a default day is found; it indexes lunches, which holds the same entries
        // in the same order as the spinner's list.
        int selectedItemIndex = -1;

        Calendar calendar = Calendar.getInstance();
        // The day name is in US English so that it can be compared with lunch.day, and the hour
        // runs 0-23.
        String currentDay = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        for (int i = 0; i < allLunches.size(); i++) {
            Lunch lunch = allLunches.get(i);

            // For Abu Dhabi only the first Saturday lunch is offered, at spinner position 0, and
            // the loop stops there; if there is no Saturday entry the spinner is empty and the
            // index stays -1.
            if (api().getSelectedCity() == DeliveryCity.ABU_DHABI) {
                if (lunch.day.equalsIgnoreCase("Saturday")) {
                    selectedItemIndex = 0;
                    list.add(lunch.day);
                    lunches.add(lunch);
                    break;
                }

                continue;
            }

            // open menu for "Saturday" on Friday
            if (selectedItemIndex < 0) {
                if (lunch.day.equalsIgnoreCase(currentDay)) {
                    // From 20:00 the default moves to the next entry in database order, wrapping
                    // to the first. Example: five lunches, today's at index 4, 21:00 gives index
                    // 0.
                    if (currentHour >= 20)
                    {
                        if (i == allLunches.size() - 1) { // last possible option
                            selectedItemIndex = 0;
                        } else {
                            selectedItemIndex = i + 1;
                        }

                    } else {
                        selectedItemIndex = i;
                    }

                } else if (currentDay.equalsIgnoreCase("Friday")){
                    for (int k = 0; k < allLunches.size(); k++) {
                        if (allLunches.get(k).day.equalsIgnoreCase("Saturday")) {
                            selectedItemIndex = k;
                            break;
                        }
                    }
                }
            }

            // Outside Abu Dhabi every lunch is listed, so spinner position i is allLunches index
            // i.
            list.add(lunch.day);
            lunches.add(lunch);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.code_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySp.setAdapter(dataAdapter);
        // Choosing this position reports it to the selection listener set below, which is what
        // assigns the lunch field.
        daySp.setSelection(selectedItemIndex);

        daySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view1, int i, long l) {
                // Changing the day restarts the quantity at 1 and rebinds every option row. Rows of
                // options the day lacks stay hidden and unchecked.
                lunch = lunches.get(i);
                lunch.count = 1;

                countView.setText(String.valueOf(lunch.count));
                minusButton.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
                for (CheckBox cb : new CheckBox[]{cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8, cb9}) {
                    cb.setChecked(false);
                    ((View) cb.getParent()).setVisibility(View.GONE);
                }

                ((TextView) view.findViewById(R.id.prod1_title)).setText("Main course");
                // A row is shown only when its product has a title; each call passes the row's own
                // checkbox and then its partner's.
                if (lunch.idMain1.title != null) {
                    inflateProduct(lunch.idMain1, true, view.findViewById(R.id.prod1), cb1, cb2);
                }
                if (lunch.idMain2.title != null) {
                    inflateProduct(lunch.idMain2, true, view.findViewById(R.id.prod2), cb2, cb1);
                }

                ((TextView) view.findViewById(R.id.prod2_title)).setText("Soup");
                if (lunch.idSoup1.title != null) {
                    inflateProduct(lunch.idSoup1, true, view.findViewById(R.id.prod3), cb3, cb4);
                }
                if (lunch.idSoup2.title != null) {
                    inflateProduct(lunch.idSoup2, true, view.findViewById(R.id.prod4), cb4, cb3);
                }

                ((TextView) view.findViewById(R.id.prod3_title)).setText("Salad");
                if (lunch.idSalad1.title != null) {
                    inflateProduct(lunch.idSalad1, true, view.findViewById(R.id.prod5), cb5, cb6);
                }
                if (lunch.idSalad2.title != null) {
                    inflateProduct(lunch.idSalad2, true, view.findViewById(R.id.prod6), cb6, cb5);
                }

                ((TextView) view.findViewById(R.id.prod4_title)).setText("Dessert");
                if (lunch.idDessert1.title != null) {
                    // Desserts pass false, so ticking one clears the other but clearing one does
                    // not tick the other, and no dessert at all is allowed.
                    inflateProduct(lunch.idDessert1, false, view.findViewById(R.id.prod7), cb7, cb8);
                }
                if (lunch.idDessert2.title != null) {
                    inflateProduct(lunch.idDessert2, false, view.findViewById(R.id.prod8), cb8, cb7);
                }

                ((TextView) view.findViewById(R.id.prod5_title)).setText("Drinks");
                if (lunch.idDrink1.title != null) {
                    // The drink has no partner, so its checkbox toggles on its own.
                    inflateProduct(lunch.idDrink1, false, view.findViewById(R.id.prod9), cb9, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        confirmBtn = (Button) view.findViewById(R.id.add_to_cart_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Main, soup and salad each need one option ticked; dessert and drink may be left
                // empty.
                if ((cb1.isChecked() || cb2.isChecked()) &&
                        (cb3.isChecked() || cb4.isChecked()) &&
                        (cb5.isChecked() || cb6.isChecked())) {

                    LunchCartItem lunchCartItem = generateLunchCartItem();

                    mListener.onLunchAdded(lunchCartItem);
                } else {
                    Toast.makeText(getActivity(), "You must choose product in each category before performing this action", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @NonNull
    private LunchCartItem generateLunchCartItem() {
        LunchCartItem lunchCartItem = new LunchCartItem();
        // When cb1 is not ticked the second option is used. This also happens when neither is
        // ticked, as in the price update after each option click.
        lunchCartItem.main = cb1.isChecked() ? lunch.idMain1 : lunch.idMain2;
        lunchCartItem.soup = cb3.isChecked() ? lunch.idSoup1 : lunch.idSoup2;
        lunchCartItem.salad = cb5.isChecked() ? lunch.idSalad1 : lunch.idSalad2;
        if (cb7.isChecked()) lunchCartItem.dessert = lunch.idDessert1;
        else if (cb8.isChecked()) lunchCartItem.dessert = lunch.idDessert2;
        // With cb9 clear the drink is not set, and the dessert likewise stays unset when neither
        // dessert box is ticked.
        if (cb9.isChecked()) lunchCartItem.drink = lunch.idDrink1;
        lunchCartItem.day = lunch.day;
        lunchCartItem.id = lunch.id;
        lunchCartItem.price = lunch.price;
        lunchCartItem.count = lunch.count;
        return lunchCartItem;
    }

    /**
     * Fills one option row from product and makes it visible, then wires its checkbox cb1 to its
     * partner cb2. With reverseCheck true every click sets cb2 to the opposite of cb1, so once
     * clicked exactly one of the pair stays ticked.
     */
    private void inflateProduct(
            Product product,
            final boolean reverseCheck,
            View parent,
            final CheckBox cb1,
            final CheckBox cb2) {
        ImageView prodImage = ( ImageView ) parent.findViewById(R.id.product_iv);
        TextView prodName = ( TextView ) parent.findViewById(R.id.prod_name);
        TextView prodQuantity = ( TextView ) parent.findViewById(R.id.prod_quantity);
        TextView prodPrice = ( TextView ) parent.findViewById(R.id.prod_price);

        parent.setVisibility(View.VISIBLE);
        api().setProductImage(prodImage, TextUtils.validateImageURL(product.image));
        prodName.setText(product.title);
        prodQuantity.setText(product.quantity);
        // A price of 0 or less hides the label, though its text is still set.
        prodPrice.setVisibility((product.price > 0) ? View.VISIBLE : View.GONE);
        prodPrice.setText(product.price + " AED");

        // Clearing the box before adding the listener stops a previous day's choice from carrying
        // over.
        cb1.setChecked(false);
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with reverseCheck true, unticking cb1 ticks cb2; with false, unticking
                // cb1 leaves cb2 as it is.
                if(cb2 != null && (reverseCheck || cb1.isChecked()))
                    cb2.setChecked(!cb1.isChecked());

                LunchCartItem lunchCartItem = generateLunchCartItem();

                // After each option click the price is worked out again from a new cart item, so
                // the button label follows the current choice and count.
                confirmBtn.setText("Add to cart (" + LunchCartItem.countTotalPrice(lunchCartItem) + " AED)");
            }
        });
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // A host that does not implement OnLunchListener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnLunchListener) {
            mListener = ( OnLunchListener ) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLunchListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach no listener is held, so the confirm handler has nothing to call.
        mListener = null;
    }

    /**
     * The host receives each cart item built from the current day's lunch and ticked options when
     * the confirm button is pressed.
     */
    public interface OnLunchListener {
        void onLunchAdded(LunchCartItem lunch);
    }
}
