package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calvino.muslimapp.R;

/**
 * Started by the auto-silent alarms with the message "silent" and the request code "AlramId": on
 * OK, request 200 plus a prayer index puts the ringer in silent mode and 100 plus the index back to
 * normal.
 */
public class SilentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silent_dialog);
		((TextView) findViewById(R.id.silentText)).setText(getIntent().getStringExtra("silent"));
		findViewById(R.id.ok).setOnClickListener(view -> {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			String id = String.valueOf(getIntent().getStringExtra("AlramId"));
			if (id.startsWith("20")) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else if (id.startsWith("10")) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			finish();
		});
	}
}
