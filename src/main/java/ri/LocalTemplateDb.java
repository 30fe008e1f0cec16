package ri;

import com.dordeno.wecycle.module.db.entity.TemplateLocal;
import com.google.gson.Gson;

import app.util.PreferenceUtils;

/** The installed templates by id, kept in the app's preferences ("local_template"). */
public final class LocalTemplateDb {

    private static final String STORE = "local_template";
    private static final LocalTemplateDb INSTANCE = new LocalTemplateDb();
    private final Gson gson = new Gson();

    public static LocalTemplateDb getInstance() {
        return INSTANCE;
    }

    public TemplateLocal getTemplateLocal(long ttid) {
        String json = PreferenceUtils.getPrefs(STORE).getString(Long.toString(ttid), null);
        return json == null ? null : gson.fromJson(json, TemplateLocal.class);
    }

    /** Stores the record under its id; null stores nothing. */
    public void saveTemplateLocal(TemplateLocal template) {
        if (template != null) {
            PreferenceUtils.getPrefs(STORE).putString(Long.toString(template.ttid), gson.toJson(template));
        }
    }
}
