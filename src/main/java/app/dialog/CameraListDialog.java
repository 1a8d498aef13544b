/*
 * Builds the camera picker. When cameras are grouped, the raw camera names are replaced by range
 * labels, and those labels go with the selection and listener into a CameraListDialogBuilder that
 * DialogManager shows.
 */
package app.dialog;

import android.content.Context;

import com.zennenor.android.irasmobilekorea.R;

public class CameraListDialog {

    private static String logTag = "b";
    private static boolean logEnabled;


    public interface CameraSelectionListener {
        void onCameraSelected(int cameraIndex, int groupSize);
        void onCancel();
    }




    public static void showCameraList(Context context, int selectedCamera, int maxSize, String[] items, CameraSelectionListener listener) {
        CharSequence[] labels = buildGroupLabels(context, maxSize, items);

        CameraListDialogBuilder builder = new CameraListDialogBuilder(context, labels, selectedCamera, maxSize, listener, maxSize);
        DialogManager.getInstance().showDialog(builder);
    }

    static boolean getLogEnabled() {
        return logEnabled;
    }

    static String getLogTag() {
        return logTag;
    }

    // Groups the camera list into ranges of maxSize cameras each.
    private static CharSequence[] buildGroupLabels(Context context, int maxSize, String[] items) {
        // A maxSize of one or less skips grouping and returns the given names unchanged, which
        // also keeps the divisions below from running with a zero divisor.
        if (maxSize > 1) {
            int listSize = items.length;
            int remains = listSize % maxSize;
            int groupSize = listSize / maxSize;

            // A partial last group still gets its own row, so the count rounds up: 9 cameras with
            // maxSize 3 give 3 groups, while 10 give 4.
            if(remains > 0) {
                groupSize+=1;
            }

            String[] newItems = new String[groupSize];

            for (int i = 0; i < groupSize; i++) {
                // Ranges are 1-based and inclusive, so with maxSize 4, group 0 reads 1 to 4 and
                // group 1 reads 5 to 8.
                int iStart = i * maxSize + 1;
                int iEnd = (i+1) * maxSize;
                newItems[i] = context.getString(R.string.RS_CAM) + iStart + "~" + context.getString(R.string.RS_CAM) + iEnd;
            }
            return newItems;
        }
        return items;
    }
}
