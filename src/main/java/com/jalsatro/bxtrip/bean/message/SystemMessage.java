package com.jalsatro.bxtrip.bean.message;

/** A row of the SystemMessage table. */
public class SystemMessage extends JMessage {
}
