package app.call;

/**
 * Re-reads the speaker and bluetooth button states from the audio route, from whatever posts this
 * Runnable, such as a Handler.
 */
public class AudioStateRefresher implements Runnable {
    public final StrangerCallFragment host;

    public AudioStateRefresher(StrangerCallFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.updateSpeakerButton();
        host.updateBluetoothButton();
    }
}
