package app.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

/**
 * 개별 카메라 위젯의 상태 정보를 관리한다.
 *
 * 
 */
public class CameraStateStore {

    public static final CameraStateStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder class defers creating the instance until first use; class loading makes that creation
     * thread-safe.
     */
    private static final class InstanceHolder {

        private static final CameraStateStore INSTANCE = new CameraStateStore();

        static CameraStateStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 저장 키
     */
    private enum WidgetKey {
        WidgetIDs,
    }

    private TreeSet<Integer> widgetIds = new TreeSet<Integer>();

    /**
     * Every public method reloads the IDs from preferences and changes them under this lock.
     */
    private final Object lock = new Object();

    private CameraStateStore() {}

    /**
     * 위젯 ids 읽기 (SDK 11 부터 지원)
     */
    @TargetApi(11)
    private static void loadWidgetIds(Context context, Set<Integer> widgets) {

        String preferenceName = "WidgetInfoRepository";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, mode);

        if (preferences != null) {
            // An empty set is the default when nothing was saved yet.
            TreeSet<String> values = new TreeSet<>();
            String name = WidgetKey.WidgetIDs.name();
            Set<String> members = preferences.getStringSet(name, values);
            // Loaded IDs are added to the set, never removing IDs already held; a non-numeric
            // entry throws NumberFormatException.
            for (String member : members) {
                int integer = Integer.parseInt(member);
                widgets.add(integer);
            }
        }
    }

    /**
     * 위젯 ids 저장 (SDK 11 부터 지원)
     */
    @TargetApi(11)
    private static void saveWidgetIds(Context context, Set<Integer> widgets) {

        String preferenceName = "WidgetInfoRepository";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, mode);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                Set<String> names = new TreeSet<>();
                for (int integer : widgets) {
                    String string = Integer.toString(integer);
                    names.add(string);
                }
                String outValue = WidgetKey.WidgetIDs.name();
                editor.putStringSet(outValue, names);
                // commit writes synchronously, so the ID list is stored before the lock is
                // released.
                editor.commit();
            }
        }
    }

    /**
     * 위젯 상태 정보를 읽는다
     */
    public CameraState loadWidgetInfo(Context context, int widgetId) {

        CameraState widgetInfo = null;
        synchronized (lock) {
            loadWidgetIds(context, widgetIds);
            widgetInfo = WidgetPreferences.loadWidget(context, widgetId);
            if (widgetInfo != null) {
                // An ID is registered only when its state was found.
                widgetIds.add(widgetId);
                saveWidgetIds(context, widgetIds);
            }
        }
        return (widgetInfo);
    }

    /**
     * 위젯 ids를 반환한다.
     */
    public final Set<Integer> getWidgetIds(Context context, Set<Integer> widgets) {

        synchronized (lock) {
            loadWidgetIds(context, widgetIds);
            // Adds to the caller's set, keeping what it held, and returns that same set.
            widgets.addAll(widgetIds);
        }
        return (widgets);
    }

    /**
     * 위젯의 상태 정보를 저장한다.
     */
    public void saveWidgetInfo(Context context, int widgetId, CameraState widgetInfo) {

        synchronized (lock) {
            loadWidgetIds(context, widgetIds);
            widgetIds.add(widgetId);
            saveWidgetIds(context, widgetIds);
            WidgetPreferences.saveWidget(context, widgetInfo);
        }
    }

    /**
     * 위젯 상태 정보를 삭제한다.
     */
    public void removeWidget(Context context, int widgetId) {

        synchronized (lock) {
            loadWidgetIds(context, widgetIds);
            widgetIds.remove(widgetId);
            // The widget's state is cleared before the shortened ID list is saved.
            WidgetPreferences.clearWidget(context, widgetId);
            saveWidgetIds(context, widgetIds);
        }
    }
}
