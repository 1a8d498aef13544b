/*
 * Keeps the app's single set of named layouts in a name-keyed map, alongside a reverse index from
 * each site name to the layouts that contain it, so site removals and renames touch only the
 * affected layouts. Layouts arrive through addLayout, either directly or from the XML parser via
 * onParsed during load. Each add, update or removal keeps the map and the index in step. load and
 * save move the whole set to and from layoutlist.xml under one lock; the other methods are not
 * synchronized.
 */
package com.zennenor.android.rasmobile.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import app.device.FileStore;

public class LayoutManager implements XmlSaxHandler.ParseListener<Layout> {

    /**
     * 시설 이름별로 그 시설을 포함하는 레이아웃 이름들을 기록합니다.
     */
    private class SiteLayoutIndex {
        
        /**
         * Maps a site name to the sorted names of the layouts that contain it; a key is dropped
         * once its set becomes empty, so containsKey means at least one layout uses the site.
         */
        private HashMap<String, Set<String>> siteToLayouts = new HashMap<String, Set<String>>();
        
        public void indexLayout(Layout _layout) {
            List<String> distinct = _layout.getDistinctNames();
            if (distinct != null) {
                for (String site: distinct) {
                    addIndex(site, _layout.getName());
                }
            }
        }
        
        public void addIndex(String _device, String _layout) {
            Set<String> set = siteToLayouts.get(_device);
            // A fresh TreeSet keeps layout names sorted and ignores a layout listed twice for the
            // same site.
            if (set == null) set = new TreeSet<String>();
            set.add(_layout);
            siteToLayouts.put(_device, set);
        }
        
        public Set<String> layoutsFor(String _device) {
            // Returns a copy, so callers can loop over it while the index changes; the site must
            // be present, as checked by hasSite, since a missing key passes null to the TreeSet
            // constructor.
            return new TreeSet<String>(siteToLayouts.get(_device));
        }
        
        public boolean hasSite(String _device) {
            return siteToLayouts.containsKey(_device);
        }
        
        public Set<String> removeIndex(String _device, String _layout) {
            Set<String> set = siteToLayouts.get(_device);
            if (set != null) {
                set.remove(_layout);
                if (set.isEmpty()) siteToLayouts.remove(_device);
            }
            return set;
        }
        
        public void unindexLayout(Layout _layout) {
            List<String> distinct = _layout.getDistinctNames();
            if (distinct != null) {
                for (String siteName: distinct) {
                    removeIndex(siteName, _layout.getName());
                }
            }
        }
    }
    
    private SiteLayoutIndex index = new SiteLayoutIndex();
    
    /**
     * 레이아웃 목록은 하나의 객체면 충분합니다.
     */
    private static final class SingletonHolder {
        
        /**
         * Built once, by class initialisation on the first getInstance call, which the JVM runs a
         * single time even when several threads call it.
         */
        private static final LayoutManager INSTANCE = new LayoutManager();
        
        /* package */
        static LayoutManager get() {
            return INSTANCE;
        }
    }

    public static final LayoutManager getInstance() {
        return SingletonHolder.get();
    }
    
    /**
     * Layouts keyed by name, so lookups and save order follow string order of the names.
     */
    private TreeMap<String, Layout> layouts = new TreeMap<String, Layout>();
    
    private boolean loaded = false;
    
    private final Object lock = new Object();
    
    private LayoutManager() { }
    
    public boolean addLayout(Layout _layout) {
        // A duplicate name is rejected before the index is touched, leaving the existing layout
        // and its index entries unchanged.
        if (this.layouts.containsKey(_layout.getName())) return false;
        _layout.setComparator(SiteSorter.getInstance());
        // 인덱스에 기록
        this.index.indexLayout(_layout);
        // 레이아웃 목록에 추가
        return (this.layouts.put(_layout.getName(), _layout) == null);
    }
    
    public Layout getLayout(String _name) {
        return (!this.layouts.containsKey(_name)) ? null : this.layouts.get(_name);
    }
    
    public List<Layout> getAllLayouts() {
        // Copied into a new list so that sorting never reorders the map's own view.
        List<Layout> list = new ArrayList<Layout>(this.layouts.values());
        return SiteSorter.getInstance().sort(list);
    }
    
