/*
 * Packet carrying raw downstream bytes and a log ID string.
 */
package com.sina.push.response;

public final class WesyncMsgPacket extends BasePacket {

    /**
     * 下行通知数据
     */
    private byte[] downData;

    private String logId;

    public final void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * Stores the caller's array itself, so later changes to that array are visible through
     * getDownData.
     */
    public final void setDownData(byte[] downData) {
        this.downData = downData;
    }

    public final byte[] getDownData() {
        return this.downData;
    }

    public final String getLogId() {
        return this.logId;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WesyncMsgPacket:");
        // Appending the byte array prints its type and identity hash, not its contents.
        builder.append(" downData:").append(this.downData).append(" logid:")
                .append(this.logId);
        return builder.toString();
    }
}
