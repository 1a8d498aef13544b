/*
 * Holds a named group of (name, camera) entries and reads and writes it as XML. Entries live in
 * one list guarded by the Layout's own lock; addEntry skips duplicates, and the rename, remove and
 * name-query methods work on that list in place. LayoutXmlHandler works in both directions.
 * buildXml writes the name, the entries and the favourite flag under a SITEGROUPINFO root. During
 * parsing, the SAX callbacks gather one entry's name and camera in handler fields and call
 * addEntry when each _SITEINFO_KEY_ELEMENT closes.
 */
package com.zennenor.android.rasmobile.data;

import com.zennenor.android.redx.util.REncryptor;

import app.camera.overlay.PageLayout2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import app.core.FeatureFlags;

public final class Layout extends BaseSiteEntry {

    /**
     * One entry: a name plus a camera number. The number is stored as given and shown plus one in
     * toString.
     */
    public static class LayoutItem implements Comparable<LayoutItem> {

        private String name;
        private int    camera;

        private LayoutItem(String _name, int _camera) {
            this.name   = _name;
            this.camera = _camera;
        }

        public static LayoutItem of(String _name, int _camera) {
            return new LayoutItem(_name, _camera);
        }

        public int getCamera() {
            return this.camera;
        }

        /*
         * 사전 순
         */
        @Override
        public int compareTo(LayoutItem another) {
            if (another == null) return 1;
            // Ordering follows toString, so it depends on FeatureFlags.deviceWatchEnabled: with
            // the flag on only names are compared, and with it off "Lobby-4" is compared as a
            // whole string.
            return this.toString().compareTo(another.toString());
        }

        public void setName(String _name) {
            this.name = _name;
        }

        /*
         * 해시 값이 같으면 같은 것으로 판단
         */
        @Override
        public boolean equals(Object o) {
            boolean r = super.equals(o);
            if (r) return true;
            // Apart from identity, two items are equal when their hashCode values match, so
            // equality rests on the camera-plus-name string built below.
            return (o == null) ? false : (hashCode() == o.hashCode());
        }

        public String getName() {
            return this.name;
        }

        /*
         * 카메라 번호와 이름으로 만든 문자열로 판단
         */
        @Override
        public int hashCode() {
            // For camera 3 and name "Lobby", the string is "03Lobby"; hashing that string gives
            // the result.
            return String.format(Locale.getDefault(), "%02d%s", this.camera, this.name).hashCode();
        }

        @Override
        public String toString() {
            // With the flag off, camera 3 and name "Lobby" give "Lobby-4".
            return FeatureFlags.deviceWatchEnabled ?
                    this.name :
                    String.format(Locale.getDefault(), "%s-%d", this.name, this.camera + 1);
        }
    }

    /**
     * Guarded by synchronized(this) in the public entry methods, which copy, count or change it
     * only while holding that lock.
     */
    private List<LayoutItem> entries = new ArrayList<LayoutItem>();

    private Layout() {
        super(BaseSiteEntry.SourceType.LAYOUT);
    }

    public static Layout create(String _name) {
        Layout layout = new Layout();
        layout.setName(_name);
        return layout;
    }

    @Override
    public int getPriority() {
        synchronized (this) {
            // 중복이 제거된 이름 목록
            Set<String> distinct = new TreeSet<String>();
            // Counts distinct names, not entries: ("A",0), ("A",1), ("B",0) give 2.
            for (LayoutItem entry: this.entries) distinct.add(entry.getName());
            return distinct.size();
        }
    }

    /*
     * 중복 체크~!!
     */
    public int addEntry(String _name, int _camera) {
        synchronized (this) {
            LayoutItem item = LayoutItem.of(_name, _camera);
            // contains goes through LayoutItem.equals, so the same name and camera added twice
            // gives one entry, and both calls return the index of that entry, e.g. 0.
            if (!this.entries.contains(item)) this.entries.add(item);
            return this.entries.indexOf(item);
        }
    }

    public int entryCount() {
        synchronized (this) {
            return this.entries.size();
        }
    }

    public List<LayoutItem> getEntries() {
        synchronized (this) {
            return new ArrayList<LayoutItem>(this.entries);
        }
    }

    public void clearEntries() {
        synchronized (this) {
            this.entries.clear();
        }
    }

    public int randomIndex() {
        // Returns the last value in the list PageLayout2 builds for the current entry count; an
        // empty list would make get(-1) throw IndexOutOfBoundsException.
        List<Integer> ints = PageLayout2.getPageStarts(entryCount());
        return ints.get(ints.size() - 1);
    }

    public void removeEntriesNamed(String _name) {
        synchronized (this) {
            List<LayoutItem> deleted = new ArrayList<LayoutItem>();
            // Matches are gathered first and removed afterwards, because removing from the list
            // during the for-each loop would throw ConcurrentModificationException.
            for (LayoutItem item: this.entries)
                if (item.name.equals(_name)) {
                    deleted.add(item);
                }
            if (!deleted.isEmpty()) this.entries.removeAll(deleted);
        }
    }

    public void renameEntries(String _old, String _new) {
        synchronized (this) {
            // Items are changed in place, so their hashCode and toString change with them, and no
            // duplicate check runs here.
            for (LayoutItem item: this.entries)
                if (item.name.equals(_old))
                    item.setName(_new);
        }
    }

