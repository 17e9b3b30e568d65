/*
 * Callback that receives a closed dialog's id, result and return object.
 */
package com.velmeria.ww.windows.dialog;

import com.velmeria.ww.windows.dialog.messagebox.DialogId;

public interface DialogListener
{
    void onDialogDone(final DialogId id, final DialogResult dialogResult, Object userData);
}
