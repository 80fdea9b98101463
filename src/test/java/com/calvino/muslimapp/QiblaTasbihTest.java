/*
 * Tests the Qibla compass screen and the tasbih counter. compass saves a city record and adds a
 * shadow orientation sensor before building the screen. It then feeds the screen a steady 90°
 * heading, reads the shown bearing and the rotation the dial draws with, and checks that pausing
 * unregisters the listener. bearing turns the screen's own computeQiblaAngle result into a
 * clockwise bearing for comparison.
 */
package com.calvino.muslimapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.calvino.muslimapp.activities.TasbiPageActivity;
import com.calvino.muslimapp.qiblacompass.QiblaCompassFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.geo.Hemisphere;
import app.geo.SiteConditions;

@RunWith(RobolectricTestRunner.class)
public class QiblaTasbihTest {

	/** Opens the compass for the saved record (none if null), turns the device to 90° and returns {qibla shown, dial turn}. */
	private static float[] compass(String record, String place) {
		Context app = RuntimeEnvironment.getApplication();
		if (record != null) {
			app.getSharedPreferences("Silent", Context.MODE_PRIVATE).edit().putString("text", record).commit();
		}
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before the screen is built, so the screen finds it when it registers
		// its listener.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		ActivityController<QiblaCompassFragment> screen = Robolectric.buildActivity(QiblaCompassFragment.class).setup();
		QiblaCompassFragment activity = screen.get();
		assertEquals(place, ((TextView) activity.findViewById(R.id.conturyText)).getText().toString());
		// The legacy listener smooths the heading, so a steady heading is sent a few times.
		for (int i = 1; i <= 15; i++) {
			// Timestamps are 20 ms apart, given in nanoseconds.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
					.setValues(new float[] {90f, 0f, 0f}).setTimestamp(i * 20_000_000L).build());
		}
		String shown = ((TextView) activity.findViewById(R.id.qiblaDireation)).getText().toString();
		assertTrue(shown, shown.startsWith("Qibla:"));
		float[] turn = new float[1];
		// The Canvas subclass only records the last angle passed to rotate, which is the dial's
		// turn.
		activity.findViewById(R.id.qibla_compass).draw(new Canvas() {
			@Override
			public void rotate(float degrees) {
				turn[0] = degrees;
			}
		});
		screen.pause();
		assertTrue(sensors.getListeners().isEmpty());
		// substring(6) drops the six-character "Qibla:" prefix.
		return new float[] {Float.parseFloat(shown.substring(6)), turn[0]};
	}

	/** Bearing clockwise from north, as the screen derives it from computeQiblaAngle. */
	private static double bearing(double lat, double lon) {
		double angle = QiblaCompassFragment.computeQiblaAngle(new SiteConditions(lat, lon, 0, 0)).toDecimal(Hemisphere.NORTH);
		// Converts to clockwise: an angle of 92.3 gives 267.7, and % 360 turns an angle of 0 into
		// 0 rather than 360.
		return (360 - angle) % 360;
	}

	@Test
	public void qiblaScreenShowsBearingOfSavedCityAndTurnsWithHeading() {
		// Cairo lies west of Makkah, Karachi east of it.
		float[] cairo = compass("Egypt,Cairo,30.0444,31.2357,Africa/Cairo,Shafi,+2,3", "Cairo, Egypt");
		assertEquals(136.1, cairo[0], 0.5);
		// A 90° heading turns the dial by −90.
		assertEquals(-90, cairo[1], 0.5);
		assertEquals(267.7, compass("Pakistan,Karachi,24.8607,67.0011,Asia/Karachi,Hanafi,+5,1", "Karachi, Pakistan")[0], 0.5);
	}

	@Test
	public void qiblaScreenWithoutSavedCityUsesAfif() {
		assertEquals(bearing(23.9065, 42.9172), compass(null, "Afif, Saudi Arabia")[0], 0.01);
	}

	@Test
	public void qiblaAngleMatchesPublishedDirections() {
		assertEquals(119.0, bearing(51.5074, -0.1278), 0.5);   // London
		assertEquals(58.5, bearing(40.7128, -74.0060), 0.5);   // New York
		assertEquals(295.2, bearing(-6.2088, 106.8456), 0.5);  // Jakarta, south of the equator
		assertEquals(176.0, bearing(24.4686, 39.6142), 2);     // Madinah, almost due north of Makkah
	}

	@Test
	public void tasbihCountsTapsKeepsCountAndResets() {
		TasbiPageActivity first = Robolectric.buildActivity(TasbiPageActivity.class).setup().get();
		TextView counter = first.findViewById(R.id.counterText);
		// Reset first, because the count survives between screen instances, as the second instance
		// shows.
		first.findViewById(R.id.resetBtn).performClick();
		assertEquals("0", counter.getText().toString());
		for (int i = 0; i < 3; i++) {
			first.findViewById(R.id.countBtn).performClick();
		}
		assertEquals("3", counter.getText().toString());
		// A new instance shows 3, so the count is kept outside the activity.
		TasbiPageActivity again = Robolectric.buildActivity(TasbiPageActivity.class).setup().get();
		assertEquals("3", ((TextView) again.findViewById(R.id.counterText)).getText().toString());
		again.findViewById(R.id.resetBtn).performClick();
		assertEquals("0", ((TextView) again.findViewById(R.id.counterText)).getText().toString());
		again.findViewById(R.id.back).performClick();
		// The back button finishes the screen.
		assertTrue(again.isFinishing());
	}
}
