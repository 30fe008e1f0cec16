package status;

/** Makes the app-status events posted on the event bus as activities come and go. */
public final class StatusEventFactory {

    public static final StatusEventFactory INSTANCE = new StatusEventFactory();

    private StatusEventFactory() {
    }

    /**
     * @param noActivity   no activity of the app is alive any more
     * @param inBackground no activity of the app is started (visible)
     */
    public StatusEvent create(boolean noActivity, boolean inBackground) {
        return new StatusEvent(noActivity, inBackground);
    }

    public static final class StatusEvent {
        public final boolean noActivity;
        public final boolean inBackground;

        public StatusEvent(boolean noActivity, boolean inBackground) {
            this.noActivity = noActivity;
            this.inBackground = inBackground;
        }

        @Override
        public String toString() {
            return "StatusEvent{noActivity=" + noActivity + ", inBackground=" + inBackground + "}";
        }
    }
}
