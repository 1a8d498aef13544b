/*
 * Builds a single-choice dialog listing every DeviceType label with no row preselected, so the
 * DeviceTypeListener hears either a selection or onDismissed. The choiceMade flag is shared
 * through the static accessors: DeviceTypeChoiceListener sets it and DeviceTypeDismissListener
 * reads it.
 */
package app.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.zennenor.android.irasmobilekorea.R;

import app.util.DeviceInfo;

class DeviceTypeDialogBuilder implements DialogManager.DialogFactory {

    final Context context;
    final DeviceTypeDialog.DeviceTypeListener listener;
    /**
     * False until a Camera or NVR row is tapped. Nothing resets it afterwards, including a second
     * create().
     */
    private boolean choiceMade;


    DeviceTypeDialogBuilder(Context context, DeviceTypeDialog.DeviceTypeListener listener) {
        this.context = context;
        this.listener = listener;
        choiceMade = false;
    }

    static boolean getChoiceMade(DeviceTypeDialogBuilder builder) {
        return builder.choiceMade;
    }

    static void setChoiceMade(DeviceTypeDialogBuilder builder, boolean choiceMade) {
        builder.choiceMade = choiceMade;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.RS_AUDIO));
        final DeviceTypeDialog.DeviceType[] devType = DeviceTypeDialog.DeviceType.values();
        String[] items = new String[devType.length];
        for (int i = 0; i < devType.length; i++) {
            items[i] = devType[i].getLabel(context);
        }
        // -1 leaves no item checked, so the first tap is always a real choice.
        builder.setSingleChoiceItems(items, -1, new DeviceTypeChoiceListener(this));
        builder.setNegativeButton(this.context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DeviceTypeDialog.getAudioEnabled()) {
                    Log.i(DeviceTypeDialog.getTag(), "CANCEL button clicked");
                }
                // When DeviceInfo.isSdkAtLeast17() is true, the dismiss listener below reports
                // onDismissed after dismiss(). It is reported here only otherwise, so it arrives
                // once either way.
                if (listener != null && !DeviceInfo.isSdkAtLeast17()) {
                    listener.onDismissed();
                }
                dialog.dismiss();
            }
        });

        if (DeviceInfo.isSdkAtLeast17()) {
            builder.setOnDismissListener(new DeviceTypeDismissListener(this));
        }
        return builder.create();
    }
}
