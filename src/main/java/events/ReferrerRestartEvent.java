package events;

/**
 * Posted when an install through an invitation link asks for the app to be restarted; restart
 * tells whether the restart is to happen now.
 */
public class ReferrerRestartEvent {

    public final boolean restart;

    private ReferrerRestartEvent(boolean restart) {
        this.restart = restart;
    }

    public static ReferrerRestartEvent create(boolean restart) {
        return new ReferrerRestartEvent(restart);
    }
}
