/*
 * Requests runtime permissions through one shared fragment, PermissionFragmentProxy. That fragment
 * is attached to the caller's activity on demand, receives the system result, logs analytics per
 * permission and forwards the outcome to a PermissionResultListener. PermissionRequest collects
 * the activity, request code, permissions and an analytics position, and request() copies them
 * into the proxy before asking. Because the proxy is a singleton, its listener, permissions and
 * position always belong to the latest request. Static helpers also check storage access across
 * Android versions and pace the notification prompt and settings dialog with counters kept in
 * preferences.
 */
package com.dordeno.vivashow.base;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.dialog.CommonDialog;
import com.dordeno.vivashow.dialog.VidAlertDialog;
import com.dordeno.vivashow.entity.PermissionChangeEvent;
import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.utils.AnalyticsHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;
import app.util.PreferenceUtils;
import pub.devrel.easypermissions.EasyPermissions;

public class XYPermissionHelper {

    /**
     * After this, getInstance builds a new proxy, so the next request adds a fresh fragment to its
     * activity.
     */
    public static void clearProxy() {
        PermissionFragmentProxy.getInstance().clear();
    }

    /**
     * A builder-style holder; request reads permissions and requestCode, so withPermissions must
     * be called before request.
     */
    public static class PermissionRequest {
        public FragmentActivity activity;
        public int requestCode;
        public String[] permissions;
        public String position;

        public PermissionRequest(FragmentActivity activity) {
            this.activity = activity;
        }

        public PermissionRequest withPermissions(int requestCode, @NonNull String[] permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            return this;
        }

        public PermissionRequest withPosition(String position) {
            this.position = position;
            return this;
        }

        public final boolean hasPermissions(String[] permissions) {
            return EasyPermissions.hasPermissions(activity, permissions);
        }

        /**
         * Returns true at once when every permission is already held, and no listener call
         * happens. Otherwise it returns false, and the outcome arrives later through rl.
         */
        public boolean request(String des, PermissionResultListener rl) {
            if (hasPermissions(permissions)) {
                return true;
            }
            // The proxy must be attached before check asks for permissions. commitNow attaches it
            // synchronously, and allowing state loss lets this run even after the activity has
            // saved its state.
            if (!PermissionFragmentProxy.getInstance().isAdded()) {
                activity.getSupportFragmentManager().beginTransaction().add(PermissionFragmentProxy.getInstance(), "PermissionFragmentProxy").commitNowAllowingStateLoss();
            }
            // These setters overwrite whatever the previous request left on the shared proxy.
            PermissionFragmentProxy.getInstance().setResultListener(rl);
            PermissionFragmentProxy.getInstance().setPerms(requestCode, permissions);
            PermissionFragmentProxy.getInstance().setPosition(position);
            PermissionFragmentProxy.getInstance().check(des);
            return false;
        }
    }

    public static boolean hasPermissions(Context activity, String[] permissions) {
        // A null context counts as not having the permissions rather than throwing.
        if (activity == null) return false;
        return EasyPermissions.hasPermissions(activity, permissions);
    }

