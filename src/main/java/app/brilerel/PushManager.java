/*
 * Lazily creates one shared RPush instance on the first getPush call and returns it on every call.
 */
package app.brilerel;

import com.zennenor.android.redx.push.RPush;

public class PushManager {
    private static final class PushHolder {
        private static final RPush s_instance = new RPush();

        static RPush getInstance() {
            return s_instance;
        }
    }

    public static final RPush getPush() {
        return PushHolder.getInstance();
    }
}
