/*
 * Mutable per-widget record of site, camera and timestamp values, keyed by a widget ID that is
 * fixed at construction. It also has static helpers that turn a date-time into display text.
 * formatDateTime converts a valid RDateTime to milliseconds and hands them to formatDate, which
 * joins the locale date with the shared formatter's time string. Either helper returns an empty
 * string for invalid or non-positive input. WidgetPreferences writes and reads these fields.
 */
package app.widget;

import android.content.Context;
import android.text.format.DateFormat;

import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.util.DateTimeConverter;

import java.util.Date;
import java.util.Locale;

import app.util.DateTimeFormatter;

/**
 * 위젯의 상태 정보
 *
 *
 */
public class CameraState {

    private int widgetId = 0;

    private String siteName = "";

    private String cameraTitle = "";

    private int cameraCount = 0;

    private int selectedCamera = 0;

    private int cameraStatus = 0;

    /**
     * Starts as a fresh RDateTime. setDateTime replaces the reference and getDateTime returns the
     * same object, so callers share it rather than a copy.
     */
    private RDateTime dateTime = new RDateTime();

    private boolean imageUpdated = false;

    public CameraState(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * 날짜와 시간을 문자열로 반환한다.
     */
    public static String formatDateTime(Context context, RDateTime dateTime) {
        // Invalid date-times skip the conversion and yield an empty string.
        if (dateTime.isValid()) {
            long millis = DateTimeConverter.dateTimeToLong(dateTime);
            return formatDate(context, millis);
        }
        return "";
    }

    /**
     * 날짜 형식을 문자열로 반환한다.
     */
    public static String formatDate(Context context, long value) {
        // Zero or negative millis, such as a stored default of 0, produce an empty string.
        if (value > 0) {
            // The time part comes from the shared formatter, which receives its own isAvailable()
            // flag as the second argument.
            String timeString = DateTimeFormatter.getShared().formatTimeMillis(value, DateTimeFormatter.getShared().isAvailable());
            Date time = new Date(value);
            // The date part follows the device's date format for this context, and the result is
            // that date, one space, then the time.
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            String dateString = dateFormat.format(time);
            String string = dateString + " " + timeString;
            return string;
        }
        return "";
    }

    /**
     * 카메라 개수를 반환한다.
     */
    public int getCameraCount() {
        return cameraCount;
    }

    /**
     * 카메라 상태를 반환한다.
     */
    public int getCameraStatus() {
        return cameraStatus;
    }

    /**
     * 카메라 제목을 반환한다.
     */
    public String getCameraTitle() {
        return cameraTitle;
    }

    /**
     * 선택된 카메라 번호를 반환한다.
     */
    public int getSelectedCamera() {
        return selectedCamera;
    }

    /**
     * 날짜와 시간을 반환한다.
     */
    public final RDateTime getDateTime() {
        return dateTime;
    }

    /**
     * 이미지의 변경 유무를 반환한다.
     */
    public boolean isImageUpdated() {
        return imageUpdated;
    }

    /**
     * 카메라 개수를 설정한다.
     */
    public void setCameraCount(int value) {
        this.cameraCount = value;
    }

    /**
     * 카메라 상태를 설정한다.
     */
    public void setCameraStatus(int value) {
        this.cameraStatus = value;
    }

    /**
     * 카메라 제목을 설정한다.
     */
    public void setCameraTitle(String value) {
        this.cameraTitle = value;
    }

    /**
     * 선택된 카메라 번호를 설정한다.
     */
    public void setSelectedCamera(int value) {
        this.selectedCamera = value;
    }

    /**
     * 날짜와 시간을 등록한다.
     */
    public void setDateTime(RDateTime dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * 이미지 변경 유무를 설정한다.
     */
    public void setImageUpdated(boolean value) {
        this.imageUpdated = value;
    }

    /**
     * 사이트 명을 설정한다.
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 사이트 명을 반환한다.
     */
    public String getSiteName() {
        return siteName;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public String toString() {
        // Only the widget ID and selected camera appear; for example, widget 7 with camera 2 gives
        // "[7] camera = 2".
        String text = String.format(Locale.getDefault(), "[%d] camera = %d", widgetId, selectedCamera);
        return text;
    }
}
