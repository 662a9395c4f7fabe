/*
 * Packet holding a result code, an aid string, a gateway IP and port, a close value and a gateway
 * address string.
 */
package com.sina.push.response;

public final class AuthPacket extends BasePacket {
    private int result;

    private String aid;

    /**
     * 服务器网关地址
     */
    private String gatewayIp;

    /**
     * 服务器网关端口
     */
    private int gatewayPort;

    private String gatewayAddr;

    /**
     * This field has a setter but no getter, so code outside this class sees it only in toString.
     */
    private int close;


    public final String getAid() {
        return this.aid;
    }

    public final void setClose(int close) {
        this.close = close;
    }

    public final void setAid(String aid) {
        this.aid = aid;
    }

    public final String getGatewayIp() {
        return this.gatewayIp;
    }

    public final void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public final void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public final int getGatewayPort() {
        return this.gatewayPort;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final int getResult() {
        return this.result;
    }

    /**
     * Unset strings print as null and unset ints as 0; for example, the output shows
     * "gatewayPort=0" before setGatewayPort runs.
     */
    public final String toString() {
        return "AuthPacket [result=" + this.result + ", aid=" + this.aid + ", close="
                + this.close + ", gatewayIp=" + this.gatewayIp + ", gatewayPort="
                + this.gatewayPort + ", gatewayAddr=" + this.gatewayAddr + "]";
    }
}
