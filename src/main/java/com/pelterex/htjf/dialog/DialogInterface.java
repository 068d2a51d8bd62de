/*
 * Callback through which the dialogs hand the user's selection back as a string.
 */
package com.pelterex.htjf.dialog;

public interface DialogInterface {
    public void getData(String data);
}
