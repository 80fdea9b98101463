/*
 * Wraps a Context's PackageManager and permission checks in instance methods, so callers can ask
 * about permissions, app info, labels, icons and package info through one object.
 * isCallerInstantApp combines Binder's calling uid with InstantAppChecker. A call from this app's
 * own uid uses the cached self-check. Another uid is mapped to its package name and, on Oreo and
 * later, asked of the PackageManager.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.core.util.Pair;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {
    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Grants if either the current IPC caller or this process holds the permission. Returns
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int checkSelfPermission(String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getAppInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public Pair<CharSequence, Drawable> getAppLabelAndIcon(String packageName) throws PackageManager.NameNotFoundException {
        // Fetches the ApplicationInfo once and reuses it for both label and icon. A package that
        // is not installed throws NameNotFoundException before either is read.
        ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
        return Pair.create(this.context.getPackageManager().getApplicationLabel(applicationInfo), this.context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    public PackageInfo getPackageInfo(String reqPackage, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(reqPackage, flags);
    }

    public boolean isCallerInstantApp() {
        // If the calling uid equals this process's uid, the question is about this app itself, so
        // the cached self-check answers.
        if(Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppChecker.isInstantApp(this.context);
        } else if(PlatformVersion.isAtLeastO()) {
            // getNameForUid can return null for an unknown uid, and that case reports false.
            String packageName = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            return packageName != null?this.context.getPackageManager().isInstantApp(packageName):false;
        } else {
            // Before Oreo there is no per-package query here, so any other caller is reported as
            // not an instant app.
            return false;
        }
    }
}
