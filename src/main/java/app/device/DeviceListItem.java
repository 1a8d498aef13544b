package app.device;

import com.zennenor.android.rasmobile.data.SiteInfo;

/**
 * One checkable row of the import list: a site read from a Setup file.
 */
public final class DeviceListItem {

    private final int index;
    private final SiteInfo site;
    private boolean favorite = true;

    public DeviceListItem(int index, SiteInfo site) {
        this.index = index;
        this.site = site;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return site.getName();
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public SiteInfo getSite() {
        return site;
    }
}
