// Stand-in for the Baidu location SDK's client options (obfuscated com.baidu.location.g). The
// stand-in client reads none of them.
package com.baidu.location;

public class g {
	String coordinateType;
	String productName;

	/** Coordinate system of the fixes, e.g. "gcj02". */
	public void a(String coordinateType) {
		this.coordinateType = coordinateType;
	}

	/** Name of the product asking for fixes. */
	public void b(String productName) {
		this.productName = productName;
	}

	/** Option switch the app turns on; it has no effect on the stand-in. */
	public void a() {
	}

	/** Option switch the app turns on; it has no effect on the stand-in. */
	public void b() {
	}

	/** Option switch the app turns on; it has no effect on the stand-in. */
	public void c() {
	}
}
