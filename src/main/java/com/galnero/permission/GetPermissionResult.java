/*
 * Tells a caller whether every permission it asked for was granted or one was refused.
 */
package com.galnero.permission;

/**
 * Outcome of BaseAppCompatActivity.runtimePermissionManager.
 */
public interface GetPermissionResult {
    void resultPermissionSuccess();

    void resultPermissionRevoked();
}
