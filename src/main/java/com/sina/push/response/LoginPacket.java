/*
 * Packet carrying only an integer result code, which is 0 until setResult is called.
 */
package com.sina.push.response;

public final class LoginPacket extends BasePacket {
    private int result;

    public final int getResult() {
        return this.result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final String toString() {
        return "LoginPacket [result=" + this.result + "]";
    }
}