    public List<String> getDistinctNames() {
        synchronized (this) {
            // 중복을 제거하되 처음 나온 순서를 유지
            Set<String> distinct = new TreeSet<String>();
            // The TreeSet only marks names not yet output; for entries named A, B, A the result is
            // [A, B].
            for (LayoutItem entry: this.entries)
                distinct.add(entry.getName());
            List<String> list = new ArrayList<String>();
            for (LayoutItem entry: this.entries) {
                String name = entry.getName();
                if (!distinct.contains(name)) continue;
                list.add(name);
                distinct.remove(name);
            }
            return list;
        }
    }

    public void copyFrom(Layout _src) {
        // Otherwise replaces the name and the whole entry list; the copied list holds the same
        // LayoutItem objects as the source, so a rename in one Layout shows in the other.
        if (equals(_src)) return;
        setName(_src.getName());
        // Entries
        this.entries.clear();
        this.entries.addAll(_src.entries);
    }

    public String toXml() {
        return LayoutXmlHandler.buildXml(this);
    }

    public static final class LayoutXmlHandler extends XmlSaxHandler<Layout> {

        private String currentName = null;
        /**
         * Fields 185 to 187 hold the entry being parsed across callbacks; -1 means no camera
         * element has been seen yet. The instance from getInstance is shared, so these fields are
         * shared by every parse that uses it.
         */
        private int currentCamera = -1;
        private boolean includeCurrent = true;

        /*
         * 핸들러는 하나의 객체면 충분합니다.
         */
        public static final LayoutXmlHandler getInstance() {
            return SingletonHolder.get();
        }

        /*
         * Layout를 파일형태로 출력합니다.
         */
        private static String buildXml(Layout _layout) {
            // Names are written through REncryptor.encodeWithBase64 and the parser reads them back
            // with decodeWithBase64; null entries are skipped, the camera is written as stored,
            // and the favourite flag is written as 1 or 0.
            StringBuffer buffer = new StringBuffer();
            appendOpenTag(buffer, "SITEGROUPINFO");
            appendElement(buffer, "_NAME_WITH_BASE64", REncryptor.encodeWithBase64(_layout.getName()));
            appendOpenTag(buffer, "_SITEINFO_KEY_LIST");
            final List<LayoutItem> entries = _layout.entries;
            for (LayoutItem entry: entries) {
                if (entry == null) continue;
                appendOpenTag(buffer, "_SITEINFO_KEY_ELEMENT");
                appendElement(buffer, "_SITEINFO_KEY_ELEMENT_NAME_WITH_BASE64", REncryptor.encodeWithBase64(entry.getName()));
                appendElement(buffer, "_SITEINFO_KEY_ELEMENT_CAMERA", Integer.toString(entry.getCamera()));
                appendCloseTag(buffer, "_SITEINFO_KEY_ELEMENT");
            }
            appendCloseTag(buffer, "_SITEINFO_KEY_LIST");
            appendBooleanElement(buffer, "_IS_FAVORITE", _layout.isFavorite());
            appendCloseTag(buffer, "SITEGROUPINFO");
            return buffer.toString();
        }

        @Override
        protected String getRootElement() {
            return "SITEGROUPINFO";
        }

        @Override
        protected Layout createItem() {
            return new Layout();
        }

        @Override
        protected void onText(Layout _item, String _input) {
        }

        @Override
        protected void onStartElement(Layout _item, String _input) {
            // _SITEINFO_KEY_ELEMENT가 시작되면 새 항목으로 간주하고 상태를 초기화합니다.
            if (_input.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT")) {
                this.currentName = null;
                this.currentCamera = -1;
                this.includeCurrent = true;
            }
        }

        @Override
        protected void onEndElement(Layout _item, String _tag, String _value) {
            // When an entry closes, the gathered values are added unless an INDEX element set
            // includeCurrent to false; the fields are then reset for the next entry.
            if (_tag.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT")) {
                // 여기서 항목을 추가
                if (this.includeCurrent) _item.addEntry(this.currentName, this.currentCamera);
                this.currentName = null;
                this.currentCamera = -1;
                this.includeCurrent = true;
            }
            // Blank or whitespace-only values are ignored, so an empty camera or name element
            // leaves the earlier value unchanged.
            if (!_value.trim().equals("")) {
                if (_tag.equalsIgnoreCase("_NAME")) {
                    // The plain _NAME tag and the Base64 tag both set the layout name; whichever
                    // ends later wins.
                    _item.setName(_value); // 이 값은 디코딩을 하지 않습니다.
                }
                if (_tag.equalsIgnoreCase("_NAME_WITH_BASE64")) {
                    _item.setName(REncryptor.decodeWithBase64(_value));
                } else if (_tag.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT_NAME")) {
                    this.currentName = _value;
                } else if (_tag.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT_NAME_WITH_BASE64")) {
                    this.currentName = REncryptor.decodeWithBase64(_value);
                } else {
                    if (_tag.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT_INDEX")) {
                        // INDEX가 기입된 항목은 저장하지 않습니다.
                        this.includeCurrent = false;
                    } else if (_tag.equalsIgnoreCase("_SITEINFO_KEY_ELEMENT_CAMERA")) {
                        // Integer.valueOf throws NumberFormatException on a value that is not a
                        // number.
                        this.currentCamera = Integer.valueOf(_value);
                    } else if (_tag.equalsIgnoreCase("_IS_FAVORITE")) {
                        // Any value other than exactly "0" counts as a favourite, so "1" and
                        // "true" are both true.
                        _item.setFavorite(!_value.contentEquals("0"));
                    }
                }
            }
        }

        private static final class SingletonHolder {

            private static final LayoutXmlHandler INSTANCE = new LayoutXmlHandler();

            /* package */
            static LayoutXmlHandler get() {
                return INSTANCE;
            }
        }
    }
}
