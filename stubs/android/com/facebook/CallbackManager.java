// Stand-in for the Facebook SDK's CallbackManager (not served): only the type of a field the login screen declares.
package com.facebook;

/**
 * Declares no methods here, unlike the Facebook SDK, whose CallbackManager has onActivityResult.
 */
public interface CallbackManager {
}
