/*
 * Turns a site list into a JSON Setup file and back. Both forms share one writer, toArray, which
 * puts the nine site values under the nine keys of the form's key array, in index order. fromJson
 * reads with the same two arrays, so LEGACY_KEYS and UNITY_KEYS must keep matching positions:
 * name, address, user id, password, DVRNS flag, watch, search and audio port, favorite.
 */
package app.device;

import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.SiteInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The site list as a Setup file: the legacy form ({"SITELIST": [...]}) written beside sitelist.xml and sent by
 * mail, and the UNITY form (UNITYMigrationData's keys) written by the file export. Both are read back on import.
 */
public final class SiteJsonCodec {

    private static final String[] LEGACY_KEYS = {"NAME", "ADDRESS", "USERID", "PASSWORD", "USEDVRNS", "PORT",
            "SEARCH_PORT", "AUDIO_PORT", "IS_FAVORITE"};

    private static final String[] UNITY_KEYS = {"KEY_SiteName", "KEY_SiteAddress", "KEY_SiteUserId",
            "KEY_SitePassword", "KEY_SiteUseDvrns", "KEY_SiteWatchPort", "KEY_SiteSearchPort", "KEY_SiteAudioPort",
            "KEY_SiteIsFavorite"};

    public static String toLegacyJson(List<SiteInfo> sites) throws IOException, JSONException {
        return new JSONObject().put("SITELIST", toArray(sites, LEGACY_KEYS)).toString();
    }

    public static String toJson(List<SiteInfo> sites) throws IOException, JSONException {
        return new JSONObject()
                .put("KEY_Version", "1.0")
                .put("KEY_DvrnsAddress", AppSettings.getInstance().getDvrnsAddress())
                .put("KEY_DvrnsPort", AppSettings.getInstance().getDvrnsPort())
                .put("KEY_SiteList", toArray(sites, UNITY_KEYS)).toString();
    }

    public static ArrayList<SiteInfo> fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // The form is chosen by whether KEY_SiteList is present; anything without it is read as
        // legacy and must then hold SITELIST, or getJSONArray throws.
        String[] keys = root.has("KEY_SiteList") ? UNITY_KEYS : LEGACY_KEYS;
        JSONArray list = root.getJSONArray(root.has("KEY_SiteList") ? "KEY_SiteList" : "SITELIST");
        ArrayList<SiteInfo> sites = new ArrayList<SiteInfo>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // Name and address are required and throw JSONException when missing. Absent user id
            // and password become empty strings, and an absent flag becomes false. Absent ports
            // fall back to 8016, 10019 and 8116; the other arguments are fixed values that no file
            // sets.
            SiteInfo site = SiteInfo.create(o.getString(keys[0]), o.optString(keys[2]), o.optString(keys[3]),
                    o.getString(keys[1]), "", o.optBoolean(keys[4]), o.optInt(keys[5], 8016),
                    o.optInt(keys[6], 10019), o.optInt(keys[7], 8116), 8200, false, "");
            // A file without the favorite key imports the site as not a favorite.
            site.setFavorite(o.optBoolean(keys[8]));
            sites.add(site);
        }
        return sites;
    }

    private static JSONArray toArray(List<SiteInfo> sites, String[] keys) throws JSONException {
        JSONArray list = new JSONArray();
        for (SiteInfo site : sites) {
            // The password is written as the site holds it, in both forms.
            list.put(new JSONObject()
                    .put(keys[0], site.getName())
                    .put(keys[1], site.getAddress())
                    .put(keys[2], site.getName2())
                    .put(keys[3], site.getPassword())
                    .put(keys[4], site.isUseFen())
                    .put(keys[5], site.getWatchPort())
                    .put(keys[6], site.getSearchPort())
                    .put(keys[7], site.getAudioPort())
                    .put(keys[8], site.isFavorite()));
        }
        return list;
    }
}
