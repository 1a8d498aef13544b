/*
 * Keeps at most one managed dialog on screen through a single shared instance, created when Holder
 * is first loaded by getInstance. Callers pass a factory, and showDialog builds and shows its
 * dialog only when none is visible. The held reference stays until dismissDialog or the next
 * showDialog clears it.
 */
package app.dialog;

import android.app.Dialog;
import android.view.WindowManager;

public class DialogManager
{
    private Dialog dialog = null;

    public interface DialogFactory
    {
        public Dialog create();
    }


    private DialogManager()
    {
    }

    public static final DialogManager getInstance()
    {
        return Holder.DIALOG_MANAGER;
    }

    /**
     * Asks the current dialog's window to show the soft keyboard.
     *
     * @return true
     */
    public boolean adjustSoftInput()
    {
        boolean result = false;

        // Needs a dialog set by showDialog; while dialog is null, this line throws
        // NullPointerException.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        result = true;

        return result;
    }


    public void dismissDialog()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        dialog = null;
    }

    public boolean isDialogShowing()
    {
        if (dialog != null)
        {
            return dialog.isShowing();
        }
        return false;
    }


    /**
     * A dialog closed by its own buttons stays referenced but is no longer showing, so the second
     * check clears it and a fresh one can be made. A null factory returns false.
     */
    public synchronized boolean showDialog(final DialogFactory f)
    {
        // already shown
        if (dialog != null && dialog.isShowing())
        {
            return false;
        }

        if (dialog != null && !dialog.isShowing())
        {
            dismissDialog();
        }

        if (f != null)
        {
            dialog = f.create();
            dialog.show();
            return true;
        }

        return false;
    }


    private static final class Holder
    {
        private static final DialogManager DIALOG_MANAGER = new DialogManager();
    }
}
