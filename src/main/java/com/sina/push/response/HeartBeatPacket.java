/*
 * Packet carrying one integer, the heartbeat interval set by the server, with a getter, a setter
 * and a toString that shows it.
 */
package com.sina.push.response;

public final class HeartBeatPacket extends BasePacket {
    /**
     * 服务端控制客户端的心跳时间
     */
    private int heartBeatTime;


    public final int getHeartBeatTime() {
        return this.heartBeatTime;
    }

    public final void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public final String toString() {
        return "HeartBeatPacket [heartBeatTime=" + this.heartBeatTime + "]";
    }
}
