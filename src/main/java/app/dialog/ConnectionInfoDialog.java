/*
 * Shows a form dialog for editing a connection's address, port, DVRNS and unity-port options,
 * login id and password, then hands the edited values to a ConnectionInfoListener.
 * showConnectionDialog builds a ConnectionInfoView, fills it through its setters, and when the
 * positive button is pressed reads every value back through its getters. The flags argument
 * decides which sections of the form are visible. Values of hidden fields are still read and
 * passed on.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConnectionInfoDialog {

    public interface ConnectionInfoListener {
        /**
         * Called once for each press of the positive button, with the values as they stand in the
         * form. useUnity and useDvrns start false and change only if the user ticks a visible box.
         */
        void onConfirm(String address, int port, boolean useUnity, boolean useDvrns, String id, String password);
    }


    /**
     * Nothing is returned; the dialog is shown at once and the result arrives only through
     * listener. If listener is null, confirming just closes the dialog.
     */
    public static void showConnectionDialog(Context context, int flags, String title, String address, int port, String id, String password, final ConnectionInfoListener listener) {
        final ConnectionInfoView view = new ConnectionInfoView(context, flags);
        view.setAddress(address);
        view.setPort(port);
        view.setId(id);
        view.setPassword(password);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        // The positive button reuses title as its label, so the dialog title and the confirm
        // action show the same text.
        builder.setPositiveButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String address = view.getAddress();
                int port = view.getPort();
                boolean useUnityPort = view.isUnityPortEnabled();
                boolean useDvrns = view.isDvrnsEnabled();
                String id = view.getUserId();
                String password = view.getPassword();

                if (listener != null) {
                    listener.onConfirm(address, port, useUnityPort, useDvrns, id, password);
                }
            }
        });
        // Cancel only dismisses the dialog; the listener is not told.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Form view inside a ScrollView holding one vertical LinearLayout with two sections.
     * addressGroup holds the address, port, unity-port box and DVRNS box; loginGroup holds the id
     * and password. Both sections start GONE, and the constructor's flags reveal them.
     */
    private static class ConnectionInfoView extends ScrollView {
        private EditText addressField = null;
        private EditText portField = null;
        private CheckBox dvrnsCheckBox = null;
        private CheckBox unityPortCheckBox = null;

        private EditText idField = null;
        private EditText passwordField = null;
        private LinearLayout addressGroup = null;
        private LinearLayout loginGroup = null;

        public ConnectionInfoView(Context context, int flags) {
            super(context);
            // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and WRAP_CONTENT,
            // giving full width and a height fitted to the content. The same pair is used for
            // every child below.
            setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(linearLayout);

            addressGroup = new LinearLayout(context);
            addressGroup.setOrientation(LinearLayout.VERTICAL);
            addressGroup.setVisibility(View.GONE);
            linearLayout.addView(addressGroup, new LinearLayout.LayoutParams(-1, -2));

            loginGroup = new LinearLayout(context);
            loginGroup.setOrientation(LinearLayout.VERTICAL);
            loginGroup.setVisibility(View.GONE);
            linearLayout.addView(loginGroup, new LinearLayout.LayoutParams(-1, -2));

            TextView textView1 = new TextView(context);
            textView1.setText("Address");
            addressGroup.addView(textView1, new LinearLayout.LayoutParams(-1, -2));

            addressField = new EditText(context);
            addressField.setText("");
            addressField.setSingleLine();
            addressGroup.addView(addressField, new LinearLayout.LayoutParams(-1, -2));

            TextView textView2 = new TextView(context);
            textView2.setText("Port");
            addressGroup.addView(textView2, new LinearLayout.LayoutParams(-1, -2));

            portField = new EditText(context);
            portField.setSingleLine();
            // Port shown until setPort replaces it; getPort falls back to this same value.
            portField.setText(String.valueOf(8016));
            addressGroup.addView(portField, new LinearLayout.LayoutParams(-1, -2));

            unityPortCheckBox = new CheckBox(context);
            unityPortCheckBox.setChecked(false);
            unityPortCheckBox.setText("Use unity port");
            unityPortCheckBox.setVisibility(View.GONE);
            addressGroup.addView(unityPortCheckBox);


            dvrnsCheckBox = new CheckBox(context);
            dvrnsCheckBox.setChecked(false);
            dvrnsCheckBox.setText("Use DVRNS");
            dvrnsCheckBox.setVisibility(View.GONE);
            addressGroup.addView(dvrnsCheckBox);


            TextView textView3 = new TextView(context);
            textView3.setText("Id");
            loginGroup.addView(textView3, new LinearLayout.LayoutParams(-1, -2));

            idField = new EditText(context);
            idField.setSingleLine();
            idField.setText("");
            loginGroup.addView(idField, new LinearLayout.LayoutParams(-1, -2));

            TextView textView4 = new TextView(context);
            textView4.setText("Password");
            loginGroup.addView(textView4, new LinearLayout.LayoutParams(-1, -2));

            passwordField = new EditText(context);
            passwordField.setSingleLine();
            passwordField.setText("");
            loginGroup.addView(passwordField, new LinearLayout.LayoutParams(-1, -2));

            // flags 0x1 shows the address section with the DVRNS box, and 0x2 shows the login
            // section. 0x3 shows both plus the unity-port box. Any other value, including 0,
            // leaves the whole form hidden.
            if ((flags == 0x1) || (flags == 0x3)) {
                addressGroup.setVisibility(View.VISIBLE);
                dvrnsCheckBox.setVisibility(View.VISIBLE);
            }

            if ((flags == 0x2) || (flags == 0x3)) {
                loginGroup.setVisibility(View.VISIBLE);
            }

            if (flags == 0x3) {
                unityPortCheckBox.setVisibility(View.VISIBLE);
            }
        }

        public String getAddress() {
            return addressField.getText().toString();
        }

        public String getPassword() {
            return passwordField.getText().toString();
        }

        /**
         * Trims the port text, then parses it. Empty or non-numeric text such as "abc" yields
         * 8016, while " 9000 " yields 9000. There is no range check, so "99999" or "-1" pass
         * through unchanged.
         */
        public int getPort() {
            try {
                return Integer.parseInt(portField.getText().toString().trim());
            } catch (NumberFormatException e) {
                return 8016;
            }
        }

        public boolean isDvrnsEnabled() {
            return dvrnsCheckBox.isChecked();
        }

        public String getUserId() {
            return idField.getText().toString();
        }

        public boolean isUnityPortEnabled() {
            return unityPortCheckBox.isChecked();
        }

        public void setAddress(String address) {
            addressField.setText(address);
        }

        public void setPassword(String password) {
            passwordField.setText(password);
        }

        public void setPort(int port) {
            portField.setText(String.valueOf(port));
        }

        public void setId(String id) {
            idField.setText(id);
        }
    }
}
