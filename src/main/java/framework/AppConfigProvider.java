package framework;

/**
 * Holds the app's configuration that the engine bootstrap reads. A null engine configuration lets the
 * engine use its own defaults.
 */
public final class AppConfigProvider {
    private static final AppConfigProvider INSTANCE = new AppConfigProvider();

    private final Config config = new Config();

    public static AppConfigProvider getInstance() {
        return INSTANCE;
    }

    private AppConfigProvider() {
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        /** No engine configuration is set in this app. */
        private final String engineConfig = null;

        public String getEngineConfig() {
            return engineConfig;
        }
    }
}
