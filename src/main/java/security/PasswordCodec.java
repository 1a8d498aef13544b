package security;

/**
 * Steps of a password-lock entry.
 * Built with the stored password: "" sets a new password (enter it, then confirm it),
 * anything else checks an entry against it.
 */
public class PasswordCodec
{
	/** Enter a new password. */
	public static final int STATE_NEW = 0;
	/** Enter the new password again. */
	public static final int STATE_CONFIRM = 1;
	/** The confirmation did not match the new password. */
	public static final int STATE_MISMATCH = 2;
	/** Enter the stored password. */
	public static final int STATE_ENTER = 3;
	/** The entry did not match the stored password. */
	public static final int STATE_WRONG = 4;
	/** Unlocked, or the new password is confirmed. */
	public static final int STATE_DONE = 5;

	private final String storedPassword;
	private String password = "";
	private int state;

	public PasswordCodec (String storedPassword)
	{
		this.storedPassword = storedPassword == null ? "" : storedPassword;
		this.state = this.storedPassword.isEmpty () ? STATE_NEW : STATE_ENTER;
	}

	public int getState ()
	{
		return state;
	}

	/** The confirmed new password. */
	public String getPassword ()
	{
		return password;
	}

	/** Takes an entry and returns the next state. */
	public int verify (String entered)
	{
		if (entered == null)
		{
			entered = "";
		}

		switch (state)
		{
		case STATE_NEW:
		case STATE_MISMATCH:
			if (!entered.isEmpty ())
			{
				password = entered;
				state = STATE_CONFIRM;
			}
			break;
		case STATE_CONFIRM:
			if (password.equals (entered))
			{
				state = STATE_DONE;
			}
			else
			{
				password = "";
				state = STATE_MISMATCH;
			}
			break;
		case STATE_ENTER:
		case STATE_WRONG:
			state = storedPassword.equals (entered) ? STATE_DONE : STATE_WRONG;
			break;
		default:
			break;
		}

		return state;
	}
}
