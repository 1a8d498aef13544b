/*
 * A list row that stacks two child views in one FrameLayout and shows only one of them at a time:
 * a control view with live, play, info and edit actions, or an info view showing the site entry.
 * bind picks which child is visible and pushes the entry's data into both. Control-view button
 * clicks and info-view clicks become calls to the SelectionListener given at construction, each
 * with its own code and usually a Bundle holding the info view's key and type name. Clicking info
 * asks the toggle listener to collapse the row, and clicking the item asks it to expand the row.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;

import app.color.ThemeColors;

/**
 * 사이트 목록 아이템
 */

@SuppressLint("ViewConstructor")
public class SiteListItemView extends FrameLayout {

    /**
     * The row does not switch its own children on a click; it reports the request here, and the
     * owner decides and calls bind or setControlViewVisibleImmediately.
     */
    public interface ListItemToggleListener {
        void onCollapse(SiteListItemView v);
        void onExpand(SiteListItemView v);
    }

    private SiteItemView controlView = null;
    private SiteItemView2 infoView = null;

    /**
     * Stays null until setOnListItemToggleListener is called, so collapse and expand clicks are
     * dropped until then.
     */
    private ListItemToggleListener listener = null;

    SiteDetailAdapter.SelectionListener callback = null;

    /**
     * Each action that builds a Bundle reads the key and type from infoView, so the info view must
     * hold an entry before these fire.
     */
    SiteItemView.ItemActionListener controlListener = new SiteItemView.ItemActionListener() {

        @Override
        public void onLiveClick() {
            if(callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("SITE_INFO_SITEKEY", infoView.getKey());
                bundle.putString("HOST_INFO_TYPE", infoView.getType().name());
                callback.onSelected(11211511, bundle);
            }
        }

        @Override
        public void onPlayClick() {
            if(callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("SITE_INFO_SITEKEY", infoView.getKey());
                bundle.putString("HOST_INFO_TYPE", infoView.getType().name());
                callback.onSelected(11211512, bundle);
            }
        }

        // Info does not reach the SelectionListener; it only asks for a collapse back to the info
        // view.
        @Override
        public void onInfoClick() {
            if(listener != null) {
                listener.onCollapse(SiteListItemView.this);
            }
        }

        @Override
        public void onEditClick() {
            if(callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("SITE_INFO_SITEKEY", infoView.getKey());
                bundle.putString("HOST_INFO_TYPE", infoView.getType().name());
                callback.onSelected(11211514, bundle);
            }
        }
    };

    SiteItemView2.SiteItemListener infoListener = new SiteItemView2.SiteItemListener() {

        @Override
        public void onFavoriteClick() {
            callback.onSelected(11211416, null);
        }

        @Override
        public void onItemClick() {
            if(listener != null) {
                listener.onExpand(SiteListItemView.this);
            }
        }


        @Override
        public void onIotGuardClick() {
            Bundle bundle = new Bundle();
            bundle.putString("SITE_INFO_SITEKEY", infoView.getKey());
            bundle.putString("HOST_INFO_TYPE", infoView.getType().name());
            callback.onSelected(11211419, bundle);
        }

    };

    public SiteListItemView(Context context, SiteDetailAdapter.SelectionListener callback) {
        super(context);

        this.initViews(context, callback);
    }

    /**
     * Creation order matters: callback is stored before the child views get listeners that may
     * read it.
     */
    private void initViews(Context context, SiteDetailAdapter.SelectionListener listener) {
        callback = listener;

        final Resources resources = getResources();

        // The same id is later passed to ThemeColors to pick the background color.
        this.setId(11211300);

        controlView = new SiteItemView(context, controlListener);
        addView(controlView);

        infoView = new SiteItemView2(context, infoListener);
        addView(infoView);

        // The height is 56 dp turned into pixels, so at density 2.0 the row is 112 px tall;
        // AbsListView params are used because the row sits in a list.
        AbsListView.LayoutParams params =
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (int) (56 * resources.getDisplayMetrics().density));
        setLayoutParams(params);

        // An OEM with a transparent background gets color 0, so the theme color is skipped.
        if (ScreenScaler.OemCapabilities.useTransparentBackground()) {
            setBackgroundColor(0);
        } else {
            setBackgroundColor(ThemeColors.getThemeColor(getId()));
        }
    }

    public void bind(BaseSiteEntry info, boolean toggle) {

        // Visibility is set before data, with no animation, because recycled rows must show the
        // right child at once.
        setControlViewVisibleImmediately(toggle);

        infoView.setHostInfo(info);
        // Hidden entries make the control view non-editable, and entries whose source is LAYOUT
        // make it non-searchable.
        controlView.setNonEditable(info.isHidden());
        controlView.setNonSearchable(info.getSource() == BaseSiteEntry.SourceType.LAYOUT);
    }

    public SiteItemView getControlView() {
        return controlView;
    }

    public SiteItemView2 getInfoView() {
        return infoView;
    }

    /**
     * The two children always have opposite visibility: true shows only the control view, and
     * false shows only the info view.
     */
    protected void setControlViewVisibleImmediately(boolean selected) {
        controlView.setVisibility(selected ? View.VISIBLE : View.GONE);
        infoView.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    public void setOnListItemToggleListener(ListItemToggleListener listener) {
        this.listener = listener;
    }
}
