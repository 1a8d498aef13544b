package installations;

import androidx.annotation.NonNull;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.Task;

/** Provides access to features provided by the Firebase Installations SDK. */
public interface InstallationsApi {

  /**
   * Returns the Firebase Installation ID of the client.
   *
   * @return A {@link Task} which resolves the ID in string format.
   */
  @NonNull
  Task<String> getId();

  /**
   * Returns an authentication token for the current Firebase Installation.
   *
   * @return A {@link Task} which resolves the authentication token.
   */
  @NonNull
  Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
