/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in service, not served here): the app
 * only declares a field of this type.
 */
package com.facebook;

public interface CallbackManager {
}
