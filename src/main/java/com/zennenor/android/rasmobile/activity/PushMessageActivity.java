/*
 * Shows the stored push notifications as a newest-first list, and lets a tapped entry open its
 * site in a watch or search screen or dial a phone number. Items come from the PushDataStore
 * singleton: refreshList copies them in reverse order into MessageAdapter, which binds each one to
 * a MessageItemView row. Each row keeps the site key, timestamp and channel data that
 * itemClickListener reads when the row is tapped. A refresh runs from onResume and from the
 * subscribed message event; events are merged by a one-second timer and then handed to the UI
 * thread. The static resumed flag is set in onResume and cleared in onPause, and it decides
 * whether the delayed cancel of system notifications still runs.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.color.FontUtils;
import app.color.ThemeColors;
import app.core.AppInfo;
import app.core.OemId;
import app.device.PushDataStore;
import app.device.PushEventRegistry;
import app.dialog.ConnectDialog;
import app.dialog.ConnectDialog.ConnectListener;
import app.dialog.ConnectDialog.ConnectType;
import app.util.DateTimeFormatter;
import app.util.DeviceInfo;
import app.util.DisplayUtils;
import app.util.EventTextMapper;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.rasmobile.data.SiteSorter.SortKey;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.push.PushManager.PushEvent;
import com.zennenor.android.redx.EventType;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the push message list; its views are built in code in onCreate rather than inflated
 * from a layout.
 */
public class PushMessageActivity extends MessageActivity {
    
    private ListView listView = null;
    /**
     * True while a delayed refresh is scheduled, so further events in that second do not schedule
     * another one.
     */
    private boolean refreshPending = false;
    /**
     * True while the two-second notification cancel timer is pending; it plays the same role for
     * cancelling that refreshPending plays for refreshing.
     */
    private boolean notificationsCancelPending = false;
    /**
     * Static, so it is shared by every instance and can be read from timer threads after the
     * activity object has gone.
     */
    private static boolean resumed = false;
    MessageAdapter adapter = null;

    /**
     * Reports the flag for whichever instance last resumed or paused; being static, it can be
     * called without an instance.
     */
    public static boolean isActivityResumed() {
        return resumed;
    }
    
    @Override
    protected int getBackgroundResource() {
    	// Picks one of three backgrounds: the Korea OEM gets the screen drawable, the generic OEM
    	// gets the list drawable, and any other OEM gets the add/edit drawable.
    	if (OemCapabilities.isIrasKorea())
    		return R.drawable.common_title_screen;
    	else if (OemCapabilities.isGenericOem())
    		return R.drawable.common_title_list;
    	return R.drawable.common_title_addedit;
    }
    @Override
    protected ViewGroup createContainer() {
        // The title bar acts as the container and is given a fixed view id.
        TitleBarBase tb = new TitleBarBase(this);
        tb.setId(11210100);
        tb.setText(getString(R.string.RS_PUSH_MESSAGES));
        return tb;
    }

    @Override
    protected void onReleaseResources() {
        // Must use the same event id as onInitialize, so that the subscription made there is
        // removed here.
        unsubscribe(908531225);
    }

    @Override
    public void onInitialize() {
        subscribe(908531225);
    }
    
