/*
 * Opens the device-type chooser by handing the context and listener to a DeviceTypeDialogBuilder,
 * which DialogManager shows. The DeviceType enum maps list positions to types and supplies each
 * type's label.
 */
package app.dialog;

import android.content.Context;

import com.zennenor.android.irasmobilekorea.R;

public class DeviceTypeDialog {

    private static String tag = "a";
    private static boolean audioEnabled;

    public interface DeviceTypeListener {
        void onNvrSelected();
        void onCameraSelected();
        void onDismissed();
    }


    public static void showDeviceTypeDialog(Context context, DeviceTypeListener listener) {
        DeviceTypeDialogBuilder builder = new DeviceTypeDialogBuilder(context, listener);
        DialogManager.getInstance().showDialog(builder);
    }

    static String getTag() {
        return tag;
    }

    static boolean getAudioEnabled() {
        return audioEnabled;
    }


    public enum DeviceType {
        Camera,
        NVR;

        /**
         * Only 0 and 1 map to a type; any other index returns null, so callers must check the
         * result before using it.
         */
        public static DeviceType fromIndex(int index) {
            switch (index) {
                case 0:
                    return Camera;
                case 1:
                    return NVR;
                default:
                    return null;
            }
        }

        public String getLabel(Context context) {
            switch (this) {
                case Camera:
                    return context.getString(R.string.RS_CAMERA);
                case NVR:
                    // The NVR label is a fixed string in every locale, while the camera label
                    // comes from a resource.
                    return "NVR";
                default:
                    return "";
            }
        }
    }
}
