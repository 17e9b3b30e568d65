/*
 * Stores the GameApp passed to its constructor in a final field.
 */
package com.velmeria.ww.app;

class ExceptionHandler
{
	private final GameApp app;

	ExceptionHandler(GameApp app)
	{
		this.app = app;
	}
}
