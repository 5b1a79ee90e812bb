package com.norvedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvedex.core.service.TCUploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Does the host's part of running the app in Robolectric, as Android would: starts the activities
 * the app asks for (resolved through the manifest) or hands the intent to the instance on the stack
 * that takes it (singleTop, FLAG_ACTIVITY_CLEAR_TOP), keeps them as a back stack, destroys those
 * that finish, hands a result to the activity that asked for it, resumes the one below, and moves
 * the main looper's clock on.
 */
public final class AppHost {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();
	/** For an activity started for a result: its caller and the request code. */
	private final Map<ActivityController<?>, Object[]> requests = new HashMap<ActivityController<?>, Object[]>();
	/** Activities the app asked for, oldest first, and the request codes of those asked for a result. */
	private final Deque<Intent> requested = new ArrayDeque<Intent>();
	private final Map<Intent, Integer> requestCodes = new IdentityHashMap<Intent, Integer>();
	/** The upload timers of the services bound for an earlier host (an earlier test's app process). */
	private static final List<TimerTask> uploads = new ArrayList<TimerTask>();

	/**
	 * The services of the manifest answer bindService with their own binder (Robolectric's default
	 * is none), and the media player plays any sound (Robolectric's asks for each one's length).
	 * The upload service of an earlier host stops, as it would with the process it ran in.
	 */
	public AppHost() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
		for (TimerTask upload : uploads) {
			upload.cancel();
		}
		uploads.clear();
		try {
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
			for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
				Intent intent = new Intent().setClassName(app, service.name);
				Service created = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), intent).create().get();
				shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), created.onBind(intent));
				if (created instanceof TCUploadService) {
					uploads.add(((TCUploadService) created).uploadTask);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the manifest's launcher activity, as a tap on the app's icon does. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public Activity start(Intent intent) {
		return start(intent, -1);
	}

	private Activity start(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// an instance on the stack takes the intent, as on Android: with FLAG_ACTIVITY_CLEAR_TOP the one
		// anywhere in it (those above it finish; a standard one without FLAG_ACTIVITY_SINGLE_TOP finishes
		// too and a new one starts), else a singleTop one on top
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		List<Activity> above = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get().isFinishing()) {
				continue;
			}
			if (c.get().getComponentName().equals(component)) {
				boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
						|| app.getPackageManager().resolveActivity(intent, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
				if (clearTop || singleTop) {
					for (Activity a : above) {
						a.finish();
					}
					if (singleTop) {
						c.newIntent(intent);
						return settle();
					}
					c.get().finish();
				}
				break;
			}
			if (!clearTop) {
				break;
			}
			above.add(c.get());
		}
		ActivityController<? extends Activity> caller = stack.peek();
		if (caller != null && !caller.get().isFinishing()) {
			caller.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (caller != null && requestCode >= 0) {
			requests.put(controller, new Object[] { caller, requestCode });
		}
		stack.push(controller);
		controller.setup();
		settle();
		return top();
	}

	/** The activity on top of the back stack. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** The oldest activity the app asked for that hasn't started (Robolectric hands out the latest first). */
	private Intent nextRequested() {
		if (top() != null) {
			for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
				requestCodes.put(r.intent, r.requestCode);
			}
		}
		List<Intent> latestFirst = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			latestFirst.add(i);
		}
		Collections.reverse(latestFirst);
		requested.addAll(latestFirst);
		return requested.pollFirst();
	}

	/** Runs what is due now, then starts what the app asked for and drops what finished. */
	public Activity settle() {
		// an activity the app asked for starts before the looper's later messages run, as on Android
		while (requested.isEmpty() && shadowOf(app).peekNextStartedActivity() == null
				&& !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Intent next = nextRequested();
		if (next != null) {
			Integer requestCode = requestCodes.remove(next);
			return start(next, requestCode == null ? -1 : requestCode);
		}
		boolean dropped = false;
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			done.pause().stop().destroy();
			Object[] request = requests.remove(done);
			if (request != null && !((ActivityController<?>) request[0]).get().isFinishing()) {
				shadowOf(((ActivityController<?>) request[0]).get()).callOnActivityResult((Integer) request[1],
						shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
			}
			dropped = true;
		}
		if (dropped && !stack.isEmpty()) {
			stack.peek().resume();
			return settle();
		}
		return top();
	}

	/**
	 * Lets time pass, in steps of 100 ms: the main looper's clock moves on with the real one (threads
	 * of the app and the stand-ins run meanwhile), and the screens are followed as they change. The
	 * phone's GPS reports a fix at each step, as a phone outdoors does.
	 */
	public Activity advance(long millis) {
		LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		for (long t = 0; t < millis; t += 100) {
			shadowOf(gps).simulateLocation(fix);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		}
		return top();
	}

	/** The screen as a user sees it: the activity's name and the texts it shows. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				out.append(" \"").append(text.getText()).append('"');
			} else if (text instanceof EditText && text.getHint() != null) {
				out.append(" [").append(text.getHint()).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
