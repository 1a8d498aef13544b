/*
 * Supplies list rows for the sites that support TFA, one SiteListItem per site showing name,
 * address and TFA status label. The constructor and filterSites replace the held list with a new
 * filtered list, and filterSites does not notify observers itself. Row buttons report clicks to
 * ItemActionListener with the name shown in the row. The left (reset) button is visible only when
 * the site's TFA mode is Verify.
 */
package com.zennenor.android.rasmobile.activity.site;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.data.SiteInfo;

import java.util.ArrayList;
import java.util.List;

import app.brilerel.DeviceConnector;

import ui.widget.SiteListItem;

public class SiteListAdapter2 extends BaseAdapter {
	private Context context;
	/**
	 * Always the filtered list built by filterSites, never the list the caller passed in.
	 */
	private List<SiteInfo> sites = null;
    private ItemActionListener listener;

	public SiteListAdapter2(Context context, List<SiteInfo> sites, ItemActionListener listener) {
		this.context = context;
        this.listener = listener;
		filterSites(sites);
	}

    /**
     * Keeps only sites whose isSupportTfa is true, in their original order; e.g. [A(tfa), B(no),
     * C(tfa)] becomes [A, C]. A null list throws when iterated.
     */
    public void filterSites(List<SiteInfo> sites) {
        List<SiteInfo> filteredSite = new ArrayList<SiteInfo>();
        for (SiteInfo site : sites) {
            if (site.isSupportTfa()) {
                filteredSite.add(site);
            }
        }
        this.sites = filteredSite;
    }

	@Override
	public int getCount() {
		return sites.size();
    }

	@Override
	public Object getItem(int position) {
		return sites.get(position);
    }

	@Override
	public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiteListItem listItem = null;

		// Click handlers are attached only when a row is first created. On reuse they locate the
		// row through the button's parent and read the name currently shown in it, so they stay
		// correct for whichever site the row now shows.
		if (convertView == null) {
			listItem = new SiteListItem(context);
            listItem.getButtonRight().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SiteListItem temp = (SiteListItem) ((View) v.getParent());
                    if (temp != null) {
                        listener.onRightButtonClicked(temp.getText1().getText().toString(), temp);
                    }
                }
            });
            listItem.getButtonLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SiteListItem temp = (SiteListItem) ((View) v.getParent());
                    if (temp != null) {
                        listener.onLeftButtonClicked(temp.getText1().getText().toString(), temp);
                    }
                }
            });
            // Set once at creation; recycled rows keep the label.
            listItem.getButtonLeft().setText(context.getString(R.string.RS_RESET));

        } else {
			listItem = (SiteListItem) convertView;
		}

        SiteInfo site = sites.get(position);

        listItem.getText1().setText(site.getName());
        listItem.getText2().setText(site.getAddress());

        // Visibility is set on every bind because a recycled row may still carry the previous
        // site's state.
        boolean isFailed = DeviceConnector.TfaMode.fromCode(site.getStatusTfa()) == DeviceConnector.TfaMode.Verify;
        listItem.getButtonLeft().setVisibility(isFailed ? View.VISIBLE : View.GONE);

        listItem.setTextRight(DeviceConnector.TfaMode.fromCode(site.getStatusTfa()).getLabel(context));

		return listItem;
	}

    /**
     * Callbacks receive the site name as displayed in the row, plus the row view itself.
     */
    public interface ItemActionListener {
        void onRightButtonClicked(String siteName, SiteListItem itemView);
        void onLeftButtonClicked(String siteName, SiteListItem itemView);
    }
}
