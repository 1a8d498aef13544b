/*
 * Handles a tap on a camera list row by showing that row's label as a short toast, passing the row
 * index and the builder's group size to any registered listener, then closing the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

class CameraListClickListener implements DialogInterface.OnClickListener {

    final CameraListDialogBuilder builder;

    CameraListClickListener(CameraListDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(builder.context, builder.items[which], Toast.LENGTH_SHORT).show();
        if (builder.listener != null) {
            builder.listener.onCameraSelected(which, builder.groupSize);
        }
        dialog.dismiss();
    }

}
