/*
 * onBindViewHolder fills the shared row layout with the contact, a phone number and a one-line
 * address built by line, then hands the row to bindButtons, which decides which buttons show and
 * wires them. Every button reports through the same AdapterCallBack with the clicked view and the
 * row's address, so the receiver tells the actions apart by the view. Subclasses override
 * bindButtons to offer other actions on the same layout. setAddresses replaces the list without
 * notifying, so callers refresh the adapter themselves.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Address;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import java.util.ArrayList;
import java.util.List;

/** The address book: each row offers delete, edit and set-default, reported with its address. */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final AppCompatActivity activity;
    protected List<Address> addresses = new ArrayList<>();
    protected AdapterCallBack adapterCallBack;

    public AddressAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list by reference and does not notify. A null list is allowed and counts
     * as empty.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract; views are looked up
        // again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_b2b_address, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Address a = addresses.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.b2b_address_contact)).setText(a.getContact());
        // The mobile number is preferred; when it is null or empty, the other contact phone is
        // shown instead.
        String phone = a.getContactMobilePhone() == null || a.getContactMobilePhone().isEmpty() ? a.getContactPhone() : a.getContactMobilePhone();
        ((TextView) v.findViewById(R.id.b2b_address_phone)).setText(phone);
        ((TextView) v.findViewById(R.id.b2b_address_detail)).setText(line(a));
        v.findViewById(R.id.b2b_address_default_tag).setVisibility("Y".equals(a.getIsDefault()) ? View.VISIBLE : View.GONE);
        bindButtons(v, a);
    }

    protected void bindButtons(View v, Address a) {
        // The use-this button and the in-use tag are shown only by OrderAddressAdapter, so they
        // are hidden here.
        v.findViewById(R.id.b2b_address_use_this).setVisibility(View.GONE);
        v.findViewById(R.id.b2b_address_in_use_tag).setVisibility(View.GONE);
        // The default address has no set-default button; an address whose isDefault is anything
        // other than "Y" shows it.
        v.findViewById(R.id.b2b_address_set_default).setVisibility("Y".equals(a.getIsDefault()) ? View.GONE : View.VISIBLE);
        // All three buttons share one callback path, and a click before setAdapterCallBack is
        // ignored.
        for (int id : new int[]{R.id.b2b_address_delete, R.id.b2b_address_edit, R.id.b2b_address_set_default}) {
            v.findViewById(id).setOnClickListener(view -> {
                if (adapterCallBack != null) adapterCallBack.startCallBack(view, a);
            });
        }
    }

    static String line(Address a) {
        StringBuilder sb = new StringBuilder();
        // The first three parts each add their name followed by a space, skipping null parts, and
        // part four is appended as free text. For example, parts "A", null, "C" and "12 Road" give
        // "A C 12 Road".
        for (Address.AddressPart part : new Address.AddressPart[]{a.getAddressPart1(), a.getAddressPart2(), a.getAddressPart3()}) {
            if (part != null && part.getName() != null) sb.append(part.getName()).append(' ');
        }
        // A null fourth part adds nothing, which leaves a trailing space after the last name.
        return sb.append(a.getAddressPart4() == null ? "" : a.getAddressPart4()).toString();
    }
}
