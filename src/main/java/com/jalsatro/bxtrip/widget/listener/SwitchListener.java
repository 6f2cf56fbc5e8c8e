package com.jalsatro.bxtrip.widget.listener;

/** Told after the user has flipped a SwitchButton. */
public interface SwitchListener {
    void onSwitch();
}
