/*
 * Constant key strings for saved camera settings: four custom beauty values, a composite
 * configuration and a new-user flag.
 */
package camera;

public interface CameraPrefKeys {

    String beautyLevelKey = "sp_camera_beauty_custom_level";

    String beautyWhiteKey = "sp_camera_beauty_custom_white";

    String beautySmoothKey = "sp_camera_beauty_custom_smooth";

    String beautySlimKey = "sp_camera_beauty_custom_slim";

    String compositeConfigKey = "KEY_COMPOSITE_CONFIG";

    String newUserKey = "KEY_NEW_USER";
}