    @Override
    public void onMessage(int evt, Bundle b) {
        // Only the subscribed event id is handled; any other id falls through and is ignored.
        switch(evt) {
            case 908531225:
                // For example, three events arriving within one second schedule a single refresh,
                // one second after the first event.
                if (!isFinishing() && !refreshPending) {
                    refreshPending = true;
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            // The flag is cleared on the timer thread before the refresh is
                            // posted, so an event arriving after this point schedules a new
                            // refresh.
                            refreshPending = false;
                            // TimerTask runs on the Timer's background thread, and refreshList
                            // touches views, so the refresh is handed to the UI thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    refreshList();
                                }
                            });
                        }
                    }, 1000);                    
                }
                break;
        }
    }

    /**
     * Rebuilds the options menu, reloads the items from the store in reverse order, resets the
     * scroll position and schedules a delayed cancel of notifications.
     */
    public void refreshList() {
        refreshOptionsMenu();
        ArrayList<PushEvent> listItems = PushDataStore.getInstance().getItems();
        ArrayList<PushEvent> sortedList = new ArrayList<PushEvent>();
        // If the store returns null, the adapter keeps the items it already had.
        if (listItems != null) {
            // newest first
            for(int i=listItems.size() - 1;i>=0;i--) {
                sortedList.add(listItems.get(i));
            }
            adapter.setItems(sortedList);
        }
        listView.scrollTo(0, 0);

        // The check and set of the flag happen under the activity's lock, so two callers cannot
        // both schedule a cancel timer.
        synchronized (this) {
            if (!notificationsCancelPending) {
                notificationsCancelPending = true;
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    public void run() {
                        notificationsCancelPending = false;
                        // Cancels only if the activity is still in the foreground two seconds
                        // later, which clears notifications that arrived while the list was on
                        // screen.
                        if(isActivityResumed()) {
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (mNotificationManager != null) {
                                mNotificationManager.cancelAll();
                            }
                        }
                    }
                }, 2000);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Outside immersive mode, the auth activity is started before this one finishes; the push
        // registry is released only after the default back handling.
        if (!BaseActivity.isImmersiveMode()) {
            startActivity(new Intent(this, BaseActivity.getAuthActivityClass()));
        }
        super.onBackPressed();
        PushEventRegistry.getInstance().release();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone layouts are locked to portrait, while tablet layouts may rotate.
        if (!DeviceInfo.isTabletLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setBackgroundColor(0xffffffff);
        
        TextView deleteLabel = new TextView(this, null, android.R.attr.textAppearanceSmall); 
        deleteLabel.setText(R.string.RS_MESSAGES_OLDER_THAN_RECENT_300_WILL_BE_DELETED);
        deleteLabel.setTypeface(FontUtils.getTypeface(0));
        deleteLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        // The label spans the full width above the list and keeps its natural height.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        deleteLabel.setLayoutParams(params);
        deleteLabel.setTextColor(ThemeColors.getThemeColor(11216012));
        deleteLabel.setBackgroundColor(ThemeColors.getThemeColor(11216011));
        ll.addView(deleteLabel);
        
        listView = new ListView(this);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setDivider(getResources().getDrawable(R.drawable.mint_list_divider));
        listView.setDividerHeight(2);       
        listView.setBackgroundColor(ThemeColors.getThemeColor(11211300));        
        // The list fills the rest of the vertical layout below the label.
        ll.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setContentView(ll);
        refreshPending = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This id matches the remove-all item added in onPrepareOptionsMenu. The store is cleared,
        // the adapter is emptied at once, and refreshList then rebuilds the menu so the item
        // disappears.
        if (id == 735481518) {
            PushDataStore.getInstance().clearItems();
            adapter.setItems(new ArrayList<PushEvent>());
            refreshList();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare; the remove-all item appears only while the store
        // holds at least one item.
        menu.clear();
        ArrayList<PushEvent> items = PushDataStore.getInstance().getItems();
        if (items.size() > 0) {
            menu.add(0, 735481518,0,R.string.RS_REMOVE_ALL).setIcon(R.drawable.common_menu_removeall);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifications are cleared right away on resume, and resumed is set before the refresh so
        // that refreshList's delayed cancel sees true.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        resumed = true;
        
        // Posting puts the refresh after work already queued for the view, rather than running it
        // inside onResume.
        listView.post(new Runnable() {
            public void run() {
                refreshList();
            }
        });
    }

    /**
     * Holds the list reference it is given, and uses row positions as item ids.
     */
    private class MessageAdapter extends BaseAdapter { 

        ArrayList<PushEvent> items = new ArrayList<PushEvent>();

        public MessageAdapter() {
        }

        private View bindView(View v, int position) {
            PushEvent pe = items.get(position);
            // Recycled rows are rebound to the new item; a new row is created only when there is
            // none to reuse.
            if (v == null) {
                v = new MessageItemView(getBaseContext());
            }
            ((MessageItemView)v).bind(pe);
            return v;
        }

        /**
         * Both notifications are sent after the list is swapped, so the ListView redraws every row
         * from the new data.
         */
        public void setItems(ArrayList<PushEvent> items) {
            this.items = items;
            this.notifyDataSetChanged();
            this.notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override 
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(convertView, position);
        }
    }

    /**
     * A list row in the default horizontal orientation: the title sits on the left, and a column
     * of time, site name and label sits on the right. Both parts carry weight 1 and an 18dp left
     * margin. Its fields cache the data the click listener needs.
     */
    private class MessageItemView extends LinearLayout { 

        private TextView titleView = null;
        private TextView timeView = null;
        private TextView subtitleView = null;
        private TextView bodyView = null;
        /**
         * Set from the event channel in bind; getLayout turns negative values into 0.
         */
        private int layoutIndex = 0;
        private String siteKey = "";
        private long timestamp = 0;
        private String siteName = "";
        private String cameraInfo = "";

        public MessageItemView(Context context) {
            super(context);

            LinearLayout.LayoutParams linearLayoutParams;
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            setPadding(0, DisplayUtils.dipToPixels(5), 0, DisplayUtils.dipToPixels(8));
            setBackgroundColor(ThemeColors.getThemeColor(11211300));
            setLayoutParams(flParams);

            titleView = new TextView(context, null, android.R.attr.textAppearanceLarge);
            titleView.setTypeface(FontUtils.getTypeface(0));
            titleView.setTextColor(ThemeColors.getThemeColor(11211412));

            linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            linearLayoutParams.setMargins(DisplayUtils.dipToPixels(18), 0, 0, 0);
            linearLayoutParams.weight = 1;

            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setLayoutParams(linearLayoutParams);
            addView(titleView);


            linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(0, 0, 0, 0);
            linearLayoutParams.weight = 1;

            LinearLayout labelContainer = new LinearLayout(context);
            labelContainer.setOrientation(LinearLayout.VERTICAL);

            timeView = new TextView(getBaseContext(), null, android.R.attr.textAppearanceSmall); 
            timeView.setTypeface(FontUtils.getTypeface(0));
            timeView.setTextColor(ThemeColors.getThemeColor(11214212));

            MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            timeView.setLayoutParams(params);
            labelContainer.addView(timeView);

            subtitleView = new TextView(getBaseContext(), null, android.R.attr.textAppearanceSmall);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setTypeface(FontUtils.getTypeface(0));
            subtitleView.setTextColor(ThemeColors.getThemeColor(11214213));
            // A marquee only scrolls when its TextView is selected, so long site names scroll
            // instead of being cut off.
            subtitleView.setSelected(true);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            subtitleView.setLayoutParams(params);
            labelContainer.addView(subtitleView);

            bodyView = new TextView(getBaseContext(), null, android.R.attr.textAppearanceSmall);
            bodyView.setEllipsize(TextUtils.TruncateAt.END);
            bodyView.setTypeface(FontUtils.getTypeface(0));
            bodyView.setTextColor(ThemeColors.getThemeColor(11214213));

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            bodyView.setLayoutParams(params);
            labelContainer.addView(bodyView);

            linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(DisplayUtils.dipToPixels(18), 0, 0, 0);
            linearLayoutParams.weight = 1;

            labelContainer.setLayoutParams(linearLayoutParams);
            addView(labelContainer);

            // Replaces the earlier FrameLayout params, because a ListView needs AbsListView params
            // on its rows.
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            setFocusableInTouchMode(false);
            setFocusable(true);
            setClickable(true);
            setOnClickListener (itemClickListener);

        }

        public String getSiteKey()  {
            return siteKey;
        }
        
        public  int getLayout() {
            // For example, -1 gives 0 and 4 gives 4.
            return (layoutIndex < 0) ? 0 : layoutIndex; 
        }

        /**
         * Returns the first comma-separated entry of the associated channels. For example, "3,5"
         * gives 3, while "x,5" or an empty string fall back to getLayout().
         */
        public int getInitialCamera() {
            int camera = getLayout();
            if (cameraInfo != null && cameraInfo.length() > 0) {
                String[] cameraArray = cameraInfo.split(",");
                if (cameraArray.length > 0) {
                    try {
                        camera = Integer.parseInt(cameraArray[0]);
                    } catch (NumberFormatException n) {
                        camera = getLayout();
                    }
                }
            }
            return camera;
        }

        public void bind(PushEvent pushEvent) {

            if (pushEvent != null) {
                EventType et = EventType.fromInteger(Integer.parseInt(pushEvent.eventType));
                titleView.setText(EventTextMapper.getEventName(et));
                // These two OEM ids get a smaller 15sp title that is centred vertically.
                if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT || AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA) {
                	titleView.setTextSize(15.0f);
                	titleView.setGravity(Gravity.CENTER_VERTICAL);
                }
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(PushMessageActivity.this);
                // The date is formatted in GMT so it matches the UTC time printed beside it. The
                // event time is in seconds, so "1700000000" becomes 1700000000000 ms.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                timestamp = Long.parseLong(pushEvent.time)*1000;
                timeView.setText(String.format("%s %s", new Object[] { dateFormat.format(new Date(timestamp)), DateTimeFormatter.getShared().formatTimeMillisUtc(timestamp, true,true)}));
                siteKey = pushEvent.deviceAddress;
                layoutIndex = Integer.parseInt(pushEvent.eventChannel);
                if (pushEvent.associatedChannels != null ) {
                    cameraInfo = pushEvent.associatedChannels;
                }
                // The name is reset before the search so a recycled row never shows the previous
                // item's site; if no site address matches, the subtitle is left blank.
                siteName = "";
                List<SiteInfo> sites = SiteManager.getInstance().getSitesFiltered(SortKey.NAME, true);
                // The scan does not stop early, so if several sites share the address, the last
                // one in name order wins.
                for (SiteInfo si: sites) {
                    if (si.getAddress().equals(siteKey)) {
                        siteName = si.getName();
                    }
                }
                subtitleView.setText(siteName);
                bodyView.setText(pushEvent.eventLabel);

            }
        }
        
        public long getTimestamp() {
            return timestamp;
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) { 
            MessageItemView miv = (MessageItemView)v;
            // The row's site key is looked up by group, and only the first returned name is passed
            // on; an empty result shows a toast and opens nothing.
            List<String> sites = SiteManager.getInstance().getNamesByGroup(miv.getSiteKey());
            if (sites.isEmpty()) {
                Toast.makeText(PushMessageActivity.this, "Site info does not exist", Toast.LENGTH_SHORT).show();
            } else {
                final Bundle b = new Bundle();
                long msTime = miv.getTimestamp();
                b.putString("SITE_INFO_SITEKEY", sites.get(0));
                b.putString("HOST_INFO_TYPE", BaseSiteEntry.SourceType.DEVICE .name());
                OemId oemId = AppInfo.getOemId();
                OemId scsktOemId = OemId.OEM_ID_SCSKT;
                // Both branches pass the same camera; only the SCSKT OEM id gets an initial layout
                // of -1, and every other OEM gets 0.
                if (oemId == scsktOemId) {
                    b.putInt("INITIAL_CAMERA", miv.getInitialCamera());
                    b.putInt("INITIAL_LAYOUT", -1);
                } else {
                    b.putInt("INITIAL_CAMERA", miv.getInitialCamera());
                    b.putInt("INITIAL_LAYOUT", 0);
                }
                // The row's millisecond timestamp becomes the DATE_TIME extra for the screen that
                // opens.
                b.putParcelable("DATE_TIME", DateTimeConverter.longToDateTime(msTime,true));
                ConnectDialog.showConnectDialog(PushMessageActivity.this, new ConnectListener() {
                  @Override
                  public void onConnectTypeSelected(ConnectType type) {
                      Intent activity;
                      switch (type) {
                      case WATCH:
                          activity = new Intent(PushMessageActivity.this,WatchActivity.class);
                          break;
                      case SEARCH:
                          activity = new Intent(PushMessageActivity.this,SearchActivity.class);
                          break;
                      case CALL:
                          String pn = AppSettings.getInstance().getPhoneNumber();
                          // With no recipient number stored, a toast is shown and the dialer is
                          // not opened.
                          if (pn.isEmpty()) {
                              Toast.makeText(PushMessageActivity.this,getString(R.string.RS_RECIPIENT_NUMBER_IS_NOT_SET), Toast.LENGTH_SHORT).show();
                              return;
                          } else {
                              Intent intent = new Intent();
                              intent.setAction(Intent.ACTION_DIAL);
                              intent.setData(Uri.parse("tel:" + pn));
                              startActivity(intent);
                              return;
                          }
                      default:
                          return;
                      }
                      activity.putExtras(b);
                      startActivity(activity);
                  }
                });
            } 
        }

    };


}