    public static boolean hasStoragePermission(Context ctx) {
        // On API 33 and up, either media permission counts as storage access. On API 34 and up,
        // partial photo selection also counts. Otherwise the check falls back to
        // READ_EXTERNAL_STORAGE, which is the only check below 33. For example, on API 34 a user
        // who allowed only selected photos gets true from the second check.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return ContextCompat.checkSelfPermission(ctx, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // 首次调用只记录标识，不请求权限
    public static void askNotificationPermission(AppCompatActivity applicationContext) {
        // The flag defaults to true, so the first call only clears it and returns; the prompt can
        // first appear on the second call.
        if(PreferenceUtils.getBoolean("flag_notification_first_ask", true)){
            PreferenceUtils.putBoolean("flag_notification_first_ask",false);
            return;
        }
        // From API 33 notifications need the runtime POST_NOTIFICATIONS permission. If the system
        // would show a rationale, the settings dialog is used instead of asking again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This is only necessary for API level >= 33 (TIRAMISU)
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(applicationContext, Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationSettingDialog(applicationContext);
                } else {
                    // Directly ask for the permission
                    ActivityCompat.requestPermissions(applicationContext, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        } else {
            // Below API 33 there is no runtime permission, so only the app-wide notification
            // switch is checked.
            if (!NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) {
                showNotificationSettingDialog(applicationContext);
            }
        }
    }

    //弹出设置权限弹窗
    public static void showNotificationSettingDialog(AppCompatActivity applicationContext) {
        // The counter is read before and incremented after every call. The dialog therefore shows
        // only on the 3rd, 5th and 9th call (counts 2, 4 and 8) and never from the 10th call on.
        int askCount = PreferenceUtils.getStore("flag_notification_setting_ask_count").getInt("flag_notification_setting_ask_count", 0);
        if (askCount == 2 || askCount == 4 || askCount == 8) {
            VidAlertDialog.Builder dialogBuilder = new VidAlertDialog.Builder();
            dialogBuilder.cancelable = true;
            dialogBuilder.title = applicationContext.getString(R.string.str_permission_title_push);
            dialogBuilder.message = applicationContext.getString(R.string.str_permission_push_des);
            dialogBuilder.canceledOnTouchOutside = true;
            dialogBuilder.negativeText = AppContextHolder.getContext().getString(R.string.str_refuse);
            dialogBuilder.negativeListener = XYPermissionHelper::dismissDialog;
            dialogBuilder.positiveText = AppContextHolder.context.getString(R.string.str_settings);
            // Notification settings open first, then the dialog is dismissed.
            dialogBuilder.positiveListener = dialog1 -> {
                openNotificationSettings(applicationContext);
                XYPermissionHelper.dismissDialog(dialog1);
            };
            CommonDialog dialog = dialogBuilder.build();
            dialog.show(applicationContext.getSupportFragmentManager());
        }
        //askCount列表进行控制
        PreferenceUtils.getStore("flag_notification_setting_ask_count").putInt("flag_notification_setting_ask_count", askCount + 1);
    }

    public static void dismissDialog(CommonDialog dialog) {
        dialog.dismiss();
    }

    public static void openNotificationSettings(Context applicationContext) {
        // The intent carries the package name and uid under both the android.provider extra names
        // and the app_package/app_uid names. If starting it throws, for example because no
        // activity handles it, the app details screen is opened instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("android.provider.extra.APP_PACKAGE", applicationContext.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", applicationContext.getApplicationInfo().uid);
            intent.putExtra("app_package", applicationContext.getPackageName());
            intent.putExtra("app_uid", applicationContext.getApplicationInfo().uid);
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 出现异常则跳转到应用设置界面
            Intent intent = new Intent();
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI with this app's package name selects its own details page.
            Uri uri = Uri.fromParts("package", applicationContext.getPackageName(), null);
            intent.setData(uri);
            applicationContext.startActivity(intent);
        }
    }

    public static class PermissionFragmentProxy extends Fragment implements EasyPermissions.PermissionCallbacks {
        static PermissionFragmentProxy INSTANCE;
        int requestCode;
        String[] mPermissions;
        PermissionResultListener onPermissionResultListener;
        String position;

        /**
         * Creates the single proxy lazily. It is synchronized so that concurrent callers share one
         * instance until clear resets it.
         */
        public synchronized static PermissionFragmentProxy getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new PermissionFragmentProxy();
            }
            return INSTANCE;
        }

        /**
         * With a non-empty text, EasyPermissions may show it as a rationale before the system
         * prompt; with null or empty text the fragment asks directly. Either way the result comes
         * back through onRequestPermissionsResult.
         */
        public void check(String des) {
            if (!TextUtils.isEmpty(des)) {
                EasyPermissions.requestPermissions(this, des, requestCode, mPermissions);
            } else {
                requestPermissions(mPermissions, requestCode);
            }
        }

        public void clear() {
            // The listener is cleared on the old instance as well, so if that fragment is still
            // attached and delivers a late result, it calls no listener.
            if (INSTANCE != null) {
                INSTANCE.onPermissionResultListener = null;
                INSTANCE = null;
            }
        }

