package module;

/**
 * The app's two module configurations (primary and secondary); a language change resets both so
 * they are loaded again in the new language.
 */
public class ModlMgr {

    private static final Module PRIMARY = new Module();
    private static final Module SECONDARY = new Module();

    public static Module getPrimaryModule() {
        return PRIMARY;
    }

    public static Module getSecondaryModule() {
        return SECONDARY;
    }

    public static class Module {
        private volatile boolean loaded;

        public void reset() {
            loaded = false;
        }
    }
}
