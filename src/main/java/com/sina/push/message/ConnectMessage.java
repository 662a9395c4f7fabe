/*
 * Carries connection credentials and client identity and writes them into a packet with header
 * byte 21. The order of calls in toPacket is the wire layout: aid, gdid, client UA, app id at
 * width 2, gsid, uid as a long, token id, then master at width 1.
 */
package com.sina.push.message;

import com.sina.push.connection.BinaryPacket;
import com.sina.push.connection.SocketManager;

public final class ConnectMessage {

    private String aid;
    private String gdid;
    private String clientUa;
    private int appId;
    private String gsid;

    private long uid;

    private String tokenId;

    /**
     * Always 0, because only the constructor assigns it.
     */
    private int master;

    public ConnectMessage(String aid, String gdid, String clientUa, int appId, String gsid, long uid, String tokenId) {
        this.aid = aid;
        this.gdid = gdid;
        this.clientUa = clientUa;
        this.appId = appId;
        this.gsid = gsid;
        this.uid = uid;
        this.tokenId = tokenId;
        this.master = 0;
    }

    public final BinaryPacket toPacket() {
        // Building the packet advances the shared SocketManager.counter whether or not the packet
        // is ever sent.
        BinaryPacket.PacketBuilder builder = new BinaryPacket.PacketBuilder(
                (byte) SocketManager.encrypted, (byte) 21,
                (byte) SocketManager.counter++);
        builder.writeString(this.aid).writeString(this.gdid).writeString(this.clientUa)
                .writeInt(this.appId, 2).writeString(this.gsid).writeLong(this.uid).writeString(this.tokenId)
                .writeInt(this.master, 1);
        return builder.build();
    }

    public final String toString() {
        return "ConnectMessage [aid=" + this.aid + ", gdid=" + this.gdid + ", client_ua=" + this.clientUa + ", appid=" + this.appId
                + ", gsid=" + this.gsid + ", uid=" + this.uid + ", tokenid=" + this.tokenId + ", master=" + this.master + "]";
    }
}
