package com.jalsatro.bxtrip;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, prefixed with the application package com.jalsatro.bxtrip.
     */
    public static final String JPUSH_MESSAGE="com.jalsatro.bxtrip.permission.JPUSH_MESSAGE";
  }
}
