// Stand-in for the MoPub mediation host's activity lifecycle listener.
package com.mopub.common;

/**
 * MoPub's interface has activity callbacks, and this one has none.
 */
public interface LifecycleListener {
}
