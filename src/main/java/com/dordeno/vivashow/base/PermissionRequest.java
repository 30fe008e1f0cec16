package com.dordeno.vivashow.base;

/**
 * What XYPermissionProxyFragment asks for: the permissions, the request code, the position that
 * analytics report, and the code of the page that asks.
 */
public class PermissionRequest {
    public final String[] permissions;
    public final int requestCode;
    public final String position;
    public final int fromCode;

    public PermissionRequest(String[] permissions, int requestCode, String position, int fromCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.position = position;
        this.fromCode = fromCode;
    }
}
