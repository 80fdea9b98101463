package com.calvino.muslimapp.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calvino.muslimapp.R;

/**
 * Started by the auto-silent alarms with the message "silent" and the request code "AlramId": on
 * OK, request 200 puts the ringer in silent mode and request 100 back to normal.
 */
public class SilentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.silent_dialog);
		((TextView) findViewById(R.id.silentText)).setText(getIntent().getStringExtra("silent"));
		findViewById(R.id.ok).setOnClickListener(view -> {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			String id = getIntent().getStringExtra("AlramId");
			if ("200".equals(id)) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} else if ("100".equals(id)) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			finish();
		});
	}
}
