package updatecheck;

/** Called after each app-update check; nothing else needs to hear of it. */
public class UpdateCheckHooks {

    public static void onChecked() {
    }
}
