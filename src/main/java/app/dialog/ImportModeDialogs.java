/*
 * Asks the user, through the shared DialogManager, whether imported settings should be appended or
 * should replace existing ones. Tapping a row shows a toast with its label, reports the row index
 * to the listener and closes the dialog; the Cancel button only closes it. If another managed
 * dialog is already visible, nothing is shown and the listener is never called.
 */
package app.dialog;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;

public class ImportModeDialogs
{
    private static boolean debugEnabled = false;
    private static String logTag = "o";

    public interface ModeListener
    {
        public void onModeSelected(int position);
    }


    static boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    static String getLogTag()
    {
        return logTag;
    }


    public static void showImportModeDialog(final Context context, final ModeListener listener)
    {
        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory()
        {
            @Override
            public Dialog create()
            {
                Resources r = context.getResources();

                Builder builder = new Builder(context);
                builder.setTitle(r.getString(R.string.RS_IMPORT_SETTINGS_CONFIRM));

                // Row indices become the listener's position: 0 is append, 1 is replace and 2 is
                // the Cancel row, so the listener must treat 2 as cancel too.
                final CharSequence[] items = new CharSequence[]{r.getString(R.string.RS_APPEND), r.getString(R.string.RS_REPLACE), r.getString(R.string.RS_CANCEL)};

                // Checked index 3 is past the last row index 2, so it matches none of the three
                // rows.
                builder.setSingleChoiceItems(items, 3, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Toast.makeText(context, items[which], Toast.LENGTH_SHORT).show();
                        listener.onModeSelected(which);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Logging happens only while debugEnabled is true, and it starts false.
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
