package app.call;

/**
 * Runs host.startSearch(true) from whatever posts this Runnable, such as a Handler.
 */
public class ConnectRunnable implements Runnable {
    public final StrangerCallFragment host;

    public ConnectRunnable(StrangerCallFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.startSearch(true);
    }
}
