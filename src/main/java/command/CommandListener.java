package command;

import android.os.Bundle;

/**
 * Receives a toolbar or PTZ command id (11213xxx) with optional extras (REPEAT, SEARCH_SPEED, ...).
 */
public interface CommandListener {
	void dispatchCommand(int command, Bundle data);
}
