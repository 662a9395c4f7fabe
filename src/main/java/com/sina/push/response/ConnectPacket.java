/*
 * Packet holding a result code, protocol version, authentication flag, server address, close
 * value, and server IP and port.
 */
package com.sina.push.response;

public final class ConnectPacket extends BasePacket {
    private int result;

    /**
     * 协议版本号
     */
    private String protocolVersion;

    /**
     * 是否需要身份验证
     */
    private int needAuth;

    private String serverAddr;

    private int close;

    private String serverIp;

    private int serverPort;

    /**
     * These fields have setters only, so their values leave this class only through toString.
     */
    public final void setClose(int close) {
        this.close = close;
    }

    public final void setServerIp(String ip) {
        this.serverIp = ip;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final void setNeedAuth(int needAuth) {
        this.needAuth = needAuth;
    }

    public final void setServerPort(int port) {
        this.serverPort = port;
    }

    /**
     * Unset strings print as null and unset ints as 0.
     */
    public final String toString() {
        return "ConnectPacket [result=" + result + ", protocolVersion="
                + protocolVersion + ", needAuth=" + needAuth + ", serverAddr="
                + serverAddr + ", close=" + close + ", serverIp=" + serverIp
                + ", serverPort=" + serverPort + "]";
    }
}
