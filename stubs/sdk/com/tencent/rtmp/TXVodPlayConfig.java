/*
 * Stand-in for the Tencent player SDK's TXVodPlayConfig (com.tencent.rtmp), written for bxtrip: the
 * cache settings the app gives a TXVodPlayer (kept, not used: the stand-in player caches nothing).
 */
package com.tencent.rtmp;

public class TXVodPlayConfig {

    String cacheFolderPath;
    String cacheMp4ExtName;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setCacheMp4ExtName(String extName) {
        cacheMp4ExtName = extName;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
