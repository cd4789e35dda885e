/*
 * Fetches house ads with Volley, stores the raw response under the ads_json preference and hands
 * the parsed list to the listener, or null on failure. The listener must also be a Context, which
 * supplies the preferences and the request queue.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.pubads;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;

public class AdParser {

    public interface AdParserListener {
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

    public AdParser() {
    }

    public void loadAds(final AdParserListener listener, String url) {
        final Context context = (Context) listener;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is cached before parsing and for any URL, so even a body that cannot be
                // parsed replaces the stored one.
                AppConfig.saveString(context, "ads_json", response);
                try {
                    listener.onAdsLoaded(parseAds(new JSONObject(response).getJSONArray("data")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAdsLoaded(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also report null. So null means failure, while an empty
                // data array gives an empty list.
                listener.onAdsLoaded(null);
            }
        });
        Volley.newRequestQueue(context).add(request);
    }

    public ArrayList<AdItem> parseAds(JSONArray array) throws JSONException {
        ArrayList<AdItem> list = new ArrayList<>();
        // Each entry needs string fields name, icon and link; a single bad entry fails the whole
        // list.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            list.add(new AdItem(object.getString("name"), object.getString("icon"), object.getString("link")));
        }
        return list;
    }
}
