/*
 * Lists the shared MainActivity.AccountInfoList through AccountAdapter and offers two buttons that
 * open the add-funds screen and the recurring-settings screen. Both buttons are hidden when
 * MainActivity.CreditCardAddFundsAllowed is false. Each button replaces the fragment in the shared
 * container, whose id this class holds in a static field. AccountAdapter and
 * AccountTransactionFragmentNF read and fill that same field.
 */
package com.fenvitor.chalkablecafeparent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

public class AccountListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    /**
     * Zero means not yet resolved. It is filled on first use from the fragment tagged
     * "viewAccount". Being static, it is shared by all screens and outlives any single fragment
     * instance, and nothing in this class resets it.
     */
    public static int my_container_view_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts_layout, container, false);
        Button oAddFundsButton;
        Button oRecsetButton;
        oAddFundsButton = (Button) view.findViewById(R.id.button_credit_account);
        oRecsetButton = (Button) view.findViewById(R.id.button_recset_account);
        // GONE removes both buttons from the layout entirely. Their listeners are still attached
        // below but cannot be reached.
        if (!MainActivity.CreditCardAddFundsAllowed) {
            oAddFundsButton.setVisibility(View.GONE);
            oRecsetButton.setVisibility(View.GONE);
        }
        oRecsetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecurringSettings oRecurringSettings = new RecurringSettings();
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Resolved lazily, as in AccountAdapter. Whichever screen navigates first stores
                // the id for all the others.
                if (my_container_view_id == 0) {
                    Fragment oAccountViewFragment = getActivity().getSupportFragmentManager().findFragmentByTag("viewAccount");
                    my_container_view_id = oAccountViewFragment.getId();
                }
                transaction.replace(my_container_view_id, oRecurringSettings);
                transaction.commit();
            }
        });

        oAddFundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFundsFragment oAddFundsFragment = new AddFundsFragment();
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                if (my_container_view_id == 0) {
                    Fragment oAccountViewFragment = getActivity().getSupportFragmentManager().findFragmentByTag("viewAccount");
                    my_container_view_id = oAccountViewFragment.getId();
                }
                transaction.replace(my_container_view_id, oAddFundsFragment);
                transaction.commit();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built on the shared list itself. This runs after onCreateView, so the
        // ListView already exists when getListView is called.
        AccountAdapter adapter = new AccountAdapter(getActivity(), MainActivity.AccountInfoList);
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row only shows its index, for example "Item: 0". Account actions go through
        // the row's own buttons instead.
        Toast.makeText(getActivity(), "Item: " + position, Toast.LENGTH_SHORT).show();
    }
}
