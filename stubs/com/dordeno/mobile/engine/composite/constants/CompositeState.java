// Stand-in for the composite SDK's states (com.dordeno.mobile.engine.composite.constants, not rebuilt):
// the state a composite ended in.
package com.dordeno.mobile.engine.composite.constants;

public enum CompositeState {
    SUCCESS,
    FAILURE
}
