/*
 * Binds each entry of an AddressList to a row showing its address text. On each bind the adapter
 * stores the Address in the holder and sets a click listener on the text view that passes that
 * Address to onAddressSelected.
 */
package by.teldator.organicproducts.ui.registration;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.core.http.spice.model.address.Address;
import by.teldator.organicproducts.core.http.spice.model.address.AddressList;

/**
 * A row for each saved address; a tap hands the address to the listener.
 */
public class AddressRecyclerViewAdapter extends RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount reads its size on every call, so whoever changes
     * the list must call the adapter's notify methods.
     */
    private final AddressList mValues;
    private final AddressListFragment.OnAddressFragmentInteractionListener mListener;

    public AddressRecyclerViewAdapter(AddressList items,
                                      AddressListFragment.OnAddressFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound address so a click reports the row's current item after
        // recycling.
        holder.mItem = mValues.get(position);
        holder.mAddressView.setText(holder.mItem.getAddress());
        holder.mAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if (null != mListener) {
                    mListener.onAddressSelected(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mAddressView;
        public Address mItem;

        public ViewHolder(View view) {
            super(view);
            mAddressView = (TextView) view.findViewById(R.id.address_tv);
        }
    }
}
