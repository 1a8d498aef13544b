/*
 * Renders one row of a site list: a RelativeLayout with a favorite button at the right edge, an
 * IoT guard button for two OEM ids only, a name column and a description column, all found later
 * by fixed numeric ids. The constructor builds the children once. setHostInfo then binds a
 * BaseSiteEntry, keeping its source type and name as the key, and fills the children from either a
 * SiteInfo device or a Layout group. Row, favorite and guard clicks go to a SiteItemListener, and
 * the favorite and long-click handlers look the entry up again by that key, so setHostInfo must
 * run before they have anything to act on.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.Layout;
import com.zennenor.android.rasmobile.data.LayoutManager;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;

import app.core.AppInfo;
import app.core.FeatureFlags;
import app.core.OemId;
import app.device.AccountManager;
import app.device.PushEventRegistry;
import app.color.FontUtils;
import app.color.ThemeColors;
import app.util.DisplayUtils;

public class SiteItemView2 extends RelativeLayout {

    /**
     * Callbacks the row raises; the row does its own favorite toggling first and only then
     * notifies, so onFavoriteClick sees the already-updated entry.
     */
    interface SiteItemListener {
        void onFavoriteClick();   // favorite button clicked
        void onItemClick();       // item clicked
        void onIotGuardClick();   // iot guard button clicked
    }

    /**
     * Source of the bound entry; it picks SiteManager (DEVICE) or LayoutManager (anything else)
     * for lookups and picks which fill method setHostInfo runs. It stays DEVICE until the first
     * bind.
     */
    private BaseSiteEntry.SourceType type = BaseSiteEntry.SourceType.DEVICE;

    /**
     * Name of the bound entry, used as the lookup key in both managers; it is empty until
     * setHostInfo runs, so lookups before then use an empty key.
     */
    private String key = "";

    /**
     * May be null; every handler checks it before calling.
     */
    private SiteItemListener listener = null;

    /**
     * Builds the full child tree right away, so the find-by-id lookups in the fill methods work as
     * soon as the view exists.
     */
    public SiteItemView2(Context context, SiteItemListener listener) {
        super(context);

        initViews(context, listener);
    }

    /**
     * Children are created in this order: favorite button, optional guard button, name column,
     * description column. The fill methods and onConfigurationChanged rely on the numeric ids
     * assigned here.
     */
    private void initViews(final Context context, final SiteItemListener listener) {
        this.listener = listener;

        final Resources resources = getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();

        // Set before the background lookup below, because ThemeColors picks the color by this
        // view's id.
        this.setId(11211400);


        // A transparent-background OEM gets color 0 (fully transparent); otherwise the theme color
        // keyed by the row id is used.
        if (ScreenScaler.OemCapabilities.useTransparentBackground()) {
            this.setBackgroundColor(0);
        } else {
            this.setBackgroundColor(ThemeColors.getThemeColor(this.getId()));
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if(listener != null) {
                    listener.onItemClick();
                }
            }
        });

        // URI
        if(FeatureFlags.uriSchemeEnabled) {
            setLongClickable(true);
            // Copies a URL built from the bound device site to the clipboard and shows it in a
            // toast. It returns true in every case, so the long press is always consumed, even
            // when nothing is copied.
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    SiteInfo info = null;

                    // Only DEVICE entries are looked up. For a group entry info stays null, and
                    // the handler returns without copying.
                    if(type == BaseSiteEntry.SourceType.DEVICE) {
                        info = SiteManager.getInstance().getSite(key);
                    }

                    if(info == null) {
                        return true;
                    }

                    String uri = AccountManager.buildUrl(info);

                    ClipboardManager mgr = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The URL is used as both the clip label and the clip text.
                    mgr.setPrimaryClip(ClipData.newPlainText(uri, uri));

                    Toast.makeText(getContext(), uri, Toast.LENGTH_SHORT).show();

                    return true;
                }
            });

        } else {

            setLongClickable(false);
            setOnLongClickListener(null);
        }


        // 1. Favorite Button
        // 2. IoT Guard Button
        // 3. Name Layout
        // 4. Description Layout
        //
        final int buttonWidth = (int) (44 * dm.density);     // 44 fixed
        // These widths are dp values scaled by density. At density 2.0: 88, 170 and 240 pixels.
        final int guardButtonWidth = (int) (85 * dm.density);     // 85 fixed
        final int nameLayoutWidth = (int) (120 * dm.density);    // 120 fixed
        // Screen width minus the favorite button, the name column and a 28 dp gap. For a 1080 px
        // screen at density 2.0: 1080 - 88 - 240 - 56 = 696 px. The guard button width is not
        // subtracted.
        int descLayoutWidth = DisplayUtils.getScreenWidth()
                                - buttonWidth
                                - nameLayoutWidth
                                - ( (int) (28 * dm.density));


        // 1. Fovorite Button
        final Button button = new Button(context);

        // Fill methods find this button by this id, and the guard button and the name column are
        // placed LEFT_OF it.
        button.setId(11211416);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setText(R.string.RS_FAVORITE);
        button.setPadding(0, 0, 0, 0);
        button.setFocusable(true);
        // Re-fetches the entry by key rather than holding a reference, then flips its favorite
        // flag and swaps the icon. For example, a non-favorite entry becomes favorite and shows
        // list_cell_favorit_f. If the lookup returns null, the icon is left alone but the listener
        // is still notified.
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                BaseSiteEntry entry = null;

                if(type == BaseSiteEntry.SourceType.DEVICE) {
                    entry = SiteManager.getInstance().getSite(key);
                } else {
                    entry = LayoutManager.getInstance().getLayout(key);
                }

                if(entry != null) {
                    boolean favorite = !entry.isFavorite();
                    entry.setFavorite(favorite);
                    ((Button)v).setBackgroundResource(favorite ? R.drawable.list_cell_favorit_f : R.drawable.list_cell_favorit_n);
                }

                if(listener != null) {
                    listener.onFavoriteClick();
                }
            }
        });

        // layout params
        LayoutParams params = new RelativeLayout.LayoutParams(
                buttonWidth,
                (int) (32 * dm.density));

        // Pins the favorite button to the right edge, which anchors the whole right-to-left chain
        // of children.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        this.addView(button, params);


        // 2. IoT Guard Button
        View viewToLeftOfDesc = button;

        // The guard button exists only for these two OEM ids. On other OEMs, findViewById for its
        // id returns null, and the fill methods skip it.
        if(OemId.OEM_ID_SCSKT == AppInfo.getOemId() || OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {

            Button iotGuardButton = new Button(context);

            iotGuardButton.setId(11211419);
            iotGuardButton.setBackgroundColor(Color.TRANSPARENT);
            iotGuardButton.setText(R.string.RS_GUARD);
            iotGuardButton.setFocusable(true);
            iotGuardButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(listener != null) {
                        listener.onIotGuardClick();
                    }
                }
            });

            // layout params
            LayoutParams iotParams = new RelativeLayout.LayoutParams(
                    guardButtonWidth,
                    (int) (32 * dm.density));

            iotParams.addRule(RelativeLayout.LEFT_OF, 11211416);      // align with button
            // The left margin is given in raw pixels, unlike the density-scaled sizes around it.
            iotParams.setMargins(24, 0, 0, 0);      // left margin
            iotParams.addRule(RelativeLayout.CENTER_VERTICAL);

            this.addView(iotGuardButton, iotParams);

            // Moved before the name column is built, so the name column attaches to the guard
            // button when one exists and to the favorite button otherwise.
            viewToLeftOfDesc = iotGuardButton;
        }


        // 3. Name Layout
        final LinearLayout nameLayout = new LinearLayout(context);

        nameLayout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setId(11211418);

        final LayoutParams nameParams = new RelativeLayout.LayoutParams(
                nameLayoutWidth,
                LayoutParams.WRAP_CONTENT);

        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // setSiteInfo replaces these params later for the two guard OEMs, so this placement holds
        // only until the first device bind on those OEMs.
        nameParams.addRule(RelativeLayout.LEFT_OF, viewToLeftOfDesc.getId());
        this.addView(nameLayout, nameParams);

        final TextView name = new TextView(context);

        // The id is set before the size and color lookups, since FontUtils and ThemeColors key on
        // it; the same order is kept for each TextView below.
        name.setId(11211414);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(name.getId()));
        name.setTextColor(ThemeColors.getThemeColor(name.getId()));
        name.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));

        // Single line with end ellipsis, so long addresses truncate inside the fixed 120 dp
        // column.
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setPadding(0, 0, 0, 0);
        nameLayout.addView(name);

        final TextView address = new TextView(context);
        address.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));

        address.setId(11211415);
        address.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(address.getId()));
        address.setTextColor(ThemeColors.getThemeColor(address.getId()));
        address.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));

        address.setSingleLine();
        address.setEllipsize(TextUtils.TruncateAt.END);
        address.setPadding(0, 0, 0, 0);
        nameLayout.addView(address);
        // Starts hidden; setSiteInfo shows it only when push is enabled for the site.
        address.setVisibility(View.GONE);


        // 4. Description Layout
        final LinearLayout descLayout = new LinearLayout(context);

        descLayout.setOrientation(LinearLayout.VERTICAL);

        final LayoutParams descParams = new RelativeLayout.LayoutParams(
                descLayoutWidth,
                LayoutParams.WRAP_CONTENT);

        descParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Anchored to the left edge with an explicit width computed above, so this column does not
        // expand to fill the space before the name column.
        descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        descParams.addRule(RelativeLayout.LEFT_OF, address.getId());

        // The 20 dp left inset is scaled by density, for example 40 px at density 2.0.
        descParams.setMargins((int) (20 * dm.density), 0, 0, 0);
        this.addView(descLayout, descParams);

        final TextView groupName = new TextView(context);
        groupName.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));

        groupName.setId(11211412);
        groupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(groupName.getId()));
        groupName.setTextColor(ThemeColors.getThemeColor(groupName.getId()));
        groupName.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
        groupName.setSingleLine();
        groupName.setEllipsize(TextUtils.TruncateAt.END);
        // The 150 px right padding keeps text clear of the controls; setSiteInfo resets it to 150
        // or 0 depending on guard support.
        groupName.setPadding(0, 0, 150, 0);
        descLayout.addView(groupName);

        final TextView groupAddr = new TextView(context);
        groupAddr.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));

        groupAddr.setId(11211413);
        groupAddr.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontUtils.getTextSize(groupAddr.getId()));
        groupAddr.setTextColor(ThemeColors.getThemeColor(groupAddr.getId()));
        groupAddr.setTypeface(FontUtils.getTypeface(Typeface.NORMAL));
        groupAddr.setSingleLine();
        groupAddr.setEllipsize(TextUtils.TruncateAt.END);
        groupAddr.setPadding(0, 0, 120, 0);
        descLayout.addView(groupAddr);
        // Starts hidden; only a device bind with a registered push description shows it.
        groupAddr.setVisibility(View.GONE);

    }

    /**
     * Fills the row for a group layout. The group name goes to the first line, the grid size to
     * the name field, and the device-only fields (push description, push state) are cleared and
     * hidden, so nothing from an earlier bind stays visible.
     */
    private void setSiteGroupInfo(Layout layout) {

        View v = null;

        // GROUP NAME --> groupName_In_Group
        v = this.findViewById(11211412);
        if(v != null) {
            TextView tv = (TextView)v;

            tv.setText(layout.getName());
        }

        // GROUP ADDR --> groupAddr_In_Group
        v = this.findViewById(11211413);
        if(v != null) {
            TextView tv = (TextView)v;

            tv.setText("");
            tv.setVisibility(View.GONE);
        }

        // NAME --> Split 1x1, 2x2, 3x3, 4x4 name
        v = this.findViewById(11211414);
        if(v != null) {

            TextView tv = (TextView)v;

            String viewName = "";

            // Maps the index to a grid label: 0 gives 1x1, 1 gives 2x2, 2 gives 3x3. Any other
            // value, including negatives or values above 3, falls to the 4x4 label.
            switch(layout.randomIndex()) {
                case 0:
                    viewName = getContext().getResources().getString(R.string.RS_LAYOUT_1X1);
                    break;
                case 1:
                    viewName = getContext().getResources().getString(R.string.RS_LAYOUT_2X2);
                    break;
                case 2:
                    viewName = getContext().getResources().getString(R.string.RS_LAYOUT_3X3);
                    break;
                case 3:
                default:
                    viewName = getContext().getResources().getString(R.string.RS_LAYOUT_4X4);
                    break;
            }

            tv.setText(viewName);
        }

        // ADDR --> Push On/Off
        v = this.findViewById(11211415);
        if(v != null) {
            TextView tv = (TextView)v;

            tv.setText("");
            tv.setVisibility(View.GONE);
        }

        // FAVORITE --> Favorite
        v = this.findViewById(11211416);
        if(v != null) {

            v.setVisibility(View.VISIBLE);

            Button btn = (Button)v;
            int id = layout.isFavorite() ? R.drawable.list_cell_favorit_f : R.drawable.list_cell_favorit_n;
            btn.setBackgroundResource(id);
        }

        // IoT GUARD
        v = this.findViewById(11211419);
        // For a group the guard button is shown with a fixed icon, regardless of any device state.
        if(v != null) {
            v.setVisibility(View.VISIBLE);

            Button btn = (Button)v;
            int id = R.drawable.btn_iot_guard;
            btn.setBackgroundResource(id);
        }
    }

    /**
     * Fills the row for a device site. Each field is set on both branches (shown or cleared), so
     * the result does not depend on what was bound before. Name layout params and group-name
     * padding are rebuilt only for the two guard OEMs.
     */
    private void setSiteInfo(SiteInfo info) {

        View v = null;

        // GROUP NAME --> groupName_In_Group
        v = this.findViewById(11211412);
        if(v != null) {
            TextView tv = (TextView)v;

            tv.setText(info.getName());
        }

        // GROUP ADDR --> groupAddr_In_Group
        v = this.findViewById(11211413);
        if(v != null) {

            TextView tv = (TextView)v;

            // The push description appears only when the registry holds an entry for this address
            // and the site has push enabled; either missing condition clears and hides the line.
            if (PushEventRegistry.getInstance().contains(info.getAddress()) && info.isUsePushService()) {
                tv.setText(PushEventRegistry.getInstance().getDescription(info.getAddress()));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        }

        // NAME --> Address
        v = this.findViewById(11211414);
        if(v != null) {
            // INVISIBLE rather than GONE, so a read-only site on an OEM that hides them keeps its
            // row geometry with a blank name.
            v.setVisibility(info.isReadOnly() && ScreenScaler.OemCapabilities.hidesReadOnlySites()
                    ? View.INVISIBLE : View.VISIBLE);
            TextView tv = (TextView)v;
            String viewName = "";

            viewName = info.getAddress();

            tv.setText(viewName);
        }

        // ADDR --> Push On/Off
        v = this.findViewById(11211415);
        if(v != null) {

            boolean usePush = info.isUsePushService();
            TextView tv = (TextView)v;

            if(usePush) {
                tv.setText(this.getResources().getString(R.string.RS_PUSH_ON));
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        }

        // FAVORITE --> Favorite
        v = this.findViewById(11211416);
        if(v != null) {
            // The favorite button is only hidden for read-only sites when the OEM asks for it;
            // otherwise its visibility is left as it was.
            if(ScreenScaler.OemCapabilities.hidesReadOnlySites()) {
                v.setVisibility(info.isReadOnly() ? View.INVISIBLE : View.VISIBLE);
            }

            Button btn = (Button)v;
            int id = info.isFavorite() ? R.drawable.list_cell_favorit_f : R.drawable.list_cell_favorit_n;
            btn.setBackgroundResource(id);
        }

        if(OemId.OEM_ID_SCSKT == AppInfo.getOemId() || OemId.OEM_ID_IRAS_KOREA == AppInfo.getOemId()) {
            View groupNameView = null;

            // Guard-capable sites show a status icon and let the name column wrap its content left
            // of the guard button. Other sites hide the guard button and put the name column back
            // at 120 dp left of the favorite button.
            if (info.isSupportSelfguard()) {
                // 1. IoT GUARD
                v = this.findViewById(11211419);

                if (v != null) {
                    Button btn = (Button) v;
                    int resId = R.drawable.btn_selfguard_unknown;

                    // 1: guard on, 2: guard off
                    if (info.getStatusSelfguard() == 1)
                        resId = R.drawable.btn_selfguard_on;
                    else if (info.getStatusSelfguard() == 2)
                        resId = R.drawable.btn_selfguard_off;

                    btn.setBackgroundResource(resId);
                }
                v.setVisibility(View.VISIBLE);

                // 2. Name layout
                final Resources resources = getResources();
                final DisplayMetrics dm = resources.getDisplayMetrics();

                // layout params
                LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.LEFT_OF, 11211419);
                // New params replace the old ones entirely, so the earlier LEFT_OF and width
                // settings are dropped, not merged.
                this.findViewById(11211418).setLayoutParams(params);

                // 3. Group name
                groupNameView = this.findViewById(11211412);
                if (groupNameView != null) {
                    groupNameView.setPadding(0, 0, 150, 0);
                }
            } else {

                // 2. IoT GUARD
                this.findViewById(11211419).setVisibility(View.GONE);

                // Same 120 dp width as in initViews, recomputed from current metrics, for example
                // 240 px at density 2.0.
                int nameLayoutWidth = (int) (120 * this.getResources().getDisplayMetrics().density);    // 120 fixed

                // 3. Name layout
                // layout params
                LayoutParams params = new RelativeLayout.LayoutParams(
                        nameLayoutWidth,
                        LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);

                // set rule to left of Favorit button
                params.addRule(RelativeLayout.LEFT_OF, 11211416);

                this.findViewById(11211418).setLayoutParams(params);

                // 4. Group name
                groupNameView = this.findViewById(11211412);
                if (groupNameView != null) {
                    // Without the guard button the group name gets no right padding, so more text
                    // fits before truncation.
                    groupNameView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Name of the last bound entry, or an empty string if nothing has been bound yet.
     */
    public String getKey() {
        return key;
    }

    public BaseSiteEntry.SourceType getType() {
        return type;
    }

    /**
     * Resizes the descendant with id 11211417, if any, to the new screen width. When no such view
     * exists, it returns after the superclass call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        View view = this.findViewById(11211417);
        if(null == view) {
            return;
        }

        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        int buttonWidth = (int) (44 * dm.density);
        int nameLayoutWidth = (int) (120 * dm.density);
        // Subtracts a 20 dp gap instead of the 28 dp used in initViews. For a 1080 px screen at
        // density 2.0: 1080 - 88 - 240 - 40 = 712 px.
        int width = DisplayUtils.getScreenWidth()
                        - buttonWidth
                        - nameLayoutWidth
                        - ( (int) (20 * dm.density));


        // Changes the existing params object's width, then sets it again so the view relayouts
        // with the new width.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Entry point for binding data. A DEVICE entry must be a SiteInfo and any other source a
     * Layout, or the cast throws ClassCastException. Type and key are stored before the fill, so
     * the click handlers act on this entry from then on.
     */
    public void setHostInfo(BaseSiteEntry info) {

        type = info.getSource();
        key  = info.getName();

        if(type == BaseSiteEntry.SourceType.DEVICE) {
            setSiteInfo((SiteInfo)info);
        } else {
            setSiteGroupInfo((Layout)info);
        }
    }
}
