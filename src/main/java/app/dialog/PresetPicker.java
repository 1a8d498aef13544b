/*
 * Shows the given preset names as a numbered list through the shared DialogManager and reports the
 * zero-based index of the tapped row to the listener. The Cancel button only closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zennenor.android.irasmobilekorea.R;

public class PresetPicker
{
    private static boolean debugEnabled = false;
    private static String logTag = "k";
    public interface PresetListener
    {
        public void onItemSelected(int position);
    }


    static boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    static String getLogTag()
    {
        return logTag;
    }


    public static void showPresetDialog(final Context context, final String[] items, final PresetListener listener)
    {
        // The label array is sized up front, so a null items array throws here before any dialog
        // is requested; an empty one yields an empty list.
        final String[] item = new String[items.length];

        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory()
        {
            @Override
            public Dialog create()
            {
                Builder builder = new Builder(context);
                builder.setTitle(context.getString(R.string.RS_PRESET));

                for (int i = 0; i < items.length; i++)
                {
                    // Labels are numbered from 1 and trimmed: {" Day ", "Night"} becomes "1. Day"
                    // and "2. Night", and tapping "2. Night" passes 1 to onItemSelected. A null
                    // entry throws here.
                    item[i] = (i + 1) + ". " + items[i].toString().trim();
                }

                builder.setItems(item, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onItemSelected(which);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Logs only when debugEnabled is true, which it is not at start.
                        if (isDebugEnabled())
                        {
                            Log.i(getLogTag(), "CANCEL button clicked");
                        }
                        dialog.dismiss();
                    }
                });

                return builder.create();
            }
        });
    }
}
