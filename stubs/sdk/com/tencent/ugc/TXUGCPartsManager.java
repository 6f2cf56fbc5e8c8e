/*
 * Stand-in for the Tencent UGC SDK's TXUGCPartsManager (com.tencent.ugc), written for bxtrip: the
 * recorded segment files of a TXUGCRecord, in recording order, with their lengths.
 */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<String> parts = new ArrayList<>();
    private final List<Long> durations = new ArrayList<>();

    void add(String part, long duration) {
        parts.add(part);
        durations.add(duration);
    }

    List<String> getPartsPathList() {
        return new ArrayList<>(parts);
    }

    /** The length of all parts, in milliseconds. */
    public long getDuration() {
        long total = 0;
        for (long duration : durations) {
            total += duration;
        }
        return total;
    }

    public void deleteLastPart() {
        if (!parts.isEmpty()) {
            new File(parts.remove(parts.size() - 1)).delete();
            durations.remove(durations.size() - 1);
        }
    }

    public void deleteAllParts() {
        for (String part : parts) {
            new File(part).delete();
        }
        parts.clear();
        durations.clear();
    }
}
