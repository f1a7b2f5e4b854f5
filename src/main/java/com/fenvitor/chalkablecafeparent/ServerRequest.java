/*
 * Gives each task's doInBackground a single blocking HTTP call, which must therefore run off the
 * UI thread. Each call opens a new connection to ServerURL plus "api/" plus the endpoint name. It
 * sends the given string as a JSON body with MainActivity's Authorization header and returns the
 * reply text.
 */
package com.fenvitor.chalkablecafeparent;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

// Posts a request to the cafe server's api as the signed-in parent and returns the server's answer.
class ServerRequest {
    static String post(String sApi, String data) throws Exception {
        URL oURL = new URL(MainActivity.ServerURL + "api/" + sApi);
        HttpURLConnection conn = (HttpURLConnection) oURL.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", MainActivity.GetAuthorizationString());
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("Accept", "application/json");
        Log.d("ServerRequest", "URL = " + oURL.toURI());
        Log.d("ServerRequest", "Data = " + data);

        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
        wr.write(data);
        wr.flush();

        // getInputStream throws for an HTTP error status, so callers see a 4xx or 5xx reply as an
        // exception, which the tasks turn into "-5".
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line breaks, so a reply spread over several lines comes back joined into
        // one string; JSON treats those breaks only as whitespace.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        wr.close();
        conn.disconnect();
        Log.d("ServerRequest", "Content = " + sb.toString());
        return sb.toString();
    }
}
