/*
 * Builds ContextStringInt instances for Dagger. Three providers are held, and each get() call asks
 * each provider for a fresh value and passes the three values to the ContextStringInt constructor
 * in order: context, string, int.
 */
package app.inject;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextStringIntFactory implements Factory<ContextStringInt> {
    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<Integer> intProvider;

    public ContextStringIntFactory(Provider<Context> contextProvider, Provider<String> stringProvider, Provider<Integer> intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    /**
     * Static entry point for wiring code; it only wraps the providers and calls none of them yet.
     */
    public static ContextStringIntFactory create(Provider<Context> contextProvider, Provider<String> stringProvider, Provider<Integer> intProvider) {
        return new ContextStringIntFactory(contextProvider, stringProvider, intProvider);
    }

    /**
     * Builds directly from values that are already resolved, bypassing the providers.
     */
    public static ContextStringInt newInstance(Context context, String str, int value) {
        return new ContextStringInt(context, str, value);
    }

    @Override
    public ContextStringInt get() {
        // The Integer is unboxed, so a null from intProvider throws NullPointerException here.
        return newInstance(this.contextProvider.get(), this.stringProvider.get(), this.intProvider.get());
    }
}
