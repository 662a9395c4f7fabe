/*
 * Holds a result string and two candidate identifiers, gdid and conn_type, and picks one of the
 * two as the identifier.
 */
package com.sina.push.response;

import android.text.TextUtils;

public final class ResultInfo {
    private String result;

    private String gdid;
    private String connType;

    /**
     * 优先返回gdid，其次conn_type，都为空时返回null
     */
    public final String getIdentifier() {
        // TextUtils.isEmpty treats null and "" alike, so a gdid of "" with a connType of "x1"
        // returns "x1".
        if (!TextUtils.isEmpty(this.gdid)) {
            return this.gdid;
        }
        if (!TextUtils.isEmpty(this.connType)) {
            return this.connType;
        }
        return null;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setGdid(String gdid) {
        this.gdid = gdid;
    }

    public final void setConnType(String value) {
        this.connType = value;
    }

    /**
     * The result value appears only here, because no getter exposes it.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Result = ");
        builder.append("Result:").append(this.result).append(" gdid:")
                .append(this.gdid).append(" conn_type:").append(this.connType);
        return builder.toString();
    }
}
