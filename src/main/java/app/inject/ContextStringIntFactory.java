package app.inject;

import android.content.Context;

/**
 * Builds a ContextStringInt from three sources, which are all queried again on every get() call.
 * The static create and newInstance let callers build the factory, or the object itself, directly.
 */
public final class ContextStringIntFactory implements w2.b_2<ContextStringInt> {
    private final s5.a_2<Context> contextProvider;
    private final s5.a_2<String> stringProvider;
    private final s5.a_2<Integer> intProvider;

    public ContextStringIntFactory(s5.a_2<Context> contextProvider, s5.a_2<String> stringProvider, s5.a_2<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    public static ContextStringIntFactory create(s5.a_2<Context> contextProvider, s5.a_2<String> stringProvider, s5.a_2<Integer> intProvider) {
        return new ContextStringIntFactory(contextProvider, stringProvider, intProvider);
    }

    public static ContextStringInt newInstance(Context context, String str, int value) {
        return new ContextStringInt(context, str, value);
    }

    @Override
    public ContextStringInt get() {
        // intValue() unboxes the Integer, so a null from intProvider throws NullPointerException
        // here.
        return newInstance(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get().intValue());
    }
}
