/*
 * Resolves a site's address through RQuerier and keeps the last successful result for each site
 * name in a map, persisted as JSON in fenqueryinfo.json. applyCachedAddress reloads the map from
 * the file and queries again for sites whose address type is 1. On success it replaces and saves
 * that site's entry. If the query fails and an earlier result exists, the site takes the cached
 * address and watch port and is switched to address type 0. setContext must be called first,
 * because both loading and saving use the static context it stores.
 */
package app.device;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.util.FileStore;

import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.redx.RQueryResult;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.util.RQuerier;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

public class QueryResultCache {

    /**
     * Set by setContext and shared by every instance.
     */
    private static Context appContext;

    /**
     * Map from site name, held in macAddress, to the last successful query result; it is null
     * until loadCache runs, which applyCachedAddress calls first.
     */
    private Map<String, RQueryResult> cache;

    private Gson gson;

    private String fileName = "fenqueryinfo.json";

    public QueryResultCache()
    {
        gson = new Gson();
    }

    public static final QueryResultCache getInstance() {
        return QueryResultCacheHolder.getInstance();
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    private static final class QueryResultCacheHolder {

        private static final QueryResultCache INSTANCE = new QueryResultCache();

        static QueryResultCache getInstance() {
            return INSTANCE;
        }
    }

    private boolean queryAndCache(RString macAddress, RString queryString) {
        RQueryResult res = RQuerier.query(queryString);
        // Only a successful result is stored; a failed query leaves the cache and the file as they
        // are and returns false.
        if (res.result() == RQueryResult.Result.SUCCESS) {

            if (cache != null) {
                if (cache.containsKey(macAddress.toString())) {
                    cache.remove(macAddress.toString());
                }
            }

            cache.put(macAddress.toString(), res);

            // The whole map is serialised and written after each success, not just the changed
            // entry.
            String json = gson.toJson(cache);

            FileStore.instance.writeFile(appContext, fileName, json, true);

            return true;
        }
        return false;
    }

    private boolean isCached(RString macAddress) {
        return cache.containsKey(macAddress.toString());
    }

    public void applyCachedAddress(SiteInfo site) {
        loadCache(appContext);
        RString macAddress = new RString();
        macAddress.fromString(site.getName());

        RString queryString = new RString();
        queryString.fromString(site.getAddress());

        // 조회에 실패하면 캐시된 조회 결과의 주소로 대체한다.
        if (site.getAddressType() == 1) {

            if (!queryAndCache(macAddress, queryString)) {
                if (isCached(macAddress)) {

                    // Looked up with the site name string, the same key form that isCached and
                    // queryAndCache use.
                    RQueryResult res = cache.get(site.getName());
                    if (res != null) {
                        site.setAddressType(0);
                        // Connection type 1 takes the external address and 2 the internal one; any
                        // other type leaves the address unchanged but still sets the port and
                        // address type.
                        if (res.connectionType() == 1)
                            site.setAddress(res.addressExternal());
                        else if (res.connectionType() == 2)
                            site.setAddress(res.addressInternal());
                        site.setWatchPort(res.portWatch());
                    }
                }
            }
        }
    }

    public void loadCache(Context context) {
        String json = FileStore.instance.readFile(context, fileName);
        Type type = new TypeToken<Map<String, RQueryResult>>(){}.getType();
        // If Gson yields null, for example from empty input, an empty TreeMap is used instead.
        cache = gson.fromJson(json, type);
        if (cache == null) cache = new TreeMap<String, RQueryResult>();
    }
}
