package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calvino.muslimapp.R;

import prayer.ActiveCounter;

/**
 * Tasbih counter: each tap on the count button adds one, reset starts again from zero. The count
 * lives in ActiveCounter, so it is kept while the app runs.
 */
public class TasbiPageActivity extends Activity {
	private TextView counterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasbi_page);
		counterText = findViewById(R.id.counterText);
		counterText.setText("" + ActiveCounter.getCount());
		findViewById(R.id.countBtn).setOnClickListener(view -> counterText.setText("" + ActiveCounter.increment()));
		findViewById(R.id.resetBtn).setOnClickListener(view -> {
			ActiveCounter.reset();
			counterText.setText("" + ActiveCounter.getCount());
		});
		findViewById(R.id.back).setOnClickListener(view -> finish());
	}
}
