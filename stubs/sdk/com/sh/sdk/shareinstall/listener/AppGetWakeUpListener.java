/*
 * Stand-in for the ShareInstall SDK's AppGetWakeUpListener (com.sh.sdk.shareinstall.listener), written
 * for bxtrip: receives the parameters of the link that opened the app, as a JSON object text.
 */
package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String info);
}
