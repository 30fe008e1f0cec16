package com.dordeno.vivashow.entity;

/**
 * Posted on the app bus after the user answered a runtime-permission request; the home presenter
 * then finishes the framework set-up that needed the permission.
 */
public class PermissionChangeEvent {
    public final int requestCode;

    private PermissionChangeEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public static PermissionChangeEvent newUpdateInstance(int requestCode) {
        return new PermissionChangeEvent(requestCode);
    }
}
