package com.fensatec.missions;

import android.util.Log;

import java.util.concurrent.BlockingDeque;

/**
 * Takes the missions from the queue one at a time and performs them, on its own thread.
 */
public class FNMissionRunner extends Thread {
    private final BlockingDeque<FNMissions.IMission> queue;

    public FNMissionRunner(BlockingDeque<FNMissions.IMission> queue) {
        super("FNMissionRunner");
        this.queue = queue;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                FNMissions.IMission mission = queue.take();
                mission.perform();
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                Log.d("FNMissionRunner", "mission failed", t);
            }
        }
    }
}
