/*
 * Mutable holder for one page grid's settings: a type, a stride that spaces each page's item
 * indices, grid dimensions, and item and container sizes for each orientation.
 */
package app.camera.overlay;

import android.graphics.Point;

public class PageConfig {
    public int pageType = 0;
    public int pageStride = 0;
    public final Point gridSize = new Point(0, 0);
    public final Point portraitItemSize = new Point(0, 0);
    public final Point landscapeItemSize = new Point(0, 0);
    public final Point portraitContainerSize = new Point(0, 0);
    public final Point landscapeContainerSize = new Point(0, 0);

    private PageConfig() {}

    public static PageConfig create() {
        return new PageConfig();
    }
}
