package com.qualelor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: starts screens as Android does (from the manifest) and hands results back.
 */
public class Flow {
	// The activity the launcher starts: the manifest's MAIN/LAUNCHER one.
	public static Activity launchHome() {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no MAIN/LAUNCHER activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return setUp(intent);
	}

	// The activity that from started last, set up from exactly that intent.
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return setUp(intent);
	}

	// Delivers the finished child's result to parent for the request code child was started with.
	public static void returnResult(Activity child, Activity parent) {
		assertTrue("child not finished", child.isFinishing());
		// child.getIntent() is the intent it was started with; the parent's shadow matches it to
		// the request code it used.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	static Activity setUp(Intent intent) {
		// Resolved through the manifest, so an implicit intent works as well as an explicit one.
		ComponentName component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		assertNotNull("no activity in the manifest for " + intent, component);
		try {
			// asSubclass throws when the named class is not an Activity.
			Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, as a real
			// launch would.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
