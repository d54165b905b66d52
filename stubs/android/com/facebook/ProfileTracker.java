// Stand-in for the Facebook SDK's ProfileTracker (not served): only the type of a field the login screen declares.
package com.facebook;

/**
 * Tracks nothing here, unlike the Facebook SDK's ProfileTracker, which reports changes of the
 * current profile.
 */
public abstract class ProfileTracker {
}
