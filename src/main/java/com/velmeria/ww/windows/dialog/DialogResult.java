/*
 * Marker type for dialog outcomes; enums implement it to name results.
 */
package com.velmeria.ww.windows.dialog;

public interface DialogResult
{
}
