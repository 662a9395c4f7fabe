/*
 * Packet carrying a message ID, message data as a string and an integer feedback value.
 */
package com.sina.push.response;

public final class PushMsgPacket extends BasePacket {
    private int feedBack;

    private String msgId;

    private String msgData;


    public final int getFeedBack() {
        return this.feedBack;
    }

    public final void setFeedBack(int feedBack) {
        this.feedBack = feedBack;
    }

    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public final String getMsgId() {
        return this.msgId;
    }

    public final void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public final String getMsgData() {
        return this.msgData;
    }

    /**
     * Yields, for example, "PushMsgPacket = feedBack:1 msgID:m1 msgData:hello" for feedback 1, ID
     * "m1" and data "hello"; unset strings print as null.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PushMsgPacket = ");
        builder.append("feedBack:").append(this.feedBack);
        builder.append(" msgID:").append(this.msgId);
        builder.append(" msgData:").append(this.msgData);
        return builder.toString();
    }
}