    public List<Layout> getLayoutsSorted(SiteSorter.SortKey _key, boolean _ascend) {
        List<Layout> list = new ArrayList<Layout>(this.layouts.values());
        return SiteSorter.getInstance().sortBy(list, _key, _ascend);
    }
    
    public boolean load(Context _context) {
        synchronized(this.lock) {
            // The current map is set aside and parsing fills a new one through onParsed; if
            // loading fails the old map is put back, and true is returned either way.
            TreeMap<String, Layout> backup = layouts;
            layouts = new TreeMap<String, Layout>();
            Layout.LayoutXmlHandler.getInstance().setListener(this);
            if (!FileStore.loadXml(_context, Layout.LayoutXmlHandler.getInstance(), "layoutlist.xml")) {
                layouts = backup;
            }
            loaded = true;
        }
        return true;
    }

    /*
     * 이름이 변경되지 않는 경우도 리턴은 true
     */
    public boolean updateLayout(String _name, Layout _updated) {
        // 이름이 같으면 기존 객체의 내용만 갱신함
        if (_name.compareTo(_updated.getName()) == 0) {
            // Same name: the stored object is kept and overwritten with the new contents, and the
            // index is rebuilt from the old and new site lists so that sites dropped by the update
            // lose their entry.
            Layout prev = this.layouts.get(_name);
            // 기존 인덱스 삭제
            this.index.unindexLayout(prev);
            // 현재 인덱스 추가
            this.index.indexLayout(_updated);
            prev.copyFrom(_updated);
        }
        else {
            // New name: the layout is added first, so if that name is taken nothing is removed and
            // false is returned; only then is the old name dropped.
            if (!addLayout(_updated)) return false;
            removeLayout(_name);
        }
        return true;
    }

    @Override
    public void onParsed(Layout _layout) {
        addLayout(_layout);
    }

    public void removeLayout(String _name) {
        if (!this.layouts.containsKey(_name)) return;
        Layout layout = this.layouts.get(_name);
        // 인덱스에서 삭제
        this.index.unindexLayout(layout);
        this.layouts.remove(_name);
    }
    
    public void removeSiteFromLayouts(String _site) {
        if (this.index.hasSite(_site)) {
            // Layout 조회 
            Set<String> layoutNames = this.index.layoutsFor(_site);
            // Layout에서 삭제 후 필요시 객체 삭제
            for (String name: layoutNames) {
                Layout layout = this.layouts.get(name);
                if (layout == null) continue;
                // Each affected layout is unindexed and stripped of the site, then deleted when
                // empty or passed to updateLayout under its own name, which indexes its remaining
                // sites again. Example: for layout L with sites A and B, removing A leaves L
                // indexed only under B.
                this.index.unindexLayout(layout);
                layout.removeEntriesNamed(_site);
                if (layout.entryCount() == 0) removeLayout(name);
                else updateLayout(name, layout);
            }
        }   
    }
    
    public void renameSiteInLayouts(String _old, String _new) {
        if (this.index.hasSite(_old)) {
            // Layout 조회
            Set<String> layoutNames = this.index.layoutsFor(_old);
            // Layout에서 이름 변경
            for (String name: layoutNames) {
                Layout layout = this.layouts.get(name);
                if (layout != null) {
                    // 인덱스를 다시 만들면서 이름 변경
                    this.index.unindexLayout(layout);
                    layout.renameEntries(_old, _new);
                    this.index.indexLayout(layout);
                }
            }
        }
    }
    
    public int count() { return this.layouts.size(); }
    
    public boolean save(Context _context) {
        synchronized(this.lock) {
            // Entries are written in the map's name order, each layout's XML followed by a
            // newline, and the result of writing layoutlist.xml is returned.
            StringBuffer buffer = new StringBuffer();
            buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            buffer.append(String.format("<%s VERSION=\"%s\">\n\n", "LAYOUTLIST", "1.2"));
            Collection<Layout> all = this.layouts.values();
            for (Layout layout: all) {
                buffer.append(layout.toXml());
                buffer.append("\n");
            }
            buffer.append(String.format("</%s>", "LAYOUTLIST"));
            return FileStore.writeFile(_context, buffer.toString(), "layoutlist.xml");
        }
    }
}
