// Stand-in for a third-party SDK's start-up call (com.thirdparty.sdk.init.SdkInitializer), made
// once when the app starts. There is no SDK behind it, so there is nothing to start.
package com.thirdparty.sdk.init;

public final class SdkInitializer {
	private SdkInitializer() {
	}

	public static void init() {
	}
}
