/*
 * Packet pairing a message ID with an integer result code.
 */
package com.sina.push.response;

public final class ClickMsgPacket extends BasePacket {
    private int result;

    private String msgId;


    public final int getResult() {
        return this.result;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getMsgId() {
        return this.msgId;
    }

    /**
     * Produces, for example, "ClickMsgPacket = result:0 msgID:abc" for result 0 and ID "abc"; a
     * missing ID prints as null.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ClickMsgPacket = ");
        builder.append("result:").append(this.result);
        builder.append(" msgID:").append(this.msgId);
        return builder.toString();
    }
}
