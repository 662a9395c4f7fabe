/*
 * Holds a push message as a title and content pair in MsgMps, extra options in MsgExtra, and an
 * acts array whose second entry is read as the schema. getSchema falls back to the extra's client
 * schema when acts gives no schema. toString reuses getSchema to print acts. MsgMps and MsgExtra
 * are inner, not static, classes, so each instance is tied to an enclosing PushMsg.
 */
package com.weibo.wemusic.data.model;

import android.text.TextUtils;

import com.weibo.wemusic.util.log.AppLogger;

import java.io.Serializable;

public class PushMsg implements Serializable {

    private static final long serialVersionUID = -234323915646584L;

    private MsgMps mps;
    private MsgExtra extra;
    private String[] acts;

    public MsgExtra getExtra() {
        return extra;
    }

    public MsgMps getMps() {
        return mps;
    }

    public String getSchema() {
        String schema = "";
        try {
            // Any failure reading acts[1] is only logged and leaves schema as the empty string.
            // This covers a null acts and an array shorter than two entries.
            schema = acts[1];
        } catch (Exception e) {
            AppLogger.info(e.toString());
        }
        // Example: acts = {"x"} throws, so schema stays "" and a non-empty client schema from
        // extra is returned. If acts[1] is null, TextUtils.isEmpty also treats it as empty and the
        // same fallback applies.
        if (extra != null && TextUtils.isEmpty(schema)
                && !TextUtils.isEmpty(extra.getClientSchema())) {
            schema = extra.getClientSchema();
        }
        return schema;
    }

    public void setExtra(MsgExtra extra) {
        this.extra = extra;
    }

    public void setMps(MsgMps mps) {
        this.mps = mps;
    }

    @Override
    public String toString() {
        // acts is printed through getSchema, so only the resolved schema appears, not the whole
        // array. A null acts prints "null" even when extra holds a client schema.
        return new StringBuilder().append("{ ").append("mps : ").append(mps == null ? null : mps.toString())
                .append(" , ")
                .append("acts : ").append(acts == null ? null : getSchema())
                .append(" , ")
                .append("extra : ").append(extra != null ? extra.toString() : null).append(" }").toString();
    }

    public class MsgMps implements Serializable {

        private static final long serialVersionUID = -26092345322584L;

        private String title = "";

        private String content = "";

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("{ ").append("title : ").append(title)
                    .append(" , ")
                    .append("content : ").append(content)
                    .append(" } ").toString();
        }
    }


    public class MsgExtra implements Serializable {

        private static final long serialVersionUID = -303421322584L;

        /**
         * handle_by_app has no accessor here; toString is the only place that reads it.
         */
        private int handle_by_app;


        private String clientSchema = "";


        public String getClientSchema() {
            return clientSchema;
        }

        public void setClientSchema(String clientSchema) {
            this.clientSchema = clientSchema;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("{ ").append("handle_by_app : ").append(handle_by_app)
                    .append(" , ")
                    .append("clientSchema: ").append(clientSchema)
                    .append(" } ").toString();
        }
    }
}
