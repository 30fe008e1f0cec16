// Stand-in for the video engine SDK's basic component (com.dordeno.engine.component.enginebasic, native,
// not rebuilt): the hook through which the engine reports its events to the app.
package com.dordeno.engine.component.enginebasic.api;

import java.util.HashMap;

public interface IESEventReporter {
    void onEvent(String eventName, HashMap<String, String> params);
}
