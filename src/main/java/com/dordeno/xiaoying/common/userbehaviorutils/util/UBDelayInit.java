/*
 * Queues behaviour events in memory and later replays them through UserBehaviorLog.onKVEvent in
 * one batch when uploadAll is called.
 */
package com.dordeno.xiaoying.common.userbehaviorutils.util;

import com.google.gson.Gson;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UBDelayInit {

    public boolean debug;

    /**
     * A copy-on-write list lets other threads add events while uploadAll iterates.
     */
    public final CopyOnWriteArrayList<Behaviour> behaviours = new CopyOnWriteArrayList<>();

    public void addDelayLog(String behaviourKey, HashMap<String, String> params) {
        Behaviour behaviour = new Behaviour();
        behaviour.key = behaviourKey;
        if (params != null) {
            behaviour.params.putAll(params);
        }
        // Each queued event is tagged delayInit=true, which overwrites any such key the caller
        // passed.
        behaviour.params.put("delayInit", "true");
        behaviours.add(behaviour);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void uploadAll() {
        List<Behaviour> sent = new ArrayList<>(behaviours);
        for (Behaviour behaviour : sent) {
            UserBehaviorLog.onKVEvent(behaviour.key, behaviour.params);
            new Gson().toJson(behaviour.params);
        }
        // Removing only the snapshot keeps events that were queued during the upload for the next
        // call.
        behaviours.removeAll(sent);
    }
}
