package setting;

import android.content.Context;

import com.dordeno.mobile.platform.viva_setting.VivaSettingModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the test settings a tester puts on the device: the JSON file "viva_setting.json" in the
 * app's external files folder. Null when there is none or it cannot be read.
 */
public class VivaSettingLoader {

    public static final String FILE_NAME = "viva_setting.json";

    public static VivaSettingModel load(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, FILE_NAME);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, VivaSettingModel.class);
        } catch (Exception e) {
            return null;
        }
    }
}
