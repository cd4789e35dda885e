/*
 * Fetches an app list with Volley and caches the raw body in preferences when the URL is one of
 * the two AppConfig list addresses. It then parses the body's data array into AppItems and hands
 * the result to the listener. The two booleans are not used here; they are passed back unchanged
 * so the caller can tell which request answered.
 */
package tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.loader;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.model.AppItem;
import tools.photo.video.apps.updateappsandsystemsoftwareupdate.splashexit.settings.AppConfig;

public class DataLoader {

    public interface DataLoaderListener {
        void onAppsLoaded(ArrayList<AppItem> list, boolean a, boolean b);
    }

    public DataLoader() {
    }

    public void loadApps(final DataLoaderListener listener, final String url, final boolean a, final boolean b) {
        // The listener must also be a Context, because it supplies both the preferences and the
        // request queue.
        final Context context = (Context) listener;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // URLs are matched by string equality. Any other URL is parsed but not cached, and
                // a matched body is stored even if parsing then fails.
                if (url.equals(AppConfig.appsUrl)) {
                    AppConfig.saveString(context, "skip_json", response);
                } else if (url.equals(AppConfig.exitAppsUrl)) {
                    AppConfig.saveString(context, "exit_json", response);
                }
                try {
                    ArrayList<AppItem> list = parseApps(new JSONObject(response).getJSONArray("data"));
                    listener.onAppsLoaded(list, a, b);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onAppsLoaded(null, a, b);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also report null, the same as bad JSON, whereas an empty data
                // array yields an empty list.
                listener.onAppsLoaded(null, a, b);
            }
        });
        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(request);
    }

    public ArrayList<AppItem> parseApps(JSONArray array) throws JSONException {
        ArrayList<AppItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            list.add(new AppItem(object.getString("name"), object.getString("icon"), object.getString("link")));
        }
        return list;
    }
}
