/*
 * Shows the server's Add Funds web page inside the app, with a Back button that returns to the
 * account list. The page URL carries the encoded auth string as its id parameter, and JavaScript
 * is enabled for it.
 */
package com.fenvitor.chalkablecafeparent;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class AddFundsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_funds, container, false);
        WebView oWebView = (WebView) rootView.findViewById(R.id.add_funds_webview);
        oWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link clicked in the page would be handed to an external
        // browser instead of loading in this WebView.
        oWebView.setWebViewClient(new WebViewClient());
        // The page finds the parent from the email, parent and district ids carried in the URL.
        oWebView.loadUrl(MainActivity.ServerURL + "AddFunds?id=" + Uri.encode(MainActivity.GetUrlAuthString()));
        Button oButton = (Button) rootView.findViewById(R.id.edit_button_back);
        oButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountListFragment oAccountListFragment = new AccountListFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Back puts a fresh AccountListFragment into the shared container; with no
                // addToBackStack call, this swap is not recorded on the fragment back stack.
                transaction.replace(AccountListFragment.my_container_view_id, oAccountListFragment);
                transaction.commit();
            }
        });
        return rootView;
    }
}
