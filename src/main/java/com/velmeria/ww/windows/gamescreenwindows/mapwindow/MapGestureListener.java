/*
 * Turns scene2d gesture callbacks into calls on a MapWindow: left-button presses and releases
 * become click down and up, long presses and their end are reported, a pinch changes the zoom and
 * a pan scrolls the map. Several flags shared between the callbacks stop a release from counting
 * as a click after a zoom, a pinch or a long press. The right button blocks new clicks and flings
 * while it is held. When a pinch ends at touchUp, the last zoom step is handed to the map's zoom
 * fade.
 */
package com.velmeria.ww.windows.gamescreenwindows.mapwindow;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class MapGestureListener extends ActorGestureListener
{
	private static final float HALF_TAP_SQUARE_SIZE = 20;
	private static final float LONG_PRESS_DURATION = 1.1f;
	private static final float MAX_FLING_DELAY = 0.15f;
	private static final float TAP_COUNT_INTERVAL = 0.4f;



	final MapWindow map;
	

	
	boolean button2Down = false;
	boolean zooming = false;
	float zoomFade = 0f;
	boolean longPressing = false;
	boolean pinchHeld = false;
	int touchesDown = 0;
	
	
	
	public MapGestureListener(MapWindow mapWnd)
	{
		// The long-press time passed here is replaced straight after by 0.25 seconds.
		super(	HALF_TAP_SQUARE_SIZE,
				TAP_COUNT_INTERVAL,
				LONG_PRESS_DURATION,
				MAX_FLING_DELAY );
		
		getGestureDetector().setLongPressSeconds(0.25f);
		
		map = mapWnd;
	}
	
	@Override
	public void touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
		// Counts the pointers that are down, so touchUp can tell when the last finger of a pinch
		// has been lifted.
		touchesDown++;
		
		if(button == Buttons.LEFT && !button2Down && !longPressing)
			map.onClickDown(x, y);
		else if(button == Buttons.RIGHT)
			button2Down = true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button)
	{
		touchesDown--;
		
		// A release counts as a click only if no zoom, pinch or long press happened, so lifting
		// fingers after a pinch selects nothing.
		if(button == Buttons.LEFT && !zooming && !pinchHeld && !longPressing)
			map.onClickUp(x, y);
		
		if(button == Buttons.RIGHT)
			button2Down = false;
		
		if(zooming)
			map.beginZoomFade(zoomFade);
		
		if(longPressing)
		{
			map.onLongPressOver();
			longPressing = false;
		}
		
		zooming = false;
		
		// A pinch ends only when every finger of it has been lifted.
		if(touchesDown <= 0)
			pinchHeld = false;
	}	
	
	@Override
	public boolean longPress(Actor actor, float x, float y)
	{
		longPressing = true;
		map.onLongPress(x,y);
		return true;
	}
	

	@Override
	public void zoom(InputEvent event, float initialDistance, float distance)
	{
		super.zoom(event, initialDistance, distance);
		
		// The distance is measured from the pinch start, so each call passes the whole offset and
		// not a per-frame step; spreading from 100 to 600 gives -0.0002 * 500 = -0.1.
		float diff = -0.0002f * (distance - initialDistance);
		map.zoom(diff);
		zoomFade = diff;
		zooming = true;
		pinchHeld = true;
	}
	

	@Override
	public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
	{
		// Pan is ignored during a pinch so the map does not also scroll; the delta is negated and
		// scaled by 1.25.
		if(!zooming)
		{
			final float scrollSpeed = 1.25f; //1.0 = drag map along as if we are "grabbing"
			map.scroll(-deltaX * scrollSpeed, -deltaY * scrollSpeed);
		}
	}
	
	@Override
	public void fling(InputEvent event, float velocityX, float velocityY, int button)
	{
		// Flings are passed on only while the right button is not held.
		if(!button2Down)
			super.fling(event, velocityX, velocityY, button);
	}
	
}
