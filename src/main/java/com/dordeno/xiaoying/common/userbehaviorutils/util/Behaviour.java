package com.dordeno.xiaoying.common.userbehaviorutils.util;

import java.util.HashMap;

/**
 * One behaviour event waiting to be logged: its key and parameters.
 */
public class Behaviour {
    public String key;
    public final HashMap<String, String> params = new HashMap<>();
}
