/*
 * Packet carrying two integers, a type and a value, both 0 until set; with both set to 1 and 2,
 * toString prints "ActionPacket:[type=1,value=2]".
 */
package com.sina.push.response;

public final class ActionPacket extends BasePacket {
    private int type;

    private int value;


    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final String toString() {
        return "ActionPacket:[type=" + this.type + ",value=" + this.value + "]";
    }
}