        public void setResultListener(PermissionResultListener l) {
            onPermissionResultListener = l;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // EasyPermissions splits the raw result into the onPermissionsGranted and
            // onPermissionsDenied callbacks on this fragment.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }

        @Override
        public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
            // A result with no stored permissions is ignored entirely, including the analytics
            // below.
            if (mPermissions == null || mPermissions.length <= 0) {
                return;
            }
            //在做权限设置的地方监听到用户设置了部分权限。读写权限同时申请，如果用户只设置了只读权限，实际上写权限并没有获得。同样以当前用户的权限状态为准。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 34 and up, a request that includes partial photo access reports success
                // as soon as that partial access is granted, even if the full media permissions
                // were refused.
                if (Arrays.asList(mPermissions).contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
                        perms.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                    if (onPermissionResultListener != null) {
                        onPermissionResultListener.onPermissionsGranted(requestCode, perms);
                    }
                } else {
                    // Otherwise success is reported only when all requested permissions are now
                    // held. A partial grant reports nothing here and is left to
                    // onPermissionsDenied.
                    if (EasyPermissions.hasPermissions(getContext(), mPermissions)) {
                        if (onPermissionResultListener != null) {
                            onPermissionResultListener.onPermissionsGranted(requestCode, perms);
                        }
                    }
                }

            } else {
                if (EasyPermissions.hasPermissions(getContext(), mPermissions)) {
                    if (onPermissionResultListener != null) {
                        onPermissionResultListener.onPermissionsGranted(requestCode, perms);
                    }
                }
            }

            // Each requested permission except WRITE_EXTERNAL_STORAGE is logged with its current
            // state, so a permission granted earlier shows as allow. Image-type storage
            // permissions also post an update event with the value 123.
            for (String permission : mPermissions) {
                if (!permission.equals(WRITE_EXTERNAL_STORAGE)) {
                    //更新社区的权限请求状态到应用层
                    if (permission.equals(READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_MEDIA_IMAGES) ||
                            permission.equals(Manifest.permission.READ_MEDIA_VIDEO)) { // 只上报图片权限
                        AppEventBus.getInstance().post(PermissionChangeEvent.newUpdateInstance(123));
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", position);
                    boolean hasPermission = EasyPermissions.hasPermissions(getContext(), permission);
                    map.put("operation", hasPermission ? "allow" : "reject");
                    map.put("permission", getPermissionCategory(permission));
                    AnalyticsHelper.getInstance().onKVEvent(getContext(), "App_Permission_Operation_V1_0_0", map);
                }
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
            // The same per-permission logging as the granted path, again skipping
            // WRITE_EXTERNAL_STORAGE; nothing happens when no permissions are stored.
            if (mPermissions != null && mPermissions.length > 0) {
                for (String permission : mPermissions) {
                    if (!permission.equals(WRITE_EXTERNAL_STORAGE)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", position);
                        boolean hasPermission = EasyPermissions.hasPermissions(getContext(), permission);
                        map.put("operation", hasPermission ? "allow" : "reject");
                        map.put("permission", getPermissionCategory(permission));
                        AnalyticsHelper.getInstance().onKVEvent(getContext(), "App_Permission_Operation_V1_0_0", map);
                    }
                }


                // When any refused permission is permanently denied, an alert event is logged for
                // each permission still missing. The listener then gets onRationaleAccepted, and
                // the return keeps it from also getting onPermissionsDenied. With no listener,
                // control falls through and nothing is called.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    for (String p : mPermissions) {
                        if (!EasyPermissions.hasPermissions(getContext(), p) && !p.equals(WRITE_EXTERNAL_STORAGE)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("permission", getPermissionCategory(p));
                            AnalyticsHelper.getInstance().onKVEvent(getContext(), "App_Permission_Alert_Show_V1_0_0", map);
                        }
                    }
                    if (onPermissionResultListener != null) {
                        onPermissionResultListener.onRationaleAccepted();
                        return;
                    }
                }

                if (onPermissionResultListener != null) {
                    onPermissionResultListener.onPermissionsDenied(requestCode, perms);
                }
            }

        }

        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * Called by request just before check, so these describe the request that produced the
         * next result.
         */
        public void setPerms(int requestCode, String[] permissions) {
            this.requestCode = requestCode;
            this.mPermissions = permissions;
        }
    }

    public interface PermissionResultListener {
        void onRationaleAccepted();

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);

        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);
    }

    //权利打点类别
    public static String getPermissionCategory(String permission) {
        // Unknown permissions map to the empty string. For example, CAMERA gives "camera", while
        // READ_MEDIA_VIDEO and WRITE_EXTERNAL_STORAGE both give "storage".
        String category = "";
        if (READ_EXTERNAL_STORAGE.equals(permission) || WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission) || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
            category = "storage";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            category = "camera";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            category = "microphone";
        }
        return category;
    }
}
