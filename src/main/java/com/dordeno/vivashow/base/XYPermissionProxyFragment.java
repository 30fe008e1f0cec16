package com.dordeno.vivashow.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Headless fragment that asks for the permissions of one PermissionRequest once it is created,
 * and reports the result to its callback. The caller adds it (usually over android.R.id.content)
 * and removes it.
 */
public class XYPermissionProxyFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    private PermissionRequest request;
    private PermissionCallback callback;

    public static XYPermissionProxyFragment newInstance(PermissionRequest request, PermissionCallback callback) {
        XYPermissionProxyFragment fragment = new XYPermissionProxyFragment();
        fragment.request = request;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated by the system has lost its request and asks for nothing.
        if (request != null && savedInstanceState == null) {
            requestPermissions(request.permissions, request.requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A grant of everything asked for counts, and so does a grant of user-selected media
        // access (API 34) when it was asked for. Any other partial grant also reaches
        // onPermissionsDenied, which reports it.
        if (callback == null || request == null) {
            return;
        }
        boolean userSelected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && Arrays.asList(request.permissions).contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                && perms.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        if (userSelected || EasyPermissions.hasPermissions(requireContext(), request.permissions)) {
            callback.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A grant of user-selected media access (API 34) was already reported as a grant.
        boolean userSelected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && request != null
                && Arrays.asList(request.permissions).contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                && !perms.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        if (callback != null && !userSelected) {
            callback.onPermissionsDenied(requestCode, perms);
        }
    }
}
