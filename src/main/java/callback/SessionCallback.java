package callback;

/**
 * Told by an activity about resuming and the password lock around it.
 */
public interface SessionCallback {
	void onPasswordDialogSucceeded();

	void onPasswordDialogShown();

	void onResume();
}
