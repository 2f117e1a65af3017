/*
 * Stand-in for the Places SDK's AutocompleteActivity (Google's place search screen). It shows a
 * text field and a button. The typed text becomes the place's name and address, and its LatLng
 * comes from the platform Geocoder (its listener form from API 33). Only the requested fields are
 * filled, as in the real one. Results: RESULT_OK with the place; RESULT_ERROR with a Status when
 * the Geocoder is absent or fails; RESULT_CANCELED on Back. When the Geocoder finds nothing, the
 * screen stays open and says so.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's screen, which lists predictions while the user types, this one searches only
 * when the button is pressed and keeps just the Geocoder's first match.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        editText = new EditText(this);
        editText.setHint("Search a place");
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button button = new Button(this);
        button.setText("Search");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(editText.getText().toString().trim());
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    private void search(final String text) {
        if (text.isEmpty()) {
            editText.setError("Enter a place");
            return;
        }
        if (!Geocoder.isPresent()) {
            finishWithError(new Status(CommonStatusCodes.ERROR, "No geocoder on this device"));
            return;
        }
        Geocoder geocoder = new Geocoder(this);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGeocoded(text, addresses);
                        }
                    });
                }

                @Override
                public void onError(final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithError(new Status(CommonStatusCodes.NETWORK_ERROR, "Geocoder failed: " + errorMessage));
                        }
                    });
                }
            });
        } else {
            try {
                onGeocoded(text, geocoder.getFromLocationName(text, 1));
            } catch (IOException e) {
                finishWithError(new Status(CommonStatusCodes.NETWORK_ERROR, "Geocoder failed: " + e.getMessage()));
            }
        }
    }

    private void onGeocoded(String text, List<Address> addresses) {
        if (isFinishing()) {
            return;
        }
        if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            editText.setError("No place found");
            return;
        }
        Address address = addresses.get(0);
        ArrayList<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        Place place = new Place(
                fields == null || fields.contains(Place.Field.NAME.name()) ? text : null,
                fields == null || fields.contains(Place.Field.ADDRESS.name()) ? text : null,
                fields == null || fields.contains(Place.Field.LAT_LNG.name()) ? new LatLng(address.getLatitude(), address.getLongitude()) : null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }

    private void finishWithError(Status status) {
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, status));
        finish();
    }
}
