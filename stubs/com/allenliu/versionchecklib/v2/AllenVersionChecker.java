/*
 * A singleton tracks missions through setRunning; cancelAllMission copies and clears the list
 * under its lock, then cancels each mission outside it.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for CheckVersionLib's entry point: makes download missions and cancels the running
 * ones.
 */
public class AllenVersionChecker {

    private static AllenVersionChecker instance;

    private final List<DownloadBuilder> missions = new ArrayList<>();

    public static synchronized AllenVersionChecker getInstance() {
        if (instance == null) {
            instance = new AllenVersionChecker();
        }
        return instance;
    }

    /** A mission that downloads uiData's APK, without asking the server about versions. */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Stop every running download; their listeners hear nothing more. */
    public void cancelAllMission() {
        List<DownloadBuilder> running;
        synchronized (missions) {
            running = new ArrayList<>(missions);
            missions.clear();
        }
        for (DownloadBuilder mission : running) {
            mission.cancel();
        }
    }

    /** Called by a mission when it starts and when it ends. */
    public void setRunning(DownloadBuilder mission, boolean running) {
        synchronized (missions) {
            if (running) {
                missions.add(mission);
            } else {
                missions.remove(mission);
            }
        }
    }
}
