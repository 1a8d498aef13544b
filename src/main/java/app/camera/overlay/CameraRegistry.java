package app.camera.overlay;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps one {@link CameraSession} per video panel; the id it hands out names the panel's session and its
 * renderer connection.
 */
public final class CameraRegistry {

    private static final CameraRegistry instance = new CameraRegistry();

    private final SparseArray<CameraSession> sessions = new SparseArray<>();
    private int nextId = 1;

    private CameraRegistry() {
    }

    public static CameraRegistry getInstance() {
        return instance;
    }

    public synchronized int allocate(Context context) {
        int id = nextId++;
        sessions.put(id, new CameraSession(context));
        return id;
    }

    public synchronized CameraSession getSession(int id) {
        return sessions.get(id);
    }

    public synchronized void removeSession(int id) {
        sessions.remove(id);
    }
}
