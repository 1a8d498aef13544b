/*
 * Builds a transparent header bar in code. A horizontal body anchored at the left holds an
 * optional image logo and an optional app-name text, and a chain of 40dp buttons runs in from the
 * right edge using RelativeLayout rules: menu (optional), setup, TFA, then event, each placed
 * LEFT_OF the one before it by id. Every button passes its click to the single listener field,
 * which is read at click time. A listener set later through setOnTitleListener therefore still
 * receives clicks, and clicks are dropped while the field is null. Which pieces appear, their
 * sizes and their starting visibility depend on ScreenScaler OEM checks and on AppInfo.getOemId().
 */
package com.zennenor.android.rasmobile.activity.site;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler;
import com.zennenor.android.rasmobile.activity.view.PushableView;

import app.core.AppInfo;
import app.core.OemId;
import app.dialog.DialogManager;
import app.util.ContextStrings;

import app.color.BitmapCache;
import app.color.BitmapLoader;
import app.color.FontUtils;
import app.color.ThemeColors;

@SuppressLint("ViewConstructor")
public class SiteHeaderView2 extends RelativeLayout {
    /**
     * Every click handler reads this at click time rather than capturing it, and while it is null
     * each button click does nothing.
     */
    HeaderListener listener = null;
	/**
	 * These ids are layout anchors for the right-hand chain (LEFT_OF) and the lookup keys for
	 * findViewById in isTfaShown, showTfa and setPushOn, so they must stay distinct from the other
	 * ids in this layout.
	 */
	private final static int ID_SETUP_BUTTON = 11211113;
	private final static int ID_LOGO = 11211114;
	private final static int ID_EVENT_BUTTON = 11211112;
	private final static int ID_TFA_BUTTON = 11211116;
    private final static int ID_MENU_BUTTON = 11211115;
    /**
     * Holds the TFA and event bitmaps, including both event images that setPushOn switches
     * between.
     */
    private BitmapCache imageCache = new BitmapCache();

	public interface HeaderListener {
		void onTitleClicked();
        void onEventClicked();
		void onTfaClicked();
        void onMenuClicked();
        void onSetupClicked();
    }

	/**
	 * The whole header is built here, so every child exists as soon as the constructor returns;
	 * the listener may be null and set later.
	 */
	public SiteHeaderView2(Context context, HeaderListener listener) {
		super(context);
		buildLayout(context, listener);
	}

	/**
	 * build list title layout
	 */
	private void buildLayout(Context context, HeaderListener listener) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Gap in dp between right-side buttons: 8 on screens denser than 1.5, otherwise 5. It is
		// multiplied by density when used, e.g. density 2.0 gives 16 px and density 1.5 gives 5 ×
		// 1.5 = 7.5, truncated to 7 px.
		float leftSpace = metrics.density > 1.5f ? 8 : 5;
		float rightSpace = metrics.density > 1.5f ? 8 : 5;
        // Set once the image logo is added; the text name then skips its own title click handler.
        boolean logoOrExIsShown = false;
        // id of the menu button, 0 when it is not shown
        int menuButtonId = 0;

		/**
		 * layout background
		 */
		this.setId(11211100);
        setOnTitleListener(listener);
        
        // layout main
		this.setId(11211111);
		this.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout layoutBody = new LinearLayout(context);
		layoutBody.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams paramsBody = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 12dp left inset for the whole left group, e.g. 36 px at density 3.
		paramsBody.setMargins((int) (12 * metrics.density), 0, 0, 0);
		this.addView(layoutBody, paramsBody);
		LinearLayout.LayoutParams params;

