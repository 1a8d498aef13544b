/*
 * Persists CameraState values in one private SharedPreferences file per widget ID, with one entry
 * per PrefKey name. saveWidget writes every field except the widget ID, which lives in the file
 * name, through one editor and commits. loadWidget rebuilds a CameraState only when a siteName
 * entry exists, and clearWidget empties the file. The date-time is stored as milliseconds and
 * converted by DateTimeConverter in both directions.
 */
package app.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.util.DateTimeConverter;

class WidgetPreferences {

    /**
     * 저장 키
     */
    private enum PrefKey {
        siteName,
        selectedCamera,
        cameraTitle,
        cameraStatus,
        cameraCount,
        dateTime,
        imageUpdated,
    }

    /**
     * 설정 파일명
     */
    private static final String prefsName(int widgetId) {
        // A fixed prefix plus the ID gives each widget its own file; for example, widget 12
        // appends "12" to the prefix.
        return "RASPlus_Android_Widget" + widgetId;
    }

    /**
     * 위젯 상태 정보 지우기
     */
    public static void clearWidget(Context context, int widgetId) {

        String name = prefsName(widgetId);
        int mode = Context.MODE_PRIVATE;
        SharedPreferences prefs = context.getSharedPreferences(name, mode);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // clear() then commit() removes every key in this widget's file synchronously, so
                // a later loadWidget finds no siteName and returns null.
                editor.clear();
                editor.commit();
            }
        }
    }

    /**
     * 위젯의 상태 정보를 저장한다.
     */
    public static void saveWidget(Context context, CameraState widgetInfo) {

        String name = prefsName(widgetInfo.getWidgetId());
        int mode = Context.MODE_PRIVATE;
        SharedPreferences prefs = context.getSharedPreferences(name, mode);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                // siteName is the entry loadWidget checks first; its presence is what marks this
                // file as holding a saved widget.
                String key = PrefKey.siteName.name();
                String value = widgetInfo.getSiteName();
                editor.putString(key, value);

                key = PrefKey.selectedCamera.name();
                int intValue = widgetInfo.getSelectedCamera();
                editor.putInt(key, intValue);

                key = PrefKey.cameraTitle.name();
                value = widgetInfo.getCameraTitle();
                editor.putString(key, value);

                key = PrefKey.cameraStatus.name();
                intValue = widgetInfo.getCameraStatus();
                editor.putInt(key, intValue);

                key = PrefKey.cameraCount.name();
                intValue = widgetInfo.getCameraCount();
                editor.putInt(key, intValue);

                key = PrefKey.dateTime.name();
                RDateTime dateTime = widgetInfo.getDateTime();
                // The date-time is stored as a long from DateTimeConverter, and loadWidget turns
                // it back with longToDateTime.
                long millis = DateTimeConverter.dateTimeToLong(dateTime);
                editor.putLong(key, millis);

                key = PrefKey.imageUpdated.name();
                boolean boolValue = widgetInfo.isImageUpdated();
                editor.putBoolean(key, boolValue);

                // commit() writes synchronously, so a loadWidget call right after this one sees
                // these values.
                editor.commit();
            }
        }
    }

    /**
     * 위젯 ID에 따른 위젯의 상태 정보를 반환한다.
     */
    public static CameraState loadWidget(Context context, int widgetId) {

        // Stays null unless the file holds a siteName, so callers get null for a widget that was
        // never saved or was cleared.
        CameraState widgetInfo = null;
        String name = prefsName(widgetId);
        int mode = Context.MODE_PRIVATE;
        SharedPreferences prefs = context.getSharedPreferences(name, mode);
        if (prefs != null) {
            String key = PrefKey.siteName.name();
            String defaultValue = null;
            String siteName = prefs.getString(key, defaultValue);

            if (siteName != null) {
                widgetInfo = new CameraState(widgetId);
                widgetInfo.setSiteName(siteName);

                key = PrefKey.selectedCamera.name();
                int defaultValue2 = 0;
                int selectedCamera = prefs.getInt(key, defaultValue2);
                widgetInfo.setSelectedCamera(selectedCamera);

                key = PrefKey.cameraTitle.name();
                // Missing keys fall back to defaults: an empty title; 0 for selected camera,
                // status and count; 0 millis; and false for imageUpdated.
                defaultValue = "";
                String cameraTitle = prefs.getString(key, defaultValue);
                widgetInfo.setCameraTitle(cameraTitle);

                key = PrefKey.cameraStatus.name();
                defaultValue2 = 0;
                int cameraStatus = prefs.getInt(key, defaultValue2);
                widgetInfo.setCameraStatus(cameraStatus);

                key = PrefKey.cameraCount.name();
                int cameraCount = prefs.getInt(key, defaultValue2);
                widgetInfo.setCameraCount(cameraCount);

                key = PrefKey.dateTime.name();
                long defaultValue3 = 0;
                // A missing date gives 0 millis, which is still passed through longToDateTime like
                // any stored value.
                long millis = prefs.getLong(key, defaultValue3);
                RDateTime dateTime = DateTimeConverter.longToDateTime(millis);
                widgetInfo.setDateTime(dateTime);

                key = PrefKey.imageUpdated.name();
                boolean defValue = false;
                boolean imageUpdated = prefs.getBoolean(key, defValue);
                widgetInfo.setImageUpdated(imageUpdated);
            }
        }
        return (widgetInfo);
    }
}
