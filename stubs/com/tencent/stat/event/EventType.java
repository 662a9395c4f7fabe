// Stand-in for the Tencent MTA SDK's event types (com.tencent.stat.event.EventType); the code is
// the "et" value an event is written with.
package com.tencent.stat.event;

public enum EventType {
	CUSTOM(1000), ADDITION(1001);

	private final int code;

	EventType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
