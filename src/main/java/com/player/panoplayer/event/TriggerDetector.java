/*
 * Holds VR gaze targets in one list guarded by the object's lock; PanoPlayer clears it on entering
 * each scene, and readers get copies.
 */
package com.player.panoplayer.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the VR gaze targets of the current scene.
 */
public class TriggerDetector {

    private final List<VrEventObject> events = new ArrayList<>();

    public synchronized void addVrEvent(VrEventObject event) {
        events.add(event);
    }

    public synchronized List<VrEventObject> getVrEvents() {
        // Returns a copy, so callers can iterate it while other threads add or clear targets.
        return new ArrayList<>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}
