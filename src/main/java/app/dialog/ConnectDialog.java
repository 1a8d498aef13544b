/*
 * Shows a single-choice connect menu that is built lazily through DialogManager's factory. Row
 * labels come from ConnectType, and a third call row is added only when
 * OemFeatures.isDisabledFeature() returns true. A tapped row is turned back into a ConnectType by
 * its position and handed to the caller's listener, while Cancel only closes the dialog and never
 * notifies the listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.ScreenScaler.FenStrings;
import com.zennenor.android.rasmobile.ScreenScaler.OemFeatures;

public class ConnectDialog {

    private static String logTag = "c";
    private static boolean logEnabled;


    public interface ConnectListener {
        void onConnectTypeSelected(ConnectType type);
    }


    /**
     * Each constant carries a code that matches its row position in the menu, so list indexes and
     * codes line up; CANCEL has no row and an empty label.
     */
    public enum ConnectType {
        WATCH(0), SEARCH(1), CALL(2), CANCEL(3);

        private int code;

        ConnectType(int code) {
            this.code = code;
        }


        public String getLabel(Context context) {
            switch (code) {
                case 0:
                    return FenStrings.getWatchOrLiveLabel();
                case 1:
                    return FenStrings.getSearchLabel();
                case 2:
                    return context.getString(R.string.RS_MAKE_A_CALL);
                default:
                    return "";
            }
        }

        /**
         * Any index other than 0 to 2, including negatives, maps to CANCEL rather than failing.
         */
        public static ConnectType fromIndex(int index) {
            switch (index) {
                case 0:
                    return WATCH;
                case 1:
                    return SEARCH;
                case 2:
                    return CALL;
                default:
                    return CANCEL;
            }
        }
    }


    public static void showConnectDialog(final Context context, final ConnectListener listener) {

        DialogManager.getInstance().showDialog(new DialogManager.DialogFactory() {
            @Override
            public Dialog create() {
                Resources resources = context.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(resources.getString(R.string.RS_CONNECT));

                final CharSequence[] def = new CharSequence[]{ConnectType.WATCH.getLabel(context), ConnectType.SEARCH.getLabel(context)};
                final CharSequence[] custom = new CharSequence[]{ConnectType.WATCH.getLabel(context), ConnectType.SEARCH.getLabel(context), ConnectType.CALL.getLabel(context)};
                // Both arrays list types in enum order, so a row's index always equals the code of
                // the type it shows.
                final CharSequence[] items =  (OemFeatures.isDisabledFeature() ? custom : def);

                // The checked index is one past the last row, so none of the shown rows starts
                // checked.
                builder.setSingleChoiceItems(items, items.length, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // There is no confirm button: a tap shows the label, reports the type and
                        // closes the dialog right away.
                        Toast.makeText(context, items[which], Toast.LENGTH_SHORT).show();
                        listener.onConnectTypeSelected(ConnectType.fromIndex(which));
                        dialog.dismiss();
                    }
                });


                builder.setNegativeButton(context.getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getLogEnabled()){
                            Log.i(getLogTag(), "CANCEL button clicked");
                        }
                        dialog.dismiss();
                    }
                });
                return builder.create();
            }
        });
    }

    static boolean getLogEnabled() {
        return logEnabled;
    }

    static String getLogTag() {
        return logTag;
    }
}
