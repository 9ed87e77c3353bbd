/*
 * Models one cmd frame and builds outgoing ones. create fixes the router, the inst and a fresh
 * seq, and the putComm calls chain in parameters before toJson writes the whole object. Incoming
 * frames are parsed by GsonUtil into this same class and read back through the getters; nothing
 * here writes extra, so it is filled only by parsing.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A command on the ws channel: its router, its inst (what it asks), a seq that its ack carries
 * back, the common params and the extras. Numbers that come in as JSON are doubles.
 */
public class WsChannelCmd {
    private String router;
    private String inst;
    private String seq;
    /**
     * Initialised here so that a frame without comm or extra still has empty maps, since Gson
     * builds the object through the no-argument constructor.
     */
    private Map<String, Object> comm = new HashMap<>();
    private Map<String, Object> extra = new HashMap<>();

    public static WsChannelCmd create(String router, String inst) {
        WsChannelCmd cmd = new WsChannelCmd();
        cmd.router = router;
        cmd.inst = inst;
        // A random UUID per cmd lets CloudGameMessageChannel match the ack, which carries this cmd
        // back as req, to the waiting callback.
        cmd.seq = UUID.randomUUID().toString();
        return cmd;
    }

    /**
     * Keys already present are overwritten by the incoming ones.
     */
    public WsChannelCmd putComm(Map<String, ?> params) {
        comm.putAll(params);
        return this;
    }

    public WsChannelCmd putComm(String key, Object value) {
        comm.put(key, value);
        return this;
    }

    public String getRouter() {
        return router;
    }

    public String getInst() {
        return inst;
    }

    public String getSeq() {
        return seq;
    }

    public Object getComm(String key) {
        return comm.get(key);
    }

    /**
     * Parsed values go through toString, so a JSON number 3 comes back as "3.0".
     */
    public String getCommString(String key) {
        Object value = comm.get(key);
        return value == null ? null : value.toString();
    }

    public double getExtraDouble(String key, double defaultValue) {
        Object value = extra.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public String getExtraString(String key) {
        Object value = extra.get(key);
        return value == null ? null : value.toString();
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
