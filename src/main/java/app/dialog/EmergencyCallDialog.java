/*
 * Shows a two-step emergency call popup. A selection panel chooses between fire station and
 * police, and the matching confirm panel then either opens the phone dialer with that service's
 * number or returns to the selection panel. One click handler serves all six buttons by switching
 * on the view id. Panel visibility is the only state, and the button handlers move between panels
 * by toggling it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zennenor.android.irasmobilekorea.R;

public class EmergencyCallDialog extends Dialog implements View.OnClickListener {

    LinearLayout selectLayout;
    LinearLayout fireStationLayout;
    LinearLayout policeLayout;

    Button selectFireStationButton;
    Button selectPoliceButton;

    Button callFireStationButton;
    Button cancelFireButton;

    Button callPoliceButton;
    Button cancelPoliceButton;

    public EmergencyCallDialog(@NonNull Context context) {
        super(context);

        // This call must come before setContentView, because the framework rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_emergency_call);

        // A touch outside the popup cancels it, whichever panel is showing.
        setCanceledOnTouchOutside(true);

        selectLayout = (LinearLayout) findViewById(R.id.selectDialog);
        fireStationLayout = (LinearLayout) findViewById(R.id.confirmFireStation);
        policeLayout = (LinearLayout) findViewById(R.id.confirmPolice);

        // Both confirm panels start hidden, so the popup opens on the selection panel.
        fireStationLayout.setVisibility(View.GONE);
        policeLayout.setVisibility(View.GONE);

        selectFireStationButton = (Button) findViewById(R.id.select_firestation);
        selectPoliceButton = (Button) findViewById(R.id.select_police);

        callFireStationButton = (Button) findViewById(R.id.call_to_firestation);
        cancelFireButton = (Button) findViewById(R.id.cancel_fire);

        callPoliceButton = (Button) findViewById(R.id.call_to__police);
        cancelPoliceButton = (Button) findViewById(R.id.cancel_police);

        selectFireStationButton.setOnClickListener(this);
        selectPoliceButton.setOnClickListener(this);
        callFireStationButton.setOnClickListener(this);
        cancelFireButton.setOnClickListener(this);
        callPoliceButton.setOnClickListener(this);
        cancelPoliceButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            // Choosing a service swaps the selection panel for that service's confirm panel, and
            // the matching cancel case swaps them back.
            case R.id.select_firestation:
                selectLayout.setVisibility(View.GONE);
                fireStationLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.select_police:
                selectLayout.setVisibility(View.GONE);
                policeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.call_to_firestation:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still has to start the call and no call permission is needed.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:119"));
                    // If no activity can handle the intent, the failure is swallowed and the popup
                    // stays open on the confirm panel.
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // Start intent Fail
                }
                break;
            case R.id.cancel_fire:
                fireStationLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.call_to__police:
                try {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112"));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // Start intent Fail
                }
                break;
            case R.id.cancel_police:
                policeLayout.setVisibility(View.GONE);
                selectLayout.setVisibility(View.VISIBLE);
                break;

        }

    }
}
