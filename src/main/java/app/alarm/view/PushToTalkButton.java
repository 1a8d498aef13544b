/*
 * Styles a push-to-talk button so that its background, icon and text colour follow a device type
 * and the screen orientation. The constructor sets the label and text size, then applies Camera
 * styling in portrait. Both onConfigurationChanged and setType go through applyStyle, which reads
 * resource ids from the DeviceType switches. The type and orientation are kept in fields so that a
 * change to either one can be applied again with the other.
 */
package app.alarm.view;

import android.content.Context;
import android.content.res.Configuration;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.activity.view.TouchableButton;

public class PushToTalkButton extends TouchableButton {
    /**
     * Label size, applied once in the constructor.
     */
    private static final float MESSAGE_SIZE = 17.5f;
    private DeviceType type;
    private boolean portrait;

    /**
     * Each constant maps to four resource ids. The static helpers forward to the private
     * per-constant switches so the outer class can look ids up by value.
     */
    public static enum DeviceType {
        Camera,
        NVR;

        static int landscapeBackground(DeviceType deviceType) {
            return deviceType.landscapeBackgroundRes();
        }

        static int portraitBackground(DeviceType deviceType) {
            return deviceType.portraitBackgroundRes();
        }

        static int iconResource(DeviceType deviceType) {
            return deviceType.iconRes();
        }

        static int textColorResource(DeviceType deviceType) {
            return deviceType.textColorRes();
        }

        private int landscapeBackgroundRes() {
            switch (this) {
                case Camera:
                    return R.drawable.live_l_push2talk_back;
                case NVR:
                    return R.drawable.live_l_push2talk_back_nvr;
                default:
                    return 0;
            }
        }

        private int portraitBackgroundRes() {
            switch (this) {
                case Camera:
                    return R.drawable.live_p_push2talk_back;
                case NVR:
                    return R.drawable.live_p_push2talk_back_nvr;
                default:
                    return 0;
            }
        }

        private int iconRes() {
            switch (this) {
                case Camera:
                    return R.drawable.live_push2talk_icon;
                case NVR:
                    return R.drawable.live_push2talk_icon_nvr;
                default:
                    return 0;
            }
        }

        private int textColorRes() {
            switch (this) {
                case Camera:
                    return R.color.live_push2talk;
                case NVR:
                    return R.color.live_push2talk_nvr;
                default:
                    return 0;
            }
        }
    }

    public PushToTalkButton(Context context) {
        super(context);
        // Defaults to Camera styling in portrait until a configuration change or setType changes
        // it.
        this.type = DeviceType.Camera;
        this.portrait = true;
        getTextView().setText(R.string.RS_PUSH_TO_TALK);
        getTextView().setTextSize(MESSAGE_SIZE);
        setType(this.type);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. Portrait, square and
        // undefined orientations therefore all count as portrait here.
        this.portrait = configuration.orientation != 2;
        applyStyle(this.type, this.portrait);
    }

    /**
     * Keeps the orientation last recorded and changes only the device type.
     */
    public void setType(DeviceType deviceType) {
        applyStyle(deviceType, this.portrait);
    }

    /**
     * Stores the type but not portraitMode, so a later setType uses the orientation last seen by
     * onConfigurationChanged rather than this argument. The background depends on both inputs,
     * while the icon and text colour depend only on the type.
     */
    public void applyStyle(DeviceType deviceType, boolean portraitMode) {
        this.type = deviceType;
        setBackgroundResource(portraitMode ? DeviceType.portraitBackground(deviceType) : DeviceType.landscapeBackground(deviceType));
        getImageView().setImageResource(DeviceType.iconResource(this.type));
        getTextView().setTextColor(getResources().getColorStateList(DeviceType.textColorResource(this.type)));
    }
}
