package com.jalsatro.bxtrip.chat.common;

import java.util.HashMap;
import java.util.Map;

/** The groups with a message that @-mentions me (atMsgGroups) or everyone (atAllMsgGroups) not yet read. */
public class AtMessageStore {
    public static Map<Long, Boolean> atMsgGroups = new HashMap<>();
    public static Map<Long, Boolean> atAllMsgGroups = new HashMap<>();
}
