/*
 * Maps a tapped index in the device type list to a DeviceType. For Camera or NVR it notifies the
 * builder's listener and marks a choice as made, then it always closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

class DeviceTypeChoiceListener implements DialogInterface.OnClickListener {

    final DeviceTypeDialogBuilder builder;


    DeviceTypeChoiceListener(DeviceTypeDialogBuilder builder){
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceTypeDialog.DeviceType type = DeviceTypeDialog.DeviceType.fromIndex(which);
        if(type == DeviceTypeDialog.DeviceType.Camera){
            builder.listener.onCameraSelected();
            // The flag must be set before the dismiss() below, because the dismiss listener reads
            // it to decide whether to report onDismissed.
            DeviceTypeDialogBuilder.setChoiceMade(builder, true);
        }
        else if(type == DeviceTypeDialog.DeviceType.NVR){
            builder.listener.onNvrSelected();
            DeviceTypeDialogBuilder.setChoiceMade(builder, true);
        }
        dialog.dismiss();
    }

}
