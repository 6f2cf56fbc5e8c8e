/*
 * Declares another empty class with no fields, methods or state.
 */
package com.jalsatro.bxtrip.bean;

public class SnapshotRefreshBean {
}
