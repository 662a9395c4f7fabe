/*
 * Packet with three integers, a close wait, a reconnect wait and a close reason, all 0 until set.
 */
package com.sina.push.response;

public final class WaitPacket extends BasePacket {

    private int closeWait;

    /**
     * 引起服务器关闭的原因<br/>
     * reason for closing
     */
    private int reason;

    private int reconnectWait;

    public final int getReason() {
        return this.reason;
    }

    public final void setReason(int value) {
        this.reason = value;
    }

    public final int getCloseWait() {
        return this.closeWait;
    }

    public final void setCloseWait(int value) {
        this.closeWait = value;
    }

    public final int getReconnectWait() {
        return this.reconnectWait;
    }

    public final void setReconnectWait(int value) {
        this.reconnectWait = value;
    }

    /**
     * For closeWait 5, reconnectWait 30 and reason 2, this gives "[closeWait:5; reconnectWait:30;
     * reason:2]"; the class name is not included.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[closeWait:").append(this.closeWait)
                .append("; reconnectWait:").append(this.reconnectWait)
                .append("; reason:").append(this.reason).append("]");

        return builder.toString();
    }

}
