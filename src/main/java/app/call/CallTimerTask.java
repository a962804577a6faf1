/*
 * Timer task that recomputes the elapsed call time from a fixed start and posts it to the
 * fragment's handler as a timestamp message.
 */
package app.call;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

public class CallTimerTask extends TimerTask {
    public final StrangerCallFragment owner;
    public final long startTime;

    public CallTimerTask(StrangerCallFragment owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // For example, a start of 1000 ms and a run at 6500 ms give 5500 ms.
        owner.callDuration = System.currentTimeMillis() - startTime;
        Bundle data = new Bundle();
        data.putLong("timestamp", owner.callDuration);
        Message msg = owner.timerHandler.obtainMessage();
        msg.setData(data);
        owner.timerHandler.sendMessage(msg);
    }
}
