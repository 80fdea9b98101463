/*
 * Exercises PackageHelper against Robolectric's package manager for this app's own package. It
 * covers labels, icons, package and application info, permission checks, and the instant-app
 * answer that InstantAppChecker keeps per application. The helper and the package name are built
 * from the same Application for each test instance.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String self = app.getPackageName();
	private final PackageHelper helper = new PackageHelper(app);

	@Test
	public void describesInstalledPackagesAndTheirPermissions() throws Exception {
		// The expected label is resolved from the manifest's label resource id.
		assertEquals(app.getString(app.getApplicationInfo().labelRes), helper.getAppLabel(self).toString());
		Pair<CharSequence, Drawable> labelAndIcon = helper.getAppLabelAndIcon(self);
		assertEquals(helper.getAppLabel(self), labelAndIcon.first);
		assertNotNull(labelAndIcon.second);
		assertEquals(self, helper.getPackageInfo(self, 0).packageName);
		assertEquals(self, helper.getAppInfo(self, 0).packageName);
		// An unknown package name surfaces the package manager's NameNotFoundException rather than
		// giving a label.
		assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getAppLabel("no.such.app"));

		// A permission the manifest asks for, one it does not, and the same for this process.
		assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkPermission(Manifest.permission.POST_NOTIFICATIONS, self));
		assertEquals(PackageManager.PERMISSION_DENIED, helper.checkPermission(Manifest.permission.CAMERA, self));
		assertEquals(PackageManager.PERMISSION_DENIED, helper.checkSelfPermission(Manifest.permission.CAMERA));
		// A grant made through the application shadow is what checkSelfPermission then reports.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkSelfPermission(Manifest.permission.CAMERA));
	}

	@Test
	public void instantAppCheckIsCachedForTheApplication() {
		// The mutable package info lets the test flip the instant-app private flag on the
		// installed ApplicationInfo in place.
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(self).applicationInfo;
		info.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
		assertTrue(helper.isCallerInstantApp());
		// With the flag cleared, the package manager itself answers false. The closing true can
		// therefore only come from the answer stored while isCallerInstantApp ran with the flag
		// set.
		info.privateFlags &= ~ApplicationInfo.PRIVATE_FLAG_INSTANT;
		assertFalse(app.getPackageManager().isInstantApp());
		// The first answer for this application is kept.
		assertTrue(InstantAppChecker.isInstantApp(app));
	}
}
