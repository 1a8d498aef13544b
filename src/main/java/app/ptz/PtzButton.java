/*
 * Image button that remembers which PTZ command it sends, which is -1 until setPtzCommand assigns
 * one; PtzControlView reads it back to mark the pressed arrow.
 */
package app.ptz;

import android.content.Context;

import com.zennenor.android.rasmobile.activity.view.TintImageButton;

public class PtzButton extends TintImageButton {
    private int ptzCommand = -1;

    public PtzButton(Context context) {
        super(context);
    }

    public int getPtzCommand() {
        return ptzCommand;
    }

    public void setPtzCommand(int ptzCommand) {
        this.ptzCommand = ptzCommand;
    }
}
