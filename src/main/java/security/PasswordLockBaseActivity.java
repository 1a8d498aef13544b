/*
 * Builds a password entry screen in code: a message, a masked numeric field, and a button row with
 * an optional Cancel and an OK. Subclasses drive it through applyState, which shows a title for
 * the lock mode and a message for a PasswordCodec state and then empties the field, and they read
 * the entry with getEnteredPassword. OK and the keyboard's editor action both call onSubmit, while
 * Cancel and the back key both call onConfirm. The views are created in onCreate, so applyState,
 * refreshView and getEnteredPassword need it to have run first.
 */
package security;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.color.ThemeColors;
import app.util.DisplayUtils;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.BaseActivity;
import com.zennenor.android.rasmobile.activity.view.TitleBarBase;

/**
 * Password entry screen of the password lock (LOCK_MODE 0 turn on, 1 change, 2 turn off, 3 unlock).
 * Subclasses act on the entered password in {@link #onSubmit()} and on cancel/back in {@link #onConfirm()}.
 */
public abstract class PasswordLockBaseActivity extends BaseActivity
{
	/**
	 * Created in createContainer, and applyState checks it for null, unlike the views made in
	 * onCreate.
	 */
	private TitleBarBase titleBar = null;
	private TextView messageText = null;
	private EditText passwordEdit = null;

	public abstract boolean isCancellable ();

	protected abstract void onConfirm ();

	protected abstract void onSubmit ();

	@Override
	public boolean allowLockScreen ()
	{
		return false;
	}

	@Override
	protected int getBackgroundResource ()
	{
		return R.drawable.common_title_addedit;
	}

	@Override
	protected ViewGroup createContainer ()
	{
		titleBar = new TitleBarBase (this);
		titleBar.setText (getString (R.string.RS_PASSWORD_LOCK));
		return titleBar;
	}

	protected String getEnteredPassword ()
	{
		return passwordEdit.getText ().toString ();
	}

	/** Clears the entry. */
	protected void refreshView ()
	{
		passwordEdit.setText ("");
	}

	/** Shows the title of the lock mode and the message of the state, with an empty entry. */
	protected void applyState (int lockMode, int state)
	{
		// Lock mode 3 (unlock) and any unlisted value fall to the default title; for example, mode
		// 2 shows the turn-off title.
		int titleId;
		switch (lockMode)
		{
		case 0:
			titleId = R.string.RS_PASSWORD_LOCK_TURN_ON;
			break;
		case 1:
			titleId = R.string.RS_PASSWORD_LOCK_CHANGE;
			break;
		case 2:
			titleId = R.string.RS_PASSWORD_LOCK_TURN_OFF;
			break;
		default:
			titleId = R.string.RS_PASSWORD_LOCK;
			break;
		}
		if (titleBar != null)
		{
			titleBar.setText (getString (titleId));
		}

		int messageId;
		// STATE_ENTER, STATE_DONE and any unknown state share the default enter message; for
		// example, STATE_MISMATCH after a wrong confirmation shows the mismatch text.
		switch (state)
		{
		case PasswordCodec.STATE_NEW:
			messageId = R.string.settings_lock_enter_new;
			break;
		case PasswordCodec.STATE_CONFIRM:
			messageId = R.string.settings_lock_confirm_new;
			break;
		case PasswordCodec.STATE_MISMATCH:
			messageId = R.string.settings_lock_mismatch;
			break;
		case PasswordCodec.STATE_WRONG:
			messageId = R.string.settings_lock_wrong;
			break;
		default:
			messageId = R.string.settings_lock_enter;
			break;
		}
		messageText.setText (messageId);
		// Each state change also empties the field, so the next entry starts blank.
		refreshView ();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		final LinearLayout root = new LinearLayout (this);
		root.setOrientation (LinearLayout.VERTICAL);
		root.setGravity (Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor (ThemeColors.getThemeColor (11212000));
		final int padding = DisplayUtils.dipToPixels (16.0f);
		root.setPadding (padding, padding, padding, padding);
		setContentView (root);

		messageText = new TextView (this);
		messageText.setId (R.id.settings_lock_message);
		messageText.setGravity (Gravity.CENTER);
		root.addView (messageText, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		passwordEdit = new EditText (this);
		passwordEdit.setId (R.id.settings_lock_password);
		passwordEdit.setSingleLine ();
		passwordEdit.setGravity (Gravity.CENTER);
		// Digits only, shown masked as a password.
		passwordEdit.setInputType (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		passwordEdit.setOnEditorActionListener (new TextView.OnEditorActionListener ()
		{
			@Override
			public boolean onEditorAction (TextView v, int actionId, android.view.KeyEvent event)
			{
				// A hardware Enter key reports both a down and an up event; only the down submits
				// and the up is consumed, so one press submits once. A null event, as from a soft
				// keyboard action, submits.
				if (event != null && event.getAction () != android.view.KeyEvent.ACTION_DOWN)
				{
					return true;
				}
				onSubmit ();
				return true;
			}
		});
		root.addView (passwordEdit, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final LinearLayout buttons = new LinearLayout (this);
		buttons.setOrientation (LinearLayout.HORIZONTAL);
		root.addView (buttons, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Asked once while the views are built, so a later change in its answer neither adds nor
		// removes the Cancel button.
		if (isCancellable ())
		{
			final Button cancelButton = new Button (this);
			cancelButton.setId (R.id.settings_lock_cancel);
			cancelButton.setText (R.string.RS_CANCEL);
			cancelButton.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					onConfirm ();
				}
			});
			// Zero width with weight 1: when Cancel is present the two buttons split the row
			// equally, and otherwise OK fills it.
			buttons.addView (cancelButton, new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}

		final Button okButton = new Button (this);
		okButton.setId (R.id.settings_lock_ok);
		okButton.setText (R.string.RS_OK);
		okButton.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				onSubmit ();
			}
		});
		buttons.addView (okButton, new LinearLayout.LayoutParams (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
	}

	@Override
	public void onBackPressed ()
	{
		// Back is routed to onConfirm, the same as Cancel, and the default back handling is not
		// called, so whether the screen closes is up to the subclass.
		onConfirm ();
	}
}
