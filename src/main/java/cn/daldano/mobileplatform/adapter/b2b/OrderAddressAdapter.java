/*
 * Reuses the row binding of AddressAdapter and replaces only bindButtons, so the contact, phone,
 * address line and default tag look the same as in the address book.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Address;

import java.util.List;

/** The addresses to deliver an order to: each row offers use-this and edit; the one in use is marked. */
public class OrderAddressAdapter extends AddressAdapter {

    public OrderAddressAdapter(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Exposes the list kept by the parent, by reference, so the caller can read back the addresses
     * it set.
     */
    public List<Address> getAddresses() {
        return addresses;
    }

    @Override
    protected void bindButtons(View v, Address a) {
        v.findViewById(R.id.b2b_address_delete).setVisibility(View.GONE);
        v.findViewById(R.id.b2b_address_set_default).setVisibility(View.GONE);
        v.findViewById(R.id.b2b_address_use_this).setVisibility(View.VISIBLE);
        // The in-use tag follows each address's own isInUse flag of "Y"; the adapter keeps no
        // choice of its own.
        v.findViewById(R.id.b2b_address_in_use_tag).setVisibility("Y".equals(a.getIsInUse()) ? View.VISIBLE : View.GONE);
        // Only use-this and edit are wired; delete and set-default stay hidden in these rows.
        for (int id : new int[]{R.id.b2b_address_use_this, R.id.b2b_address_edit}) {
            v.findViewById(id).setOnClickListener(view -> {
                if (adapterCallBack != null) adapterCallBack.startCallBack(view, a);
            });
        }
    }
}
