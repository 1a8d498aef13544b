/*
 * Builds the camera list picker as a single-choice AlertDialog and reports cancellation to a
 * CameraListDialog.CameraSelectionListener. DialogManager gets the dialog through create(). Row
 * taps go to a CameraListClickListener that receives this builder, so the fields stay
 * package-visible for it to read. The preselected row is derived from the current camera index.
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

class CameraListDialogBuilder implements DialogManager.DialogFactory {

    final CharSequence[] items;
    final int cameraIndex;
    final int perGroup;
    final CameraListDialog.CameraSelectionListener listener;
    final Context context;
    final int groupSize;


    CameraListDialogBuilder(Context context, CharSequence[] items, int cameraIndex, int perGroup, CameraListDialog.CameraSelectionListener listener, int groupSize){

        this.context = context;
        this.items = items;
        this.cameraIndex = cameraIndex;
        this.perGroup = perGroup;
        this.listener = listener;
        this.groupSize = groupSize;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.RS_CAMERA_LIST));
        // The checked row is cameraIndex / perGroup in integer division, so perGroup must be
        // nonzero. For example, cameraIndex 9 with perGroup 4 preselects row 2.
        builder.setSingleChoiceItems(this.items, (this.cameraIndex/this.perGroup), new CameraListClickListener(this));
        builder.setNegativeButton(this.context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(CameraListDialog.getLogEnabled()) {
                    Log.i(CameraListDialog.getLogTag(), "CANCEL button clicked");
                }
                if(listener != null) {
                    listener.onCancel();
                }

                dialog.dismiss();
            }
        });

        // The cancel listener is added only when DeviceInfo.isSdkAtLeast17() is true; it covers
        // cancelling by the back key or an outside touch. The Cancel button reports onCancel
        // itself, and dismiss() does not fire this listener, so onCancel arrives once.
        if(DeviceInfo.isSdkAtLeast17()) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if(listener != null){
                        listener.onCancel();
                    }
                }
            });
        }
        return builder.create();
    }
}
