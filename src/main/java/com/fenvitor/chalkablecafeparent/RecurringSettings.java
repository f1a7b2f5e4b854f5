/*
 * Shows and edits per-account recurring card charge settings that live in MainActivity's shared
 * static lists. onCreate starts a RecurringSettingsAPI task, which refills
 * MainActivity.CCardTypeInfos and AccountRecurringSettings and then calls Success; Success fills
 * the card spinner and loads the settings of the account picked in the account spinner. Picking an
 * account calls UpdateSettings, while picking a card or typing an amount recomputes the
 * convenience fee and total through UpdateTotals. The save button checks that threshold and amount
 * are not blank and passes the values to SaveRecurringSettingsAPI, whose SavedStatus callback
 * reloads everything after a successful save. Every view lookup goes through mRootView, which
 * onCreateView sets.
 */
package com.fenvitor.chalkablecafeparent;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Fragment for viewing and editing the recurring credit card charge settings of an account.
 * Use the {@link RecurringSettings#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecurringSettings extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys that newInstance uses to store the two string arguments and that onCreate uses
     * to read them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Root view inflated in onCreateView. Success, UpdateSettings, setCardNumber and UpdateTotals
     * all find their widgets through it, so they only work once the view exists.
     */
    View mRootView = null;

    public RecurringSettings() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RecurringSettings.
     */
    public static RecurringSettings newInstance(String param1, String param2) {
        // The arguments go into a Bundle attached with setArguments, so onCreate can read them
        // back from getArguments.
        RecurringSettings fragment = new RecurringSettings();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Each creation of the fragment starts a fresh load of cards and recurring settings. The
        // task reports back by calling Success or Failure on this fragment.
        RecurringSettingsAPI oRecurringSettingsAPI = new RecurringSettingsAPI(getActivity(),this);
        oRecurringSettingsAPI.execute("");
    }

    /**
     * Called by RecurringSettingsAPI after it has refilled the shared lists. The card spinner
     * entries are built in the same order as MainActivity.CCardTypeInfos, so a spinner position
     * indexes that list directly; setCardNumber, UpdateTotals and the save handler all rely on
     * this. If no recurring settings came back, the account form is left as it was.
     */
    public void Success()
    {
        if ( MainActivity.CCardTypeInfos .size() > 0 )
        {
            Spinner dropdown = (Spinner) mRootView.findViewById(R.id.cc_list);
            String[] items = new String[MainActivity.CCardTypeInfos.size()];
            for (int i=0;i<MainActivity.CCardTypeInfos.size(); i++)
            {
                // Each entry is the last four digits, two spaces, then the card type in brackets.
                // For example, digits 1234 and type Amex give "1234  [Amex]".
                items[i] = MainActivity.CCardTypeInfos.get(i).Last4Digits + "  [" + MainActivity.CCardTypeInfos.get(i).CardType + "]";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, items);
            dropdown.setAdapter(adapter);

        }
        if ( MainActivity.AccountRecurringSettings.size() > 0 )
        {
            Spinner dropdown = (Spinner) mRootView.findViewById(R.id.account_list);
            // The account spinner was filled from MainActivity.AccountInfoList in onCreateView, so
            // its selected position indexes that list.
            AccountInfo oAccountInfo = MainActivity.AccountInfoList.get(dropdown.getSelectedItemPosition());
            UpdateSettings(oAccountInfo);
        }
    }

    /**
     * Selects the card spinner entry whose last four digits, read as an integer, equal iCardNo.
     * The first match wins, and no match leaves the selection unchanged. Because the comparison is
     * numeric, leading zeros are ignored: "0042" matches 42. A Last4Digits value that is not a
     * number throws NumberFormatException.
     */
    void setCardNumber(Integer iCardNo)
    {
        Spinner dropdown = (Spinner) mRootView.findViewById(R.id.cc_list);
        for (int i=0;i<MainActivity.CCardTypeInfos.size(); i++)
        {
            if ( Integer.parseInt(MainActivity.CCardTypeInfos.get(i).Last4Digits) == iCardNo )
            {
                dropdown.setSelection(i);
                break;
            }
        }
    }

    /**
     * Clears threshold, amount and the enable box first, so an account with no saved setting shows
     * those fields empty instead of the previous account's values. It then finds the first entry
     * in MainActivity.AccountRecurringSettings whose AccountId matches and copies its values into
     * the form, including fee, total and the card selection.
     */
    void UpdateSettings(AccountInfo oAccountInfo)
    {
        ((EditText) mRootView.findViewById(R.id.txtThresholdAmount)).setText("");
        ((EditText) mRootView.findViewById(R.id.txtAmount)).setText("");
        ((CheckBox) mRootView.findViewById(R.id.checkBox_enable_cc_rec_charge)).setChecked(false);

        for (int i=0; i<MainActivity.AccountRecurringSettings.size(); i++)
        {
            Log.d("RecurringSettingsAPI",">> " + MainActivity.AccountRecurringSettings.get(i).AccountId + " == " + oAccountInfo.AccountId + " <<");

            // AccountInfo holds AccountId as a string while the setting holds an int, so the
            // string is parsed here; a non-numeric id throws. Setting the amount text below also
            // fires the amount watcher, but the fee and total written after it replace whatever
            // that watcher computed.
            if ( MainActivity.AccountRecurringSettings.get(i).AccountId == Integer.parseInt(oAccountInfo.AccountId) )
            {
                ((EditText) mRootView.findViewById(R.id.txtThresholdAmount)).setText(Double.toString(MainActivity.AccountRecurringSettings.get(i).ThresholdAmount));
                ((EditText) mRootView.findViewById(R.id.txtAmount)).setText(Double.toString(MainActivity.AccountRecurringSettings.get(i).ActAmount));
                ((CheckBox) mRootView.findViewById(R.id.checkBox_enable_cc_rec_charge)).setChecked(MainActivity.AccountRecurringSettings.get(i).Enabled == 1);
                ((EditText) mRootView.findViewById(R.id.txtConvenienceFee)).setText(Double.toString(MainActivity.AccountRecurringSettings.get(i).ConFee));
                ((EditText) mRootView.findViewById(R.id.txtTotalAmount)).setText(Double.toString(MainActivity.AccountRecurringSettings.get(i).TotAmount));
                // Changing the card selection can fire the card spinner's listener, which
                // recomputes fee and total from the amount just filled in.
                setCardNumber(MainActivity.AccountRecurringSettings.get(i).CardNo);
                break;
            }
        }
    }

    /**
     * Called by RecurringSettingsAPI when the reply cannot be parsed. It only shows a toast and
     * leaves the form untouched.
     */
    public void Failure()
    {
        Toast.makeText(getActivity(),"Error Processing Request", Toast.LENGTH_LONG).show();
    }

    /**
     * Callback from SaveRecurringSettingsAPI. After a successful save it reloads cards and
     * settings from the server, and the form is refreshed through Success. On false nothing
     * happens here.
     */
    public void SavedStatus(boolean bSaved)
    {
        if ( bSaved == true )
        {
            RecurringSettingsAPI oRecurringSettingsAPI = new RecurringSettingsAPI(getActivity(),this);
            oRecurringSettingsAPI.execute("");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_recurring_settings, container, false);
        mRootView = rootView;

        // Validation happens in order and stops at the first problem: a blank threshold is flagged
        // first, then a blank amount. Only emptiness is checked; the trimmed text is sent as
        // entered.
        Button oSubmitButton = (Button) rootView.findViewById(R.id.button_save_settings);
        oSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText oThresholdAmt =  (EditText)mRootView.findViewById(R.id.txtThresholdAmount);
                if ( oThresholdAmt.getText().toString().trim().length() == 0 )
                {
                    ((EditText) mRootView.findViewById(R.id.txtThresholdAmount)).setError("Please Enter threshold amount");
                }
                else
                {
                    EditText oAmt =  (EditText)mRootView.findViewById(R.id.txtAmount);
                    if ( oAmt.getText().toString().trim().length() == 0 )
                    {
                        ((EditText) mRootView.findViewById(R.id.txtAmount)).setError("Please Enter Amount");
                    }
                    else
                    {
                        Spinner dropdown = (Spinner)mRootView.findViewById(R.id.account_list);
                        final AccountInfo oAccountInfo = MainActivity.AccountInfoList.get( dropdown.getSelectedItemPosition() );
                        Spinner ccdropdown = (Spinner)mRootView.findViewById(R.id.cc_list);
                        // The card spinner has no selection when no cards were loaded.
                        // INVALID_POSITION would otherwise be used as an index into
                        // MainActivity.CCardTypeInfos below.
                        if ( ccdropdown.getSelectedItemPosition() == Spinner.INVALID_POSITION )
                        {
                            Toast.makeText(getActivity(), "No Credit Card Available", Toast.LENGTH_LONG).show();
                            return;
                        }
                        final CCardTypeInfo oCCardTypeInfo = MainActivity.CCardTypeInfos.get(ccdropdown.getSelectedItemPosition());
                        // The checkbox is sent as 1 or 0, the same encoding the loaded settings
                        // use in their Enabled field.
                        Integer iEnabled = 0;
                        if ( ((CheckBox) mRootView.findViewById(R.id.checkBox_enable_cc_rec_charge)).isChecked() == true )
                        {
                            iEnabled = 1;
                        }
                        String sAmount = ((EditText) mRootView.findViewById(R.id.txtAmount)).getText().toString().trim();
                        String sThresholdAmount = ((EditText) mRootView.findViewById(R.id.txtThresholdAmount)).getText().toString().trim();
                        // The server receives the card as its last four digits.
                        // RecurringSettings.this is passed so the task can report the result
                        // through SavedStatus.
                        SaveRecurringSettingsAPI oSaveRecurringSettingsAPI = new SaveRecurringSettingsAPI(getActivity(), oAccountInfo.AccountId, sAmount, sThresholdAmount, oCCardTypeInfo.Last4Digits, iEnabled, RecurringSettings.this);
                        oSaveRecurringSettingsAPI.execute("");
                    }
                }

            }
        });

        Button oButton = (Button) rootView.findViewById(R.id.edit_button_back);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by replacing the fragment with a new AccountListFragment in
                // the container id that AccountListFragment exposes.
                AccountListFragment oAccountListFragment = new AccountListFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(AccountListFragment.my_container_view_id, oAccountListFragment);
                transaction.commit();
            }
        });

        // Account entries follow MainActivity.AccountInfoList order, so a position indexes that
        // list in the listener below, in Success and in the save handler.
        Spinner dropdown = (Spinner)rootView.findViewById(R.id.account_list);
        String[] items = new String[MainActivity.AccountInfoList.size()];
        for (int i=0;i<MainActivity.AccountInfoList.size(); i++)
        {
            items[i] = MainActivity.AccountInfoList.get(i).FirstName + " " + MainActivity.AccountInfoList.get(i).LastName;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, items);
        dropdown.setAdapter(adapter);
        // Selecting an account, including the spinner's first selection once it is laid out,
        // reloads the form for that account.
        dropdown.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                AccountInfo oAccountInfo = MainActivity.AccountInfoList.get(position);
                UpdateSettings(oAccountInfo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner ccdropdown = (Spinner)rootView.findViewById(R.id.cc_list);
        // A different card can change the fee percentage, so totals are recomputed for the newly
        // selected position.
        ccdropdown.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                UpdateTotals(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ((EditText) mRootView.findViewById(R.id.txtAmount)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on every edit. With no card selected the position is
                // INVALID_POSITION, so the list lookup in UpdateTotals throws; that exception is
                // caught there and logged.
                UpdateTotals(ccdropdown.getSelectedItemPosition());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        return rootView;
    }

    /**
     * Fills the convenience fee and total fields from the amount field and the card at position. A
     * blank amount leaves both fields untouched. Any failure, such as a non-numeric amount or a
     * position outside MainActivity.CCardTypeInfos, is caught and logged, and the fields keep
     * their previous values.
     */
    void UpdateTotals(int position)
    {
        try {
            if (((EditText) mRootView.findViewById(R.id.txtAmount)).getText().toString().trim().length() != 0) {
                // Convenience fee: a percentage of the amount plus a fixed 0.15; Amex cards use a higher percentage
                Double confFeePerc = 2.2;
                // Only the exact, case-sensitive card type "Amex" gets the higher rate.
                if ( MainActivity.CCardTypeInfos.get(position).CardType.equals("Amex") == true )
                {
                    confFeePerc = 3.2;
                }
                Double dAmount = Double.parseDouble(((EditText) mRootView.findViewById(R.id.txtAmount)).getText().toString());
                // Worked example: an amount of 100 on a non-Amex card gives 100 * 2.2 / 100 + 0.15
                // = 2.35, for a total of 102.35. On Amex the fee is 3.35 and the total is 103.35.
                // Both values are shown rounded to two decimals.
                Double conFee = (dAmount * confFeePerc / 100) + 0.15;
                ((EditText) mRootView.findViewById(R.id.txtConvenienceFee)).setText(String.format("%.2f", conFee));
                ((EditText) mRootView.findViewById(R.id.txtTotalAmount)).setText(String.format("%.2f", (dAmount + conFee)));
            }
        } catch(Exception e){
            Log.d("RecurringSettingsAPI",e.getMessage());
        }
    }

    /**
     * Forwards the uri to mListener only while it is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
