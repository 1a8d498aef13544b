/*
 * Reports onDismissed when the device type dialog closes in any way without a Camera or NVR choice
 * having been made.
 */
package app.dialog;

import android.content.DialogInterface;

class DeviceTypeDismissListener implements DialogInterface.OnDismissListener {

    final DeviceTypeDialogBuilder builder;


    DeviceTypeDismissListener(DeviceTypeDialogBuilder builder){
        this.builder = builder;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(builder.listener != null) {
            if(!DeviceTypeDialogBuilder.getChoiceMade(builder)){
                builder.listener.onDismissed();
            }
        }
    }

}
