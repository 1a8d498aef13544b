/*
 * Holds the app's single list of sites keyed by name, plus the names of sites that use push and
 * have a MAC address, and serves sorted, filtered and counted views of them. Sites enter through
 * addSite, either directly or from the XML parser via onParsed during load; how duplicate names
 * are handled depends on an OEM capability switch. load and save read and write sitelist.xml under
 * one lock, and also write the sorted list as JSON to a Setup.<OEM id> file in external storage.
 * The other methods are not synchronized.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import app.device.FileStore;
import app.device.PushTokenCache;
import app.device.SiteJsonCodec;

import org.json.JSONException;

public final class SiteManager implements XmlSaxHandler.ParseListener<SiteInfo> {

    private TreeMap<String, SiteInfo> sites = new TreeMap<String, SiteInfo>();

    private TreeSet<String> favorites = new TreeSet<String>();   // 푸시 서비스를 사용하는 시설 이름

    /**
     * For each base name, how many times that name was added while OEM duplicate renaming is on;
     * this drives the (n) suffix.
     */
    private TreeMap<String, Integer> siteCounts = new TreeMap<String, Integer>();

    public static final String TAG = SiteManager.class.toString();

	private boolean       loaded = false;

    private final Object lock = new Object();

    /**
     * Starts at 1 and rises each time a site whose name starts with ??? is added without duplicate
     * renaming, so that placeholder names differ.
     */
    private AtomicInteger unnamedCounter = new AtomicInteger(1);

    /**
     * 시설목록은 하나의 객체면 충분합니다.
     */
    private static final class SingletonHolder {

        private static final SiteManager INSTANCE = new SiteManager();

        /* package */
        static SiteManager get() {
            return INSTANCE;
        }
    }

    public static final SiteManager getInstance() {
        return SingletonHolder.get();
    }

    private String nextUnnamed() {
        // Reads the counter without incrementing it; the counter moves only when addSite stores
        // the site. Example: counter 1 gives ???-1, and adding that site raises the counter to 2.
        return "???-" + unnamedCounter.get();
    }

    private SiteManager() { }

    public boolean addSite(SiteInfo _site) {
        // With OEM renaming on, a repeated name is stored under a suffixed name instead of being
        // rejected.
        if (OemCapabilities.renamesDuplicateSites()) {
            if (!sites.containsKey(_site.getName())) {
                siteCounts.put(_site.getName(), 1);
            } else {
                // Example: the first A sets its count to 1; a second A reads 1, sets A to 2, is
                // renamed A(1), and A(1) is recorded with count 1; a third A becomes A(2). A name
                // absent from sites always resets its count to 1.
                int count = siteCounts.get(_site.getName());
                siteCounts.remove(_site.getName());
                siteCounts.put(_site.getName(), count + 1);
                _site.setName(_site.getName() + "(" + count + ")");    // 이름 중복으로 인한 이름변경

                // 이름이 변경된 것에 따른 처리
                int countNew = siteCounts.get(_site.getName()) == null ? 0 : siteCounts.get(_site.getName());
                siteCounts.remove(_site.getName());
                siteCounts.put(_site.getName(), countNew + 1);
            }

            _site.setComparator(SiteSorter.getInstance());
            // favorites follows the site's current push flag and MAC presence, so re-adding a site
            // can also drop it from the set.
            if (_site.isUsePushService() && _site.hasMacAddress()) this.favorites.add(_site.getName());
            else this.favorites.remove(_site.getName());
            return (sites.put(_site.getName(), _site) == null);
        }
        else {
            // Without OEM renaming, a taken name is refused and nothing changes.
            if (sites.containsKey(_site.getName())) return false;

            // 정렬 비교자를 지정
            _site.setComparator(SiteSorter.getInstance());

            if (_site.isUsePushService() && _site.hasMacAddress()) this.favorites.add(_site.getName());
            else this.favorites.remove(_site.getName());
            if (_site.getName().startsWith("???")) unnamedCounter.incrementAndGet();
            return (this.sites.put(_site.getName(), _site) == null);
        }
    }

    public void addSitesUnique(ArrayList<SiteInfo> _sites) {
        for (SiteInfo site: _sites) {
            int i = 0;
            String name = site.getName();
            // Probes A (1), A (2) and so on until an unused name is found; this form has a space
            // before the parenthesis, unlike addSite's A(1).
            while (sites.containsKey(name)) {
                name = site.getName() + " (" + ++i + ")";
            }

            site.setName(name);
            addSite(site);
        }
    }

    public SiteInfo getSite(String _name) {
    	return (!this.sites.containsKey(_name)) ? null : this.sites.get(_name);
    }

    public List<SiteInfo> getAllSites() {
        return new ArrayList<SiteInfo>(this.sites.values());
    }

	public List<String> getNamesByGroup(String group) {
		List<String> names = new ArrayList<String>();
		List<SiteInfo> sites = getSitesSorted();
		for(SiteInfo site: sites) {
			// Keeps the names of sites whose address string equals group exactly, in sorted order.
			if(site.getAddress().compareTo(group) == 0) names.add(site.getName());
		}
		return names;
	}
    
    public List<SiteInfo> getSitesSorted() {
    	List<SiteInfo> list = new ArrayList<SiteInfo>(this.sites.values());
		return SiteSorter.getInstance().sort(list);
	}
    
    public List<SiteInfo> getSitesFiltered(SiteSorter.SortKey _key, boolean _ascend) {
        List<SiteInfo> list = new ArrayList<SiteInfo>(this.sites.values());
        return SiteSorter.getInstance().sortBy(list, _key, _ascend);
    }

    public List<SiteInfo> getSitesByType(int _type) {
        List<SiteInfo> list = new ArrayList<SiteInfo>(this.sites.values());
        List<SiteInfo> filtered = new ArrayList<SiteInfo>();
        for (SiteInfo site: list)
            if (site.getDeviceType() == _type) filtered.add(site);
        return SiteSorter.getInstance().sort(filtered);
    }

	public boolean hasType3Site() {
		List<SiteInfo> list = new ArrayList<SiteInfo>(this.sites.values());
		for(SiteInfo temp : list) {
			// One site of device type 3 is enough.
			if(temp.getDeviceType() == 3)
				return true;
		}
		return false;
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public boolean hasNonFavoriteSites() {
		// True when at least one stored site is not in favorites.
		if(!sites.isEmpty() && (getSiteCount() > getFavoriteCount()) )
			return true;
		else
			return false;
	}

    public boolean load(Context _context) {
        synchronized(this.lock) {
            // The current map is set aside and parsing fills a new one through onParsed; if
            // loading fails the old map is restored.
            TreeMap<String, SiteInfo> backup = sites;
            sites = new TreeMap<String, SiteInfo>();
            SiteInfo.SiteInfoFormat.getInstance().setContext(_context);
            SiteInfo.SiteInfoFormat.getInstance().setListener(this);
            if (!FileStore.loadXml(_context, SiteInfo.SiteInfoFormat.getInstance(), "sitelist.xml")) {
                sites = backup;
                // 기본 시설을 추가
	            if (OemCapabilities.addsDefaultSite()) {
					SiteInfo nullSite = SiteInfo.createNullFactory().create();
		            if (getSite(nullSite.getName()) == null) {
						addSite(nullSite);
		            }
                }
            }
            loaded = true;
            // JSON 시설 파일(Setup.xxx) 동시 기록
            String jsonData = "";
            try {
                // The JSON copy is taken from the sorted list after loading; on a codec error
                // jsonData stays empty and the write below still runs.
                jsonData = SiteJsonCodec.toLegacyJson(SiteManager.getInstance().getSitesSorted());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            }
            File externDir = _context.getExternalFilesDir("");
            // The path is the app's external files directory plus Setup.<OEM id>; write errors
            // only show a toast, and load still returns true.
            File jsonFile = new File(new File(externDir, "").getAbsolutePath() + "/Setup." + OemFeatures.getOemId());
            try {
                FileOutputStream fos = new FileOutputStream(jsonFile);
                fos.write(jsonData.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

	public boolean updateSite(String _name, SiteInfo _update) {
		// 이름이 같으면 기존 시설을 새 객체로 교체함
		if(_name.compareTo(_update.getName()) == 0) {
			// Same name: the old entry is removed before addSite so that its duplicate check does
			// not refuse the update; addSite then sets favorites again from the update.
			if(sites.get(_name).isUsePushService() && _update.hasMacAddress()) {
				this.favorites.add(_name);
			} else {
				this.favorites.remove(_name);
			}
			removeSite(_name);
			return addSite(_update);
		}
		// New name: the update is added first; if that name is taken, the old site stays and false
		// is returned.
		if(!addSite(_update)) return false;
		removeSite(_name);
		return true;
	}

	@Override
	public void onParsed(SiteInfo _site) {
	    // A parsed site with no name gets a ??? placeholder before it is added.
	    if (_site.getName().isEmpty()) _site.setName(nextUnnamed());
	    addSite(_site);
	    // Registers the push entry using the name as it stands after addSite, which may have added
	    // a suffix.
	    if (_site.isUsePushService() && _site.hasMacAddress()) {
		    PushTokenCache.getInstance().register(
				    _site.getAddress(),
				    _site.getMacAddress(),
				    _site.getName()
		    );
	    }
	}

	public void removeSite(String _name) {
		if(!sites.containsKey(_name)) return;

		this.sites.remove(_name);
		this.favorites.remove(_name);
	}
	
	public void clearAll() {
	    this.sites.clear();
	    this.favorites.clear();
	    // Unlike replaceAll, also resets the duplicate counters.
	    this.siteCounts.clear();
	}

    public void replaceAll(java.util.ArrayList<SiteInfo> _list) {
        // Clears sites, favorites and cached push tokens before re-adding; siteCounts is not
        // cleared here, and addSite resets a name's count to 1 whenever that name is absent from
        // sites.
        this.sites.clear();
        this.favorites.clear();
        PushTokenCache.getInstance().clear();
        for (SiteInfo temp: _list) {
            addSite(temp);
        }
    }

    public int getSiteCount() { return this.sites.size(); }

    public int getFavoriteCount() { return this.favorites.size(); }

    public boolean save(Context _context) {
        synchronized(this.lock) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            // Sites follow in map key order, each as its config string followed by a newline.
            buffer.append("<SITELIST VERSION=\"1.3\">\n\n" );
            Collection<SiteInfo> all = this.sites.values();
            for (SiteInfo site: all) {
                buffer.append(site.toConfigString(_context));
                buffer.append("\n");
            }
            buffer.append("</SITELIST>");
            // JSON 시설 파일(Setup.xxx) 동시 기록
            String jsonData = "";
            try {
                jsonData = SiteJsonCodec.toLegacyJson(SiteManager.getInstance().getSitesSorted());
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            }
            File externDir = _context.getExternalFilesDir("");
            File jsonFile = new File(new File(externDir, "").getAbsolutePath() + "/Setup." + OemFeatures.getOemId());
            try {
                FileOutputStream fos = new FileOutputStream(jsonFile);
                fos.write(jsonData.getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(_context, R.string.RS_FILE_IO_FAILURE, Toast.LENGTH_SHORT).show();
            }

            // The return value reflects only the sitelist.xml write; JSON failures are reported by
            // a toast.
            return FileStore.writeFile(_context, buffer.toString(), "sitelist.xml");
        }
    }
}
