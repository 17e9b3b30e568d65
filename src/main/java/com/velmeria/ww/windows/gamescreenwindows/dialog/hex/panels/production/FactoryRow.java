/*
 * One row of the production window for a single unit super type: a FactoryButton followed by five
 * FactorySlot cells showing that factory's build queue. setCity binds the row to the city's
 * factory of this type and redraws the queue. updateQueue fills slots with queued items, shows
 * empty slots up to the factory size and hides the rest. Clicking a filled slot on the local turn
 * opens a confirmation box with this row as listener, and a YES answer sells the unit in that
 * slot, redraws the queue and notifies the panel.
 */
package com.velmeria.ww.windows.gamescreenwindows.dialog.hex.panels.production;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Factory;
import com.velmeria.ww.sound.GameSound;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogListener;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;

import java.util.Iterator;

public class FactoryRow extends Table implements DialogListener {
	static final String CONSTANTS = "ProductionWindow";
	/**
	 * updateQueue indexes mItems directly, so neither the queue length nor the factory size may
	 * exceed this count.
	 */
	static final int ITEM_COUNT = 5;
	
	/**
	 * Null until setCity runs, and null again whenever the bound city has no factory of this type.
	 */
	Factory mFactory;
	float mUnitSize;
	FactoryButton mFactoryButton;
	final FactorySlot[] mItems = new FactorySlot[ITEM_COUNT];
	final Skin mSkin;
	final GamePlay mPlay;
	final Game mGame;
	final UnitSuperType mType;
	final FactoryPanel mPanel;
	
	// конструктор класса, подготавливает объекты интерфейса, но не действительные данные
	FactoryRow(GamePlay play, FactoryPanel panel, ButtonGroup factoryButtonGroup, UnitSuperType type, Skin skin) {
		float resScale = ScreenScaling.resScale;
		Constants c = WindowConstants.getSection(CONSTANTS);
		
		mSkin = skin;
		mPlay = play;
		mGame = play.game;
		mType = type;
		mPanel = panel;
		mFactoryButton = createFactoryButton(skin, type);
		// The group is created once in FactoryPanel and shared by the buttons of all rows.
		factoryButtonGroup.add(mFactoryButton);
		
		for (int i = 0; i < ITEM_COUNT; ++i)
			mItems[i] = createFactorySlot(skin, i);
				
		add(mFactoryButton).width(c.getScaled("factoryButtonWidth")).height(c.getScaled("factoryButtonHeight"));
		
		for (int i = 0; i < ITEM_COUNT; ++i)
			add(mItems[i]).width(WindowConstants.getSection(CONSTANTS).getScaled("factorySlotWidth")).height(WindowConstants.getSection(CONSTANTS).getScaled("factorySlotHeight"));
	}
	
	// создание кнопки
	private final FactoryButton createFactoryButton(Skin skin, UnitSuperType type) {
		FactoryButton b = new FactoryButton(skin, type);
		
		b.addListener(new ChangeListener() {
				// как только кнопка будет нажата, то сразу же вызываем функцию класса
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					SoundManager.playSelected();
					onFactoryClicked();
				}
            });
		return b;
	}
	
	// создание ячейки для юнита, для которого будет происходить процесс производства
	private final FactorySlot createFactorySlot(Skin skin, int slotIndex) {
		FactorySlot slot = new FactorySlot(skin);
		slot.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// slotIndex is captured per listener, so each slot always reports its own fixed
				// position from 0 to 4.
				onSlotClicked(slotIndex);
			}
		});
		return slot;
	}

	// функция, использующая сам объект фабрики для отрисовки инфраструктуры строек и производства
	final void setCity(City city) {
		mFactory = city.getFactory(mType);
		mFactoryButton.setCity(city);
		updateQueue();
	}
	
	// обновление очереди производства
	final void updateQueue() {
		// Example: a factory of size 3 with one queued item gives slot 0 filled, slots 1 and 2
		// visible but empty, and slots 3 and 4 hidden.
		int cursor = 0; 
		
		// заполнение ячеек очередью, только если город фабрики контролирует локальная сторона
		if (mFactory != null && mGame.localSide() == mFactory.city().hex().control())
			for (Iterator<Factory.FactoryItem> it = mFactory.getItems(); it.hasNext();) {
				mItems[cursor].update(it.next());
				mItems[cursor].setVisible(true);
				++cursor;
			}

		// Установка размера и отображения ячеек
		int factorySize = mFactory != null ? mFactory.getSize() : 0;
		// When the queue was skipped because another side controls the city, cursor is still 0
		// here, so every slot up to the size is shown empty.
		while (cursor < factorySize) {
			mItems[cursor].update(null);
			mItems[cursor].setVisible(true);
			++cursor;						
		}

		// все оставшиеся ячейки скрываем
		while (cursor < ITEM_COUNT) {
			mItems[cursor++].setVisible(false);
		}
	}
	
	public final void select() {
		if (!mFactoryButton.isChecked())
			mFactoryButton.setChecked(true);
	}
	
	final void onFactoryClicked() {
		// ChangeListener also fires when the group unchecks this button; only the checked state is
		// forwarded, so the store panel follows the newly selected factory.
		if (mFactoryButton.isChecked())
			mPanel.onFactoryClicked(mType);
	}
	
	final void onSlotClicked(int index) {
		// Clicks on empty slots are ignored.
		if (mItems[index].getItem() != null) {
			if (mGame.localTurn()) {
				// Refund eligibility only chooses the message text; the sale happens in
				// onDialogDone, which gets the slot index back as the Integer return object passed
				// to MessageBox.confirm.
				boolean refund = mFactory.eligibleForRefund(index);
				String msg = Strings.get("production_window_confirm_cancel_build_title");
				MessageBox.confirm(msg, refund ? Strings.get("production_window_confirm_cancel_build_message_refund") :
					Strings.get("production_window_confirm_cancel_build_message_no_refund"), mSkin, getStage(), this, null, new Integer(index));
			} else {
				// Outside the local player's turn, a click only plays the illegal-move sound.
				SoundManager.play(GameSound.ILLEGAL_MOVE.sound);
			}
		}
	}

	@Override
	public void onDialogDone(DialogId dialogId, DialogResult result, Object returnObject) {
		// Any result other than YES leaves the queue unchanged.
		if (AbstractDialog.StandardDialogResult.YES == result) {
			mPlay.sellUnit(mFactory, (Integer)returnObject);
			// The queue is redrawn before the panel is notified, so the slots already reflect the
			// sale when the store panels refresh.
			updateQueue();
			mPanel.onUnitSold(mFactory);
		}
	}
}
