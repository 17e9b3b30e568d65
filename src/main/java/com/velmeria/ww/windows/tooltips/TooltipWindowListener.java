/*
 * Callback that a TooltipWindow invokes from its close handling, passing itself.
 */
package com.velmeria.ww.windows.tooltips;

public interface TooltipWindowListener {

    public void onTooltipWindowClosed(TooltipWindow window);

}
