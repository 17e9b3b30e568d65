/*
 * Base for the game's UI screens on libGDX. The constructor builds a Stage with a full-screen
 * background table that holds an optional header from createHeader, a body table, and an optional
 * footer from createFooter. Messages given to postMessage are kept one per type and handled in
 * render, in MessageType order. One dialog or window is tracked as current; a Back press closes it
 * or, when none is visible, reports the screen done to its listener. Tooltip windows are kept in a
 * list, and while any are shown a capture listener stops touches outside them and outside dialogs.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.velmeria.ww.Constants;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.messenger.Message;
import com.velmeria.ww.messenger.MessageType;
import com.velmeria.ww.points.Int2;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.sprites.Sprites;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.tooltips.TooltipManager;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.users.rankings.UserScore;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.TrophyDialog;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;
import com.velmeria.ww.windows.menu.Menu;
import com.velmeria.ww.windows.menu.MenuEntry;
import com.velmeria.ww.windows.tooltips.TooltipWindow;
import com.velmeria.ww.windows.tooltips.TooltipWindowListener;
import com.velmeria.ww.windows.widgets.Footer;
import com.velmeria.ww.windows.widgets.MultilineLabelTable;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.xml.XML;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractScreen implements Screen, DialogListener, BackListener, Footer.FooterListener, TooltipWindowListener {

	protected static final String		DEFAULT_BACKGROUND		= "background_screens";
	
	private final boolean				mIsBackbuttonListener;
	protected final GameApp				mApp;
	protected AssetManager				mAssetManager;
	protected final ScreenId			mId;

	protected final ScreenListener		mScreenListener;
	
	protected SpriteBatch				mSpriteBuffer;
	protected Batch						mStageBatch;
	protected Stage						mStage;
	
	protected final Int2				mSize					= new Int2();
	
	/**
	 * Static, so the first screen's ensureSkin call loads one skin that every later screen shares;
	 * skin() exposes it without an instance.
	 */
	protected static Skin 				mSkin;
	protected static Sprites			mSprites;
	/**
	 * Created only by the first screen constructed while a local user exists; helpAvailable and
	 * showTooltip call it directly and need it to be non-null.
	 */
	protected static TooltipManager		help;

	/**
	 * Tooltip windows currently shown: showTooltip adds them, and onTooltipWindowClosed removes
	 * each one when it closes. A non-empty list turns on touch filtering in
	 * AbstractWindowGestureListener.
	 */
	protected final LinkedList<TooltipWindow> mTooltipWindows	= new LinkedList<TooltipWindow>();
	
	/**
	 * The single dialog or window that Back and closeDialog act on; opening another replaces this
	 * reference without closing the previous one.
	 */
	protected Window					mCurrentDialog 			= null;
	/**
	 * A null id makes onBack close the dialog directly instead of routing it through onDialogDone.
	 */
	protected DialogId					mCurrentDialogId 		= null;
	
	/**
	 * Read once when the screen is built, so a change to the tips preference affects only screens
	 * built afterwards; false when no local user exists.
	 */
	protected final boolean 			mAutoHelp				= ((LocalUser.get() != null) ? (LocalUser.get().getPref(User.Pref.TIPS)) : (false));
	
	protected ScreenHeader				mHeader;
	protected final Table				mBody;
	protected Footer					mFooter;
	
	protected Menu						mMenu;
	
	/**
	 * Keyed by type, so a second message of the same type posted before the next render replaces
	 * the first; Hashtable's methods are synchronized.
	 */
	protected final Hashtable<MessageType, Message>		mMessages				= new Hashtable<MessageType, Message>();
	
	public static final Skin skin() { return mSkin; }
	
	
	
	protected AbstractScreen(ScreenId id, boolean isBackButtonListener, ScreenListener screenListener, String background) {
		float h = 0;
		mApp = GameApp.get();
		mAssetManager = mApp.getAssetManager();
		mId = id;
		
		// With no local user the manager stays null, and a later screen's constructor creates it.
		if (help == null) {
			if (LocalUser.get() != null)
				help = new TooltipManager();
		}
		
		// The skin must exist before the tables below are built with it.
		ensureSkin();
		
		mIsBackbuttonListener 	= isBackButtonListener;
		mScreenListener 		= screenListener;
		
		// Two batches: mSpriteBuffer is handed out by getSpriteBatch, and mStageBatch draws the
		// stage; dispose releases both.
		mSpriteBuffer 			= new SpriteBatch();
		
		// Captured once; resize does not update it, so footer width and tooltip centering use the
		// size the screen had when it was built.
		mSize.x = Gdx.graphics.getWidth();
		mSize.y = Gdx.graphics.getHeight();
		mStageBatch 			= new SpriteBatch();
		
		Viewport viewport = new ScreenViewport();
		mStage 					= new Stage(viewport, mStageBatch);
		Camera camera 			= mStage.getCamera();
		camera.update();
		
		Table screenTable = new Table(mSkin);
		// The background is a drawable name looked up in the skin, for example DEFAULT_BACKGROUND.
		screenTable.setBackground(background);
		screenTable.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		screenTable.setPosition(0, 0);
		mStage.addActor(screenTable);
		
		// createHeader, createFooter and getInputListener run inside this constructor, before a
		// subclass's own field initializers, so their overrides see those fields still unset.
		mHeader = createHeader();
		
		if (mHeader != null)
			h = mHeader.getHeight();
		
		if (mHeader != null) {
			screenTable.add(mHeader).height(h).top().expandX().fillX();
			screenTable.row();
		}
		
		mBody = new Table(mSkin);
		// The body expands to fill all the space left between header and footer.
		screenTable.add(mBody).fill().expand();
		
		mFooter = createFooter();
		if (mFooter != null) {
			float fh = mFooter.getPrefHeight();
			screenTable.row();
			// The footer spans the captured screen width at its preferred height.
			screenTable.add(mFooter).width(mSize.x).height(fh);
		}
		
		mStage.addListener(getInputListener());
		// A capture listener receives touches before the target actor does, which lets it stop
		// them while tooltips are open.
		mStage.addCaptureListener(new AbstractWindowGestureListener());
	}
	
	public final GameApp getApp() {
		return mApp;
	}
	
	public final ScreenId id() { return mId; }
	public final Camera getCamera() { return mStage.getCamera(); }
	public final Skin getSkin() { return mSkin; }
	public final Stage getStage() { return mStage; }
	public final SpriteBatch getSpriteBatch() { return mSpriteBuffer; }
	public final boolean autoHelp() { return mAutoHelp; }
	public final boolean helpAvailable() { return help.hasAvailable(); }
	public boolean onMouseWheel(float dx, float dy, int amount) { return false;}
	
	protected void ensureSkin() {
		if (mSkin == null)
			mSkin = loadSkin("uiskin");
	}
	
	@Override
	public void show() {
		Log.d("show " + getClass().getName());
		// Routes input to this screen's stage, and catching the back key keeps it from the system.
		Gdx.input.setInputProcessor(mStage);
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {
		Log.d("hide " + getClass().getName());
	}

	@Override
	public void render(float delta) {
		// The clear color set after glClear applies from the following frame's clear. The base
		// render only clears and drains messages; it does not draw the stage.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// Draining in enum order gives a fixed order whatever the posting order. Each message is
		// removed before processMessage runs, so one posted during processing for a type already
		// passed waits for the next frame.
		MessageType types[] = MessageType.values();
		for (MessageType mt : types) {
			if (mMessages.containsKey(mt)) {
				Message msg = mMessages.remove(mt);
				processMessage(msg);
			}
		}
	}

	@Override
	public void dispose() {
		// The static skin and tooltip manager are not released here; other screens go on using
		// them.
		mStage.dispose();
		mStageBatch.dispose();
		mSpriteBuffer.dispose();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void resize(int width, int height) {
		// Only the viewport follows the new size; the background table and mSize keep their
		// construction values.
		mStage.getViewport().update(width, height);
	}

	/**
	 * Reads windows/<name>.xml from internal files and returns its root element; for example
	 * "options" opens windows/options.xml. On any failure it shows a message box, logs the error
	 * and rethrows it wrapped, so callers get a RuntimeException rather than null.
	 */
	protected final Element openLayout(String layoutFileName) {
		try {
			FileHandle fh = Gdx.files.internal("windows/" + layoutFileName + ".xml");
			InputStream is = fh.read();
			Document doc = XML.open(is);
			is.close();
			
			Element eRoot = doc.getDocumentElement();
			return eRoot;
			
		} catch(Exception e) {
			messageBox("Problem loading layout file", layoutFileName);
			Log.e(e);
			throw new RuntimeException(e);
		}
	}
	
	//*** HEADER ***//
	
	protected ScreenHeader createHeader() { return null;}
	
	//*** FOOTER ***//
	
	protected Footer createFooter() { return null; }
	
	@Override
	public void onFooterButton(int id) { }
	
	/**
	 * Close the menu when changing screens (if a menu exists).
	 */
	protected final void showScreen(AbstractScreen screen) {
		if (mMenu != null && mMenu.isOpen())
			mMenu.close();
		
		mApp.showScreen(screen);
	}
	
	public void postMessage(Message msg) {
		if (mMessages != null)
			mMessages.put(msg.type(), msg);
	}
	
	protected void processMessage(Message msg) { };
	
	/**
	 * Passes no listener or DialogId and leaves mCurrentDialogId unchanged, unlike the overloads
	 * that take a DialogId.
	 */
	public final void messageBox(String title, String msg) {
		mCurrentDialog = MessageBox.message(title,msg,mSkin,mStage);
		
	}
	
	public final void messageBox(String title, String msg, DialogId dialogId) {
		messageBox(title, msg, dialogId,null,false);
	}
	
	public final void messageBox(String title, String msg, DialogId dialogId, boolean waitCursor) {
		messageBox(title, msg, dialogId,null,waitCursor);
	}
	
	public final void messageBox(String title, String msg, DialogId dialogId, Object returnObject) {
		messageBox(title,msg,dialogId,returnObject,false);
	}
	
	public final void messageBox(String title, String msg, DialogId dialogId, Object returnObject, boolean waitCursor) {
		messageBox(title,msg,dialogId,returnObject,true,waitCursor);
	}
	
	/**
	 * Every DialogId overload ends here, with defaults of no return object, a close button and no
	 * wait cursor. This screen is passed as the DialogListener.
	 */
	public final void messageBox(String title, String msg, DialogId dialogId, Object returnObject, boolean closeButton, boolean waitCursor) {
		mCurrentDialog = MessageBox.message(title,msg,mSkin,mStage,this,dialogId,returnObject,closeButton,waitCursor);
		mCurrentDialogId = dialogId;
	}
	
	public final void confirm(String title, String msg, DialogId dialogId, Object returnObject) {
		mCurrentDialog = MessageBox.confirm(title,msg,mSkin,mStage,this,dialogId,returnObject);
		mCurrentDialogId = dialogId;
	}
	
	/**
	 * Like the two-argument messageBox, this sets no DialogId.
	 */
	public final void errorMessage(String message, boolean fatal) {
		mCurrentDialog = MessageBox.errorMessage(message, fatal, mSkin, mStage);
	}
	
	protected final Skin loadSkin(String name) {
		// The path is the skins path plus name/name.json; "uiskin" gives <skins
		// path>uiskin/uiskin.json.
		Skin skin = new ScaledSkin(Gdx.files.internal(Constants.getSkinsPath() + name + "/" + name + ".json"));
		return skin;
	}
	
	/**
	 * Create the menu if the screen configration file contains a Menu element.
	 * An address to the menu object is maintained in mMenu. If no menu is created,
	 * mMenu will be null.
	 * 
	 * @param eScreen	configuration file screen element; checked to see if it contains a Menu element.
	 */
	protected void checkForAndCreateMenu(Element eScreen) {
		try {
			Element eMenu = XML.element(eScreen, "Menu");
			if (eMenu != null) {
				mMenu = new Menu(this,mAssetManager,null);
				mMenu.create(this,eMenu);
			}
		}catch(Exception e) {
			// XML failures reach the caller as an unchecked RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Loading of a menu entry requires participation of the hosting screen,
	 * which can specify whether or not the entry should be created. Default is
	 * to create the menu item, so this method only needs to be overriden if
	 * the screen desires to suppress the creation of a menu item. If in doubt,
	 * don't override this.
	 * 
	 * @param entry
	 * @return		true if the menu entry should be created; false if it should not
	 */
	public boolean includeMenuEntry(MenuEntry entry) { return true; }
	
	/**
	 * Inverse of includeMenuEntry, except this allows a screen to handle a menu
	 * event which it did not create. This is provided if a screen has an operation
	 * that is to be performed by multiple screens, and the menu entry only exists
	 * in one of the screens.
	 * 
	 * @param entry	the menu entry
	 */
	public boolean onMenu(MenuEntry entry) { return false; }
	
	protected ScreenInputListener getInputListener() { return new ScreenInputListener(this); }
	
	//*** BACK BUTTON ***//
	
	@Override
	public void onBack() {
		// A visible current dialog takes the Back press first. With an id, it goes through
		// onDialogDone with a null result and return object; without one, it is just closed. Only
		// when no dialog is visible is the screen reported done, with a null value.
		if (mCurrentDialog != null && mCurrentDialog.isVisible()) {
			if (mCurrentDialogId != null)
				onDialogDone(mCurrentDialogId, null, null);
			else
				closeDialog();
		}
		else {
			mScreenListener.onScreenDone(this, null);
		}
	}
	
	//*** DIALOGS ***//
	
	@Override
	public void onDialogDone(DialogId dialogId, DialogResult result,Object returnObject) {
		// The base handling closes the current dialog whatever the id or result.
		closeDialog();
	}
	
	//*** WIDGET HELPERS ***//
	
	protected final Button button() { return button("default"); }
	/**
	 * Looks the style up in the skin by name; Skin.get throws if no style of that name and type
	 * exists.
	 */
	protected final Button button(String style) { return button(mSkin.get(style,Button.ButtonStyle.class)); }
	protected final Button button(Button.ButtonStyle style) {
		Button btn = new Button(style);
		return btn;
	}
	
	protected final TextButton textButton(String text, String style) { return textButton(text,mSkin.get(style,TextButton.TextButtonStyle.class)); }
	protected final TextButton textButton(String text, TextButton.TextButtonStyle style) { return new TextButton(text,style);  }
	
	/**
	 * Multiplies by the global resolution factor; for example, a resScale of 1.5 turns 10 into 15.
	 */
	public static final float scale(float val) { return ScreenScaling.resScale * val; }
	
	protected final String getString(String key) {
		return Strings.get(key);
	}

	protected Table createInstructions(String stringKey, String labelStyle) {
		return new MultilineLabelTable(mSkin, Strings.get(stringKey), labelStyle);
	}
	
	protected void handleException(Exception e, boolean fatal) {
		GameApp.get().handleException(e, fatal);
	}
	/**
	 * Handle a Keycode.KEY_DOWN event.
	 * 
	 * @return	true if the scene event has been consumed (and thus no further processing of this event should occur)
	 */
	public boolean onKeyDown(int keycode) {
		return false;
	}
	
	///*** UTILITIES ***///
	
	public final void playSelectSound() {
		SoundManager.playSelected();
	}
	
	
	///*** TOOLTIPS ***///
	
	protected void showWindow(Window wnd, DialogId id, boolean modal) {
		// Records the window as current so Back and closeDialog reach it, then adds it straight to
		// the stage; showDialog instead goes through Dialog.show(stage).
		mCurrentDialog = wnd;
		mCurrentDialogId = id;
		wnd.setModal(modal);
		wnd.setVisible(true);
		mStage.addActor(wnd);
	}
	
	protected void showDialog(AbstractDialog dlg, boolean modal) {
		// Takes the id from the dialog itself.
		showDialog(dlg, dlg.getId(), modal);
	}
	
	protected void showDialog(Dialog dlg, DialogId id, boolean modal) {
		mCurrentDialog = dlg;
		mCurrentDialogId = id;
		dlg.setModal(modal);
		dlg.setVisible(true);
		dlg.show(mStage);
	}
	
	protected void closeDialog() {
		// Does nothing when no dialog is current. Clearing both fields makes the next Back press
		// fall through to the screen listener.
		if (mCurrentDialog != null) {
			mCurrentDialog.setVisible(false);
			mCurrentDialog.remove();
			mCurrentDialog = null;
			mCurrentDialogId = null;
		}
	}
	
	public void showTooltip(Tooltip tip) {
		showTooltip(tip,null);
	}

	protected void showTooltip(Tooltip tip, GamePlay play) {
		TooltipWindow wnd = new TooltipWindow(mSkin,tip,play,this);
		wnd.getPrefWidth();
		wnd.getPrefHeight();
		// Sizes the window to its preferred size before positioning, because setTooltipPosition
		// reads its width and height.
		wnd.setSize(wnd.getPrefWidth(), wnd.getPrefHeight());
		
		setTooltipPosition(wnd,tip);

		mTooltipWindows.add(wnd);
		mStage.addActor(wnd);
		
		// Marks the tip as seen in the shared manager.
		help.setSeen(tip);
	}
	
	protected void setTooltipPosition(TooltipWindow wnd, Tooltip tip) {
		// Centers on the size captured at construction; for example, an 800x480 screen and a
		// 300x200 window put the window at (250, 140).
		float x = (mSize.x - wnd.getWidth())*0.5f;
		float y = (mSize.y - wnd.getHeight())*0.5f;
		wnd.setPosition(x, y);
	}

	@Override
	public void onTooltipWindowClosed(TooltipWindow wnd) {
		// Once the last window is removed the list is empty, and the gesture listener stops
		// filtering touches.
		mTooltipWindows.remove(wnd);
	}
	
	///*** Trophy Room ***///
	public final void showTrophyRoom(UserScore score) {
		// Shown modal and tracked as current, so Back routes it through onDialogDone with the
		// dialog's own id.
		showDialog(new TrophyDialog(score, mSkin, this),true);
	}
	
	
	/**
	 * This listener is intended to catch input events anywhere on the stage,
	 * and deal with tooltip display. While a tooltip is showing, touches that
	 * land neither on a tooltip window nor on a dialog are stopped.
	 *
	 */
	class AbstractWindowGestureListener extends ActorGestureListener {
		@Override
		public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
			// With one tooltip open, a tap on a body button is stopped, while a tap inside the
			// tooltip or inside an AbstractDialog passes; with no tooltips nothing is stopped.
			boolean consume = false;
			if (mTooltipWindows.size() > 0) {
				consume = !gestureOnTooltipWindow(event);
				if (consume) {
					consume = !gestureOnDialog(event);
				}
			}
			
			if (consume) {
				event.stop();
			}
		}
		
		final boolean gestureOnTooltipWindow(InputEvent event) {
			// Checks the target's ancestry against each open tooltip window and returns at the
			// first match.
			Iterator<TooltipWindow> itr = mTooltipWindows.iterator();
			while(itr.hasNext()) {
				TooltipWindow wnd = itr.next();
				if (event.getTarget().isDescendantOf(wnd)) {
					Log.d("In");
					return true;
				}
			}
			return false;
		}
		
		final boolean gestureOnDialog(InputEvent event) {
			boolean result = false;
			Actor parent = event.getTarget();
			// Walks up the parents from the target to the root. A target inside any AbstractDialog
			// subclass counts, but a plain Dialog or a Window shown through showWindow does not.
			while (parent != null) {
				if (parent instanceof AbstractDialog) {
					result = true;
					break;
				}
				parent = parent.getParent();
			}
			return result;
		}
	}
}
