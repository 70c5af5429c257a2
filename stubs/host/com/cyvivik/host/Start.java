// Host stand-in: does the device's part of a start under Robolectric (servers up, permissions granted, launcher tapped), then shows each screen.
package com.cyvivik.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivik.mobilesecurity.LauncherActivity;
import com.cyvivik.stubs.ContactsProviderStub;
import com.cyvivik.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	private static final Map<Class<? extends Service>, Service> services = new HashMap<Class<? extends Service>, Service>();

	@Test
	public void start() throws Exception {
		StubServers.start();
		ContactsProviderStub.register();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);

		Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		new File("target/screens").mkdirs();
		for (int step = 0; step < 4; step++) {
			runServices(app);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) break;
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			waitForBackground();
			show(activity);
		}
		runServices(app);
	}

	/** The system's part for services: creates each one the app asked to start, once, hands it the intent and lets screens bind it. */
	private static void runServices(Application app) throws Exception {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
			if (!services.containsKey(cls)) {
				services.put(cls, Robolectric.buildService(cls, i).create().get());
				// onBind runs once, at creation, with the start intent, and its binder serves
				// every later bind; Android calls onBind when a client first binds, with that
				// bind's intent.
				shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), services.get(cls).onBind(i));
			}
			// The start id is the count of services created so far, so repeated starts of one
			// service can share an id, unlike Android, which gives each start request a new,
			// increasing id.
			services.get(cls).onStartCommand(i, 0, services.size());
		}
	}

	/** Lets AsyncTasks and server answers reach the main looper. */
	private static void waitForBackground() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("=== " + name + (activity.isFinishing() ? " (finished)" : ""));
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("--- dialog");
			printTexts(dialog.getWindow().getDecorView());
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name + ".png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
