package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.calvino.muslimapp.R;

import app.ramadan.RamadanAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This Hijri year's Ramadan: a header row and 30 days with sehri and iftari for the saved city.
 */
public class RamadanCalenderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramadan_calender);
		findViewById(R.id.back).setOnClickListener(view -> finish());

		List<String> days = new ArrayList<>();
		for (int day = 0; day <= 30; day++) {
			days.add("" + day);
		}
		ListView list = findViewById(R.id.ramadanList);
		list.setAdapter(new RamadanAdapter(this, days));
		if (RamadanAdapter.selectedDay > 0) {
			list.setSelection(RamadanAdapter.selectedDay);
		}
	}
}
