/*
 * An activity that shows a compass needle pointing toward the Kaaba. Each time it resumes, it asks
 * SiteProvider for the current site and computes the bearing into the static qiblaAngle, then
 * registers an orientation listener. Every sensor update passes the device heading and that
 * bearing to QiblaCompassView and to the text label, and the listener is unregistered on pause.
 * onCreate must run initViews first, because loadAds reads adSettings, loadLocation uses
 * locationStore and countryText, and onResume uses sensorManager, all of which initViews sets.
 */
package com.calvino.muslimapp.qiblacompass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvino.muslimapp.R;
import com.calvino.muslimapp.muslims.settings.Settings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import prayer.Angles;
import app.geo.Angle;
import app.geo.CountryLoader;
import app.geo.Hemisphere;
import app.geo.SiteConditions;
import prefs.Preferences;
import storage.PreferenceStore;
import store.SiteProvider;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class QiblaCompassFragment extends FragmentActivity {
   /**
    * Bearing of the Kaaba in [0, 360), written by updateQiblaAngle and read on every sensor
    * callback.
    */
   private static float qiblaAngle;
   private static SensorManager sensorManager;
   private static SensorListener sensorListener;
   /**
    * True only while a registration succeeded, so onPause and onResume never unregister or
    * register twice; being static, it is shared by every instance of the activity.
    */
   private static boolean listening;
   private static final String TAG = "QiblaCompassFragment";
   private String cityName;
   private String country;
   private CountryLoader locationStore;
   private PreferenceStore preferences;
   private TextView qiblaDirectionText;
   private TextView countryText;
   private Preferences adSettings;

    private void initExtras() {
    }

    private void loadAds() {
        // Ads load only when ADS_REMOVED_KEY is false. An unset preference counts as false, so ads
        // are shown by default.
        if (!adSettings.getBoolean(Preferences.ADS_REMOVED_KEY, false)) {

            final AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The ad view stays hidden until the listener callback shows it
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void updateQiblaAngle() {
        SiteProvider provider = SiteProvider.create(this);
        SiteConditions site = provider.locate(this);

        Angle angle = computeQiblaAngle(site);
        // Adding 360 before the modulo moves a negative atan2 result into range, e.g. -45 becomes
        // (-45 + 360) % 360 = 315, while 45 stays 45.
        qiblaAngle = (float) ((angle.toDecimal(Hemisphere.NORTH) + 360) % 360);
    }

    // Coordinates of the Kaaba, in degrees
    private static final double KAABA_LATITUDE  = 21.423333;
    private static final double KAABA_LONGITUDE = 39.823333;
    /**
     * Great-circle initial bearing atan2(sin dλ, tan φk cos φ - sin φ cos dλ). Because dλ is taken
     * as site minus Kaaba, the angle has the opposite sign to a clockwise-from-north bearing,
     * which is why callers use 360 minus it. Example: latitude 0 on the Kaaba's meridian gives
     * dLon = 0 and yl = tan 21.42° ≈ 0.39, so atan2(0, 0.39) = 0, due north.
     */
    public static Angle computeQiblaAngle(SiteConditions site) {
        double dLon = Math.sin(Angles.toRadians(site.getLongitude()) - Angles.toRadians(KAABA_LONGITUDE));
        double yl = Math.tan(Angles.toRadians(KAABA_LATITUDE)) * Math.cos(Angles.toRadians(site.getLatitude()));
        double xl = Math.sin(Angles.toRadians(site.getLatitude())) * Math.cos(Angles.toRadians(site.getLongitude()) - Angles.toRadians(KAABA_LONGITUDE));
        double atan2 = Math.atan2(dLon, yl - xl);
        double deg = Angles.toDegrees(atan2);
        return new Angle(deg);
    }

    private void initViews() {
        qiblaDirectionText = findViewById(R.id.qiblaDireation);
        countryText = findViewById(R.id.conturyText);

        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adSettings = new Preferences(this);
        countryText.setText("");
        locationStore = new CountryLoader(this);
        preferences = new PreferenceStore(this.getApplicationContext());
        QiblaCompassView bigCompass = findViewById(R.id.qibla_compass);

        sensorListener = new SensorListener() {
            @Override
            public void onAccuracyChanged(int sensor, int accuracy) {
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onSensorChanged(int sensor, float[] values) {
                float heading = values[0];
                bigCompass.setOrientation(heading, qiblaAngle);
                // 360 - qiblaAngle undoes the sign flip described above; the float is shown
                // unformatted, and a bearing of 0 shows as 360.0.
                qiblaDirectionText.setText("Qibla:"+(360-qiblaAngle));

            }
        };

        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        try {
            new DecimalFormat("#.###");
        } catch(AssertionError e) {
            Log.wtf(TAG, "Could not construct DecimalFormat", e);

            Log.d(TAG, "Will try with Locale.US");
            NumberFormat nfUs = NumberFormat.getInstance(Locale.US);
            if (nfUs instanceof DecimalFormat) {
                DecimalFormat dfUs = (DecimalFormat)nfUs;
                dfUs.applyPattern("#.###");
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiblacompass);
        initViews();
        initExtras();
        // Runs after initViews, which creates adSettings.
        loadAds();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listening) {
            sensorManager.unregisterListener(sensorListener);
            listening = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so the bearing follows a location that changed while paused.
        updateQiblaAngle();
        if (!listening) {
            // registerListener returns false when no orientation sensor is available, which leaves
            // listening false so the next resume tries again.
            listening = sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ORIENTATION);
        }
    }

    @Override
    protected void onStart() {

        // Depends on initViews having created locationStore and countryText in onCreate.
        loadLocation();
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    public void setting_Click(View v) {
        startActivity(new Intent(this, Settings.class));
    }

    @SuppressLint("SetTextI18n")
    public void loadLocation(){
        locationStore.loadCodes();
        PreferenceStore preferences = new PreferenceStore(this.getApplicationContext());
        // A non-empty stored value must have the form "country,city"; split[1] needs at least one
        // comma.
        if (!preferences.getString("text").equals("")) {

            String locatin = preferences.getString("text");
            String[] split = locatin.split(",");
            country = split[0];
            cityName = split[1];
        } else {
            // Fallback label used when no location text has been stored.
            cityName = "Afif";
            country = "Saudi Arabia";
        }
        countryText.setText(cityName + ", " + country);
    }
}
