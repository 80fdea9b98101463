package app.inject;

import android.content.Context;

/**
 * A context with a text and a number, as ContextStringIntFactory builds it.
 */
public class ContextStringInt {
	public final Context context;
	public final String text;
	public final int value;

	public ContextStringInt(Context context, String text, int value) {
		this.context = context;
		this.text = text;
		this.value = value;
	}
}
