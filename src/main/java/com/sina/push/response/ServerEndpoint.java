/*
 * Plain pair of strings, an IP and an address, each with a getter and a setter and both null until
 * set.
 */
package com.sina.push.response;

public final class ServerEndpoint {
    private String ip;
    private String address;

    public final String getIp() {
        return ip;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }
}
