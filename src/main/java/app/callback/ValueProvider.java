/*
 * Declares a source of a nullable name, readable directly or as a Task, plus an empty listener
 * type.
 */
package app.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tasks.Task;

public interface ValueProvider {
    @Nullable
    String getName();

    @NonNull
    Task<String> getNameAsync();

    void setListener(Listener listener);

    interface Listener {
    }
}
