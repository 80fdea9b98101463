package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.calvino.muslimapp.R;

/**
 * Single-button screen that moves on to country selection.
 */
public class LocationActivity extends Activity {
    public Button locateButton;

    /**
     * ********************* Android Life Cycle Methods *********************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_location);

        // Get id of views from Layout to code
        bindViews();

        // Setup click on View
        setupClick();
    }

    // Click of the "Locate me" button
    private void setupClick() {
        locateButton.setOnClickListener(view -> openCountry(view));
    }

    private void bindViews() {
        locateButton = findViewById(R.id.btnLocateMe);
    }

    // Send user to next activity on click
    private void openCountry(View view) {
        startActivity(new Intent(this, CountryActivity.class));
        // Finishing here takes this screen off the back stack, so back from CountryActivity does
        // not return to it.
        finish();
    }
}
