// Stand-in for the Baidu location SDK's client (obfuscated com.baidu.location.d). It has no
// positioning: start() answers the registered listeners once, on the main thread, with a fix in
// central Beijing (a_2.TEST_LATITUDE / a_2.TEST_LONGITUDE).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d {
	private final Context context;
	private final List<b_2> listeners = new ArrayList<b_2>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private g option;
	private boolean started;

	public d(Context context) {
		this.context = context;
	}

	/** Sets the options for later fixes. */
	public void a(g option) {
		this.option = option;
	}

	/** Registers a listener for fixes. */
	public void b(b_2 listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** True between start and stop. */
	public boolean b() {
		return started;
	}

	/** Starts locating. */
	public void c() {
		started = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				a_2 location = a_2.testLocation();
				for (b_2 listener : new ArrayList<b_2>(listeners)) {
					listener.a(location);
				}
			}
		});
	}

	/** Stops locating. */
	public void d() {
		started = false;
	}
}
