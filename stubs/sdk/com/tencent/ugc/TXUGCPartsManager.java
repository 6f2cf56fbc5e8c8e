/*
 * Stand-in for the Tencent UGC SDK's TXUGCPartsManager (com.tencent.ugc), written for bxtrip: the
 * recorded segment files of a TXUGCRecord (none until a recording screen records some).
 */
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXUGCPartsManager {

    private final List<String> parts = new ArrayList<>();

    public void deleteAllParts() {
        for (String part : parts) {
            new File(part).delete();
        }
        parts.clear();
    }
}
