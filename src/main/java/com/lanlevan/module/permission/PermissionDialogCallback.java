package com.lanlevan.module.permission;

/**
 * Told when the user confirms the {@link DTPermissionDialog}.
 */
public interface PermissionDialogCallback {

    void OnClickOK();
}
