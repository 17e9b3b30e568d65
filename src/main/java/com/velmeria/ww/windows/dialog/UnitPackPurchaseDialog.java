/*
 * Shows a nation's unit pack in a UnitTable, with a cancel button that answers NO and a buy button
 * that answers YES. setNation updates the table and buy button together and can be called again
 * while the dialog is open. Choosing YES leaves the dialog open, and hiding it destroys the unit
 * textures.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.screens.NationPurchaseScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.NationOkBuyButton;
import com.velmeria.ww.windows.widgets.UnitTable;

public class UnitPackPurchaseDialog extends AbstractDialog
{

   // ---------- Constants ---------- //
    
   private static final String STYLE = "unitPack";
   
   // ---------- Widgets ---------- //
   
   private final UnitTable mUnits;
   private final NationOkBuyButton mBtnBuy;
   
   // ---------- Constructor ---------- //

   /**
    * Construct the pack dialog.
    */
   public UnitPackPurchaseDialog(Skin skin, Nation nation, DialogListener listener, DialogId id, NationPurchaseScreen screen)
   {
      super("", skin, STYLE, listener, id, nation, false);
      
      mUnits = new UnitTable(skin, nation, screen);
      final Table t = getContentTable();
      // The table's height is fixed at 1.2 times its preferred height at construction, so later
      // nation changes keep that height.
      t.add(mUnits).height(mUnits.getPrefHeight() * 1.2f);
      
      addButton(Strings.get("cancel"), StandardDialogResult.NO, skin);
      mBtnBuy = new NationOkBuyButton(skin);
      addButton(mBtnBuy, StandardDialogResult.YES);
      
      // Shared with later calls, so the constructor and any later switch set both widgets the same
      // way.
      setNation(nation);
   }

   /** Dispose assets before closing */
   @Override
   public void hide()
   {
      // Runs on every path that hides the dialog, before the superclass hide.
      UnitTextures.destroy();
      super.hide();
   }
   
   /** Set the nation to be purchased */
   public final void setNation(Nation nation)
   {
      mUnits.setNation(nation);
      mBtnBuy.setNation(nation);
   }

   /**
    * Keep the dialog open when YES is chosen.
    */
   @Override
   protected void result(Object object)
   {
      if (object == StandardDialogResult.YES)
      {
         // cancel() makes the libGDX Dialog skip the hide it performs after result(), while
         // super.result still receives YES.
         cancel();
      }
      super.result(object);
   }
}