		/**
		 * image logo
		 */
        if (ScreenScaler.OemCapabilities.isIdisFamilyExtended()) {

            PushableView pushableLogo = new PushableView(context);
            PushableView.PushableViewParams logoParams = new PushableView.PushableViewParams();
            logoParams.state = 1;
            logoParams.normalImage = BitmapLoader.loadBitmap(R.mipmap.list_logo);
            pushableLogo.setPushableViewParams(logoParams);

            pushableLogo.setPadding(0, 0, 0, 0);
            pushableLogo.setId(ID_LOGO);
            pushableLogo.setBackgroundColor(Color.TRANSPARENT);
            // A disabled view delivers no clicks, so for this capability the logo is shown but
            // stays inert even though it is marked clickable.
            if (ScreenScaler.OemCapabilities.isScskt()) {
                pushableLogo.setEnabled(false);
            }
            pushableLogo.setClickable(true);

            // One OEM group sends logo clicks to onTitleClicked, another asks for confirmation
            // before opening a web page, and any other OEM gets no click handler on the logo.
            if (OemId.OEM_ID_IDIS == AppInfo.getOemId() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId()) {
                OnClickListener openIdisPage = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HeaderListener tempListener = SiteHeaderView2.this.listener;
                        if (tempListener != null) {
                            tempListener.onTitleClicked();
                        }
                    }
                };
                pushableLogo.setOnClickListener(openIdisPage);
            }
            else if (AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA)   {
                pushableLogo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DialogManager is given a factory rather than a dialog, so create()
                        // builds the alert only when the manager asks for it.
                        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
                            @Override
                            public Dialog create() {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                alert.setTitle(ContextStrings.getStringById(R.string.RS_GO));
                                alert.setMessage(R.string.RS_MOVE_IDIS_HOME_PAGE);
                                alert.setPositiveButton(ContextStrings.getStringById(R.string.RS_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An ACTION_VIEW intent on a web Uri lets the system
                                        // choose a browser; it is started from the context
                                        // captured at construction, and the dialog is then
                                        // dismissed.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homepage.example/"));
                                        context.startActivity(intent);
                                        dialog.dismiss();
                                    }});
                                alert.setNegativeButton(ContextStrings.getStringById(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }});

                                return alert.create();
                            }
                        });
                    }
                });
            }

            // Logo size per OEM: 68×40 dp for two groups, wrap-content for SCSKT, and 48×48 dp
            // otherwise; e.g. at density 2 the 68×40 box is 136×80 px.
            if (OemId.OEM_ID_IDIS == AppInfo.getOemId() || OemId.OEM_ID_IDIS_KOREA == AppInfo.getOemId()) {
                params = new LinearLayout.LayoutParams((int) (68 * metrics.density), (int) (40 * metrics.density));
            }
            else if (AppInfo.getOemId() == OemId.OEM_ID_SCSKT)   {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.START;
            }
            else if (AppInfo.getOemId() == OemId.OEM_ID_IRAS_KOREA)   {
                params = new LinearLayout.LayoutParams((int) (68 * metrics.density), (int) (40 * metrics.density));
                params.gravity = Gravity.START;
            }
            else   {
                params = new LinearLayout.LayoutParams((int) (48 * metrics.density), (int) (48 * metrics.density));
            }
            // Whatever branch ran, the logo ends up vertically centred in the body row.
            params.gravity = Gravity.CENTER_VERTICAL;

            layoutBody.addView(pushableLogo, params);
            logoOrExIsShown = true;
        }

		// Some OEMs use a text name header.
		if (ScreenScaler.OemCapabilities.isKtOrSpeco()) {
            // On the KT platform the themed text size is scaled to 75%, e.g. a size of 20 becomes
            // 15.
            float textSizeRate = 1.0f;
            if (ScreenScaler.OemCapabilities.isKtPlatform()) {
                textSizeRate = 0.75f;
            }

			TextView textName = new TextView(context);
			textName.setId(ID_LOGO);
			textName.setTextColor(ThemeColors.getThemeColor(11210112));
			textName.setTextSize(FontUtils.getTextSize(11210112) * textSizeRate);
			textName.setTypeface(FontUtils.getTypeface(0));
			textName.setText(context.getString(R.string.APP_NAME));
			textName.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			textName.setSingleLine();
			textName.setBackgroundColor(Color.TRANSPARENT);
			textName.setPadding(0, 0, 0, 0);

			// The text name takes title clicks only when no image logo was added, so only one of
			// the two triggers onTitleClicked.
			if (logoOrExIsShown == false) {
                textName.setClickable(true);
                textName.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HeaderListener tempListener = SiteHeaderView2.this.listener;
                        if (tempListener != null) {
                            tempListener.onTitleClicked();
                        }
                    }
                });
            }

			// Width follows the text, and the height is fixed at 41dp so the single line centres
			// vertically.
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int) (41 * metrics.density));
			params.gravity = Gravity.CENTER_VERTICAL;
			layoutBody.addView(textName, params);
		}

        // Optional menu text pinned to the right edge; recording its id in menuButtonId makes the
        // setup button chain to the left of it.
        if (ScreenScaler.OemFeatures.isInitOem()) {
            TextView textMenu = new TextView(context);
            textMenu.setGravity(Gravity.CENTER);
            textMenu.setText(context.getString(R.string.RS_MENU));
            textMenu.setPadding(0, 0, 0, 0);
            menuButtonId = ID_MENU_BUTTON;
            textMenu.setId(ID_MENU_BUTTON);
            textMenu.setBackgroundColor(Color.TRANSPARENT);
            textMenu.setClickable(true);
            textMenu.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final HeaderListener tempListener = SiteHeaderView2.this.listener;
                    if (tempListener != null) {
                        tempListener.onMenuClicked();
                    }
                }
            });

            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int)(40 * metrics.density), (int)(40 * metrics.density));
            rightParams.setMargins(0, 0, (int)(rightSpace * metrics.density), 0);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(textMenu, rightParams);
        }

		// The setup button is always added, and the TFA button anchors to its id.
		PushableView buttonSetup = new PushableView(context);
		PushableView.PushableViewParams buttonParams = new PushableView.PushableViewParams();
		buttonParams.state = 1;
		buttonParams.normalImage = BitmapLoader.loadBitmap(R.drawable.list_btn_setup);
		buttonSetup.setPushableViewParams(buttonParams);
		buttonSetup.setPadding(0, 0, 0, 0);
		buttonSetup.setId(ID_SETUP_BUTTON);
		buttonSetup.setBackgroundColor(Color.TRANSPARENT);
		buttonSetup.setClickable(true);
		buttonSetup.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final HeaderListener tempListener = SiteHeaderView2.this.listener;
				if (tempListener != null) {
					tempListener.onSetupClicked();
				}
			}
		});
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				(int) (40 * metrics.density), (int) (40 * metrics.density));

        // With no menu, setup sits at the right edge with a rightSpace gap; with a menu, it sits
        // left of the menu with a leftSpace gap.
        if (menuButtonId == 0) {
            rightParams.setMargins(0, 0, (int) (rightSpace * metrics.density),
                    0);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        else    {
            rightParams.setMargins(0, 0, (int) (leftSpace * metrics.density),
                    0);
            rightParams.addRule(RelativeLayout.LEFT_OF, menuButtonId);
        }
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(buttonSetup, rightParams);

        {
            // The TFA button is always added, even when it starts hidden, so the event button has
            // an anchor and showTfa can find it by id.
            PushableView buttonTfa = new PushableView(context);
            PushableView.PushableViewParams tfaParams = new PushableView.PushableViewParams();
            tfaParams.state = 1;
            tfaParams.normalImage = imageCache.getBitmap(R.drawable.common_btn_tfa);
            buttonTfa.setPushableViewParams(tfaParams);
            buttonTfa.setId(ID_TFA_BUTTON);
            buttonTfa.setPadding(0, 0, 0, 0);
            buttonTfa.setBackgroundColor(Color.TRANSPARENT);
            buttonTfa.setClickable(true);
            buttonTfa.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    final HeaderListener tempListener = SiteHeaderView2.this.listener;
                    if (tempListener != null) {
                        tempListener.onTfaClicked();
                    }
                }
            });

            RelativeLayout.LayoutParams rightTfaParams = new RelativeLayout.LayoutParams(
                    (int) (40 * metrics.density), (int) (40 * metrics.density));
            rightTfaParams.setMargins(0, 0, (int) (rightSpace * metrics.density),
                    0);
            rightTfaParams.addRule(RelativeLayout.LEFT_OF, ID_SETUP_BUTTON);
            rightTfaParams.addRule(RelativeLayout.CENTER_VERTICAL);

            this.addView(buttonTfa, rightTfaParams);
            // It starts GONE unless the private setting is on; showTfa can reveal it later.
            if (ScreenScaler.OemFeatures.isPrivateSettingOn() == false) {
                buttonTfa.setVisibility(View.GONE);
            }
        }

        /**
         * event button
         */
		PushableView layoutRegister = new PushableView(context);
		PushableView.PushableViewParams layoutParam = new PushableView.PushableViewParams();
		layoutParam.state = 1;
		layoutParam.normalImage = imageCache.getBitmap(R.drawable.list_btn_event);
		layoutRegister.setPushableViewParams(layoutParam);
		layoutRegister.setId(ID_EVENT_BUTTON);
		layoutRegister.setPadding(0, 0, 0, 0);
		layoutRegister.setBackgroundColor(Color.TRANSPARENT);
		layoutRegister.setClickable(true);
		layoutRegister.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final HeaderListener tempListener = SiteHeaderView2.this.listener;
				if (tempListener != null) {
					tempListener.onEventClicked();
				}
			}
		});

		RelativeLayout.LayoutParams rightParams2 = new RelativeLayout.LayoutParams(
				(int) (40 * metrics.density), (int) (40 * metrics.density));
		rightParams2.setMargins(0, 0, (int) (rightSpace * metrics.density), 0);
		rightParams2.addRule(RelativeLayout.LEFT_OF, ID_TFA_BUTTON);
		rightParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(layoutRegister, rightParams2);
        if (ScreenScaler.OemFeatures.hasLegacyFeature() == false) {
            layoutRegister.setVisibility(View.GONE);
        }
    }

    /**
     * View.isShown is true only when this button and all of its ancestors are visible and
     * attached, so this returns false while the button is GONE or the header is off screen.
     */
    public boolean isTfaShown() {
        PushableView buttonTfa = (PushableView) findViewById(ID_TFA_BUTTON);
        return buttonTfa.isShown();
    }

    /**
     * Reveals the TFA button that may have been set GONE during the build.
     */
    public void showTfa() {
        PushableView buttonTfa = (PushableView) findViewById(ID_TFA_BUTTON);
        buttonTfa.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the listener that every button reads at click time; passing null silences all of
     * them.
     */
    public void setOnTitleListener(HeaderListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Switches the event icon between the "new" bitmap and the normal one through the cache, and
	 * does nothing if no view with ID_EVENT_BUTTON is found; only the switch to "new" requests a
	 * layout pass.
	 */
	public void setPushOn(boolean isPushOn) {
		PushableView temp = (PushableView) findViewById(ID_EVENT_BUTTON);
		if (temp != null) {
			if (isPushOn) {
				temp.setPushableBitmap(imageCache.getBitmap(R.drawable.list_btn_event_new));
				temp.requestLayout();
			} else {
				temp.setPushableBitmap(imageCache.getBitmap(R.drawable.list_btn_event));
			}
		}
	}
}
