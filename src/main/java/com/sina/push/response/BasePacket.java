/*
 * Common base that gives every packet subclass a packet ID string and an integer sequence number,
 * both unset by default.
 */
package com.sina.push.response;

public abstract class BasePacket {
    private String packetId;

    private int sequence;

    public final void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public final int getSequence() {
        return this.sequence;
    }

    public final void setSequence(int code) {
        this.sequence = code;
    }
}
