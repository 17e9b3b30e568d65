/*
 * Builds its whole layout in the constructor: the view goes into a vertical-only scroll pane that
 * fills the body. render advances and draws the stage each frame, after the base class's render.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.view.ContactView;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;

/**
 * Contact screen: a titled header over a ContactView (contact, FAQ, rate-us, thanks and credits).
 * The view's buttons go straight to the platform, so the screen only shows it and finishes on
 * back through onScreenDone(this, null).
 */
public class ContactScreen extends AbstractScreen {
	
	private static final String STRING_KEY_TITLE = "screen_title_contact_us";
	
	public ContactScreen(final ScreenId id, final ScreenListener screenListener) {
		super(id, true, screenListener, "background_screens");
		
		final ContactView contactView = new ContactView(this, mSkin);
		
		// The sections and credits are taller than most screens, so the view scrolls vertically.
		// The pane stretches the view to at least its own size, so the view's background still
		// fills the body when the content is short.
		final ScrollPane scrollPane = new ScrollPane(contactView, mSkin);
		// The first argument turns horizontal scrolling off and the second leaves vertical
		// scrolling on, so content is not panned sideways.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFadeScrollBars(true);
		
		mBody.add(scrollPane).top().expand().fill();
	}
	
	@Override
	protected ScreenHeader createHeader() {
		return new TitledScreenHeader(Strings.get(STRING_KEY_TITLE), mSkin, this);
	}
	
	@Override
	public void render(final float unmodifiedDelta) {
		super.render(unmodifiedDelta);
		
		// act runs before draw, so actions and input handled in this frame show in the frame
		// drawn.
		mStage.act(unmodifiedDelta);
		mStage.draw();
	}
}
