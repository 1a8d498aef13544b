package callback;

import android.os.Handler;

/**
 * Gives the handler a message receiver runs its messages on.
 */
public interface HandlerProvider {
	Handler getHandler();
}
