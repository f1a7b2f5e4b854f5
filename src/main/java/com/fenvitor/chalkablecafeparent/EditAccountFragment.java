/*
 * Lets a parent edit one student account's dietary note and à la carte permission, then sends the
 * change to the server. The creating code sets contextObj and oAccountInfo before the fragment is
 * shown. When the system recreates the fragment both are null, so onCreateView reloads the account
 * from MainActivity.AccountInfoList by the id that onSaveInstanceState stored. Save builds a JSON
 * body and hands it to UpdateAccountAPI; Back replaces this screen with a fresh account list.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

public class EditAccountFragment extends Fragment {

    /**
     * Both public fields are set by the creating code and stay null after a system recreation
     * until onCreateView fills them.
     */
    public Context contextObj;
    public AccountInfo oAccountInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (oAccountInfo == null) {
            // Recreated by the system: the account is found again from the id that it saved
            contextObj = getActivity();
            // Every entry is checked, so if two accounts share an id, the last match wins.
            for (AccountInfo oSavedAccountInfo : MainActivity.AccountInfoList) {
                if (oSavedAccountInfo.AccountId.equals(savedInstanceState.getString("AccountId"))) {
                    oAccountInfo = oSavedAccountInfo;
                }
            }
        }
        View rootView = inflater.inflate(R.layout.fragment_edit_account, container, false);
        TextView tt;
        tt = (TextView) rootView.findViewById(R.id.edit_account_name);
        tt.setText(oAccountInfo.FirstName + " " + oAccountInfo.LastName);
        final EditText txtDietaryNote = (EditText) rootView.findViewById(R.id.edit_dietary_note);
        txtDietaryNote.setText(oAccountInfo.DietaryNote);
        // The dietary note may be changed only where the district allows parents to update it.
        txtDietaryNote.setEnabled(MainActivity.PPAllowUpdateDietaryNotes == 1);
        final CheckBox chkAlaCarte = (CheckBox) rootView.findViewById(R.id.edit_ala_carte);
        // Only a flag value of exactly 1 shows as checked; 0 or any other number leaves the box
        // clear.
        chkAlaCarte.setChecked(oAccountInfo.CanPurchaseAlaCarteInt == 1);
        Button oSaveButton = (Button) rootView.findViewById(R.id.edit_button_save);
        oSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is trimmed and passed through JSONObject.quote, so typed quotes and
                // backslashes stay valid JSON: a note of say "no" goes out as "say \"no\"".
                // AccountId is spliced raw, and the checkbox becomes 1 or 0.
                String strRequest = "{  \"AccountId\": " + oAccountInfo.AccountId + "," +
                        "  \"DietaryNote\": " + JSONObject.quote(txtDietaryNote.getText().toString().trim()) + "," +
                        "  \"CanPurchaseAlaCarte\": " + (chkAlaCarte.isChecked() ? 1 : 0) + "}";
                // contextObj must be an Activity for this cast, and a LaunchingFragmentActivity
                // for the Back button's cast below.
                UpdateAccountAPI oUpdateAccountAPI = new UpdateAccountAPI((Activity) contextObj, strRequest);
                oUpdateAccountAPI.execute("");
            }
        });
        Button oButton;
        oButton = (Button) rootView.findViewById(R.id.edit_button_back);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountListFragment oAccountListFragment = new AccountListFragment();
                FragmentTransaction transaction = ((LaunchingFragmentActivity) contextObj).getSupportFragmentManager().beginTransaction();
                transaction.replace(AccountListFragment.my_container_view_id, oAccountListFragment);
                transaction.commit();
            }
        });
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved, so on recreation the account must still be present in
        // MainActivity.AccountInfoList to be found again.
        outState.putString("AccountId", oAccountInfo.AccountId);
    }
}
