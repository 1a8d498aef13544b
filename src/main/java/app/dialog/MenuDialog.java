/*
 * Shows a single-choice menu of the caller's items through DialogManager, with a Cancel button
 * that only closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennenor.android.irasmobilekorea.R;

public class MenuDialog {

    public static void showMenu(final Context context, final String[] items, final DialogInterface.OnClickListener listener) {
        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.RS_MENU));
                // The caller's listener receives row taps directly and must dismiss the dialog
                // itself. The checked index is one past the last row, so no row starts checked.
                builder.setSingleChoiceItems(items, items.length, listener);
                builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return builder.create();
            }
        });
    }
}
