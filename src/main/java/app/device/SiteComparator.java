/*
 * Declares one ordering method that compares two BaseSiteEntry objects and returns an int.
 */
package app.device;

import com.zennenor.android.rasmobile.data.BaseSiteEntry;

public interface SiteComparator {
    int compare(BaseSiteEntry object1, BaseSiteEntry object2);
}
