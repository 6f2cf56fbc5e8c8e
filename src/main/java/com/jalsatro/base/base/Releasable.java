/*
 * Callback that the base activity and fragment invoke during teardown to free resources.
 */
package com.jalsatro.base.base;

public interface Releasable<T> {

    void release();
}
