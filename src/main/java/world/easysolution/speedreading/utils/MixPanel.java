/*
 * Sends analytics events to the Mixpanel track endpoint. The constructor reads the project token
 * from resources and loads or creates an id for this install. Each postValue builds a JSON event
 * holding that id, the token and one to three property pairs. postData hands the event to an
 * AsyncTask, which Base64-encodes it into a form field and posts it off the main thread, logging
 * the response lines. Errors are only printed, never passed back to the caller.
 */
package world.easysolution.speedreading.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import world.easysolution.speedreading.R;

public class MixPanel {
    private static final String PREF_NAME = "settings";
    private static final String baseURL = "https://api.mixpanel.com/track/";
    private Context context;
    private String distinctId;
    private String token;


    /**
     * Keeps user_uid in the "settings" preferences, creating a random UUID the first time. It
     * writes the id back on every call, so the same id is reused across launches.
     */
    public String getDistinctId(){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, 0);
        String distinctId = sp.getString("user_uid", null);
        if(distinctId == null){
            distinctId = UUID.randomUUID().toString();
        }
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("user_uid", distinctId);
        spe.commit();
        return distinctId;
    }

    public MixPanel(Context context) {
        this.context = context;
        token = context.getString(R.string.mixPanelToken);
        distinctId = getDistinctId();
    }

    /**
     * An inner (non-static) class, so each task can call httpPost on the MixPanel that created it.
     */
    public class MixPanelTask extends AsyncTask<Void, Void, Void>{
        private String data;
        public MixPanelTask(String data){
            this.data = data;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The event goes in a form field named data, as Base64 of its bytes in the default
            // charset. The DEFAULT flag adds a newline after each 76 encoded characters.
            String urlParameters = "data=" + Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            try {
                httpPost(baseURL, urlParameters);
            } catch (Exception e) {
                System.err.println("postData exception:  " + e);
            }
            return null;

        }

    }

    private void httpPost(String myUrl, String urlParameters) {
        boolean isPost = true;

        String line;
        try {
            URL url = new URL(myUrl);
            URLConnection connection = url.openConnection();
            // Enabling output makes the connection send a request body, which for an HTTP URL
            // turns the request into a POST.
            connection.setDoOutput(isPost);

            OutputStreamWriter out = new OutputStreamWriter(connection
                    .getOutputStream());
            out.write(urlParameters);
            out.flush();

            // Reading the response is what completes the exchange; each line of the reply is
            // printed and logged under the tag "MixPanel".
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            while ((line = in.readLine()) != null) {
                System.out.println(line);
                Log.d("MixPanel", line);
            }

            out.close();
            in.close();
        } catch (final Exception e) {
            System.err.println(e);
        }
    }

    public void postValue(String event, String key, String value) {
        // Keys and values are inserted as given, with no escaping. For example, postValue("open",
        // "screen", "main") yields {"event": "open", "properties": { "distinct_id": ..., "token":
        // ..., "screen": "main" }}.
        String data = "{ "
                + "\"event\": \"" + event + "\", "
                + "\"properties\": { "
                + " \"distinct_id\": \"" + distinctId + "\", "
                + " \"token\": \"" + token + "\", "
                + " \"" + key + "\": \"" + value
                + "\" }"
                + "}";
        postData(data);
    }

    public void postValue(String event, String key1, String value1, String key2, String value2) {
        String data = "{ "
                + "\"event\": \"" + event + "\", "
                + "\"properties\": { "
                + " \"distinct_id\": \"" + distinctId + "\", "
                + " \"token\": \"" + token + "\", "
                + " \"" + key1 + "\": \"" + value1 + "\", "
                + " \"" + key2 + "\": \"" + value2
                + "\" }"
                + "}";
        postData(data);
    }

    public void postValue(String event, String key1, String value1, String key2, String value2, String key3, String value3) {
        String data = "{ "
                + "\"event\": \"" + event + "\", "
                + "\"properties\": { "
                + " \"distinct_id\": \"" + distinctId + "\", "
                + " \"token\": \"" + token + "\", "
                + " \"" + key1 + "\": \"" + value1 + "\", "
                + " \"" + key2 + "\": \"" + value2 + "\", "
                + " \"" + key3 + "\": \"" + value3
                + "\" }"
                + "}";
        postData(data);
    }

    /**
     * Returns at once; every call starts its own AsyncTask, and the send happens in the
     * background.
     */
    private void postData(String jsonData) {
        new MixPanelTask(jsonData).execute();
    }

}
