/*
 * Reports whether the running app is an instant app and caches the answer in static fields tied to
 * the application context, so repeated calls skip the platform query.
 */
package app.instant;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppChecker {
    private static Boolean instantAppCache;
    private static Context appContext;
    public InstantAppChecker() {
    }

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The answer is recomputed if nothing is cached yet or a different application context
        // arrives. The method is synchronized, so the cache and its context change together.
        if((appContext == null) || (instantAppCache == null) || (appContext != applicationContext)) {
            instantAppCache = null;
            // From Oreo on, PackageManager answers directly. Earlier releases are checked by
            // probing the class loader.
            if(PlatformVersion.isAtLeastO()) {
                instantAppCache = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    // Pre-Oreo instant apps run with the instant apps supervisor runtime on the class path
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppCache = true;
                } catch(ClassNotFoundException e) {
                    instantAppCache = false;
                }
            }

            appContext = applicationContext;
        }

        return instantAppCache;
    }
}
