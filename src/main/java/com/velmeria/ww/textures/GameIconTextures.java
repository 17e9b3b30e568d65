/*
 * Loads the in-game icon atlas through the shared asset manager `am` and fills static
 * `TextureRegion` fields from it for targets, health bars, combat markers and stack counts.
 * `create` only queues the atlas. `assign` must run after the manager has finished loading it,
 * because `am.get` fails for an asset that is not loaded. `destroy` unloads it. The static fields
 * stay null until `assign` succeeds. Each step logs and rethrows failures wrapped in a new
 * `Exception`.
 */
package com.velmeria.ww.textures;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.Constants;
import com.velmeria.ww.log.Log;

public class GameIconTextures extends TextureCollection {

	/**
	 * Two entries: index 0 is `target_initiate` and index 1 is `target_attack`.
	 */
	public static TextureRegion[] targets;

	public static TextureRegion healthBarBorder;
	public static TextureRegion healthBarColor;
	/**
	 * Built in `assign` from `healthBarBorder`, so it depends on that region being found first.
	 */
	public static NinePatch healthBarBorder9;

	public static TextureRegion border;
	public static TextureRegion supplyIndicator;

	public static TextureRegion installationFlagNoOwner;

	/**
	 * Both arrays hold six regions; index i uses the name ending in `_i`, from 0 to 5.
	 */
	public static TextureRegion[] combatIndicatorsIncluded;
	public static TextureRegion[] combatIndicatorsIncludedPartial;

	public static TextureRegion combatIndicatorEligible;
	public static TextureRegion combatIndicatorIntercept;

	public static TextureRegion combatStar;

	/**
	 * Land holds 2, air 13 and sea 5 regions; index i is the region numbered i + 1.
	 */
	public static TextureRegion[] stackIndicatorLand;
	public static TextureRegion[] stackIndicatorAir;
	public static TextureRegion[] stackIndicatorSea;

	private static final String ATLAS = Constants.getGameResourcesPath() + "icons/icons.atlas";

	public static void create() throws Exception {
		try {
			// `load` only queues the atlas; it becomes available once the asset manager finishes
			// loading.
			am.load(ATLAS, TextureAtlas.class);
		} catch (Exception e) {
			Log.e("GameIconTextures", e);
			throw new Exception("exception creating gameicontextures:", e);
		}
	}

	public static void assign() throws Exception {

		TextureAtlas atlas;
		try {
			// Throws if the atlas has not finished loading, which is why `create` and loading must
			// come first.
			atlas = am.get(ATLAS);
		} catch (Exception e) {
			Log.e("GameItemTextures", e);
			throw new Exception("GameIconTextures assign, getting atlas", e);
		}

		try {
			String[] targetResId = { "target_initiate", "target_attack" };
			targets = new TextureRegion[targetResId.length];
			for (int i = 0; i < targets.length; i++) {
				targets[i] = findTexture(atlas, targetResId[i]);
			}

			healthBarBorder = findTexture(atlas, "health_border");
			healthBarColor = findTexture(atlas, "health_color");
			// One-pixel fixed edges on the left, right, top and bottom; only the middle stretches
			// when drawn larger.
			healthBarBorder9 = new NinePatch(healthBarBorder, 1, 1, 1, 1);

			installationFlagNoOwner = findTexture(atlas, "installation_flag_no_owner");

			String[] attackIndicatorResId = {
					"combatindicator_included_0",
					"combatindicator_included_1",
					"combatindicator_included_2",
					"combatindicator_included_3",
					"combatindicator_included_4",
					"combatindicator_included_5" };
			String[] eligibleIndicatorResId = {
					"combatindicator_included_partial_0",
					"combatindicator_included_partial_1",
					"combatindicator_included_partial_2",
					"combatindicator_included_partial_3",
					"combatindicator_included_partial_4",
					"combatindicator_included_partial_5" };

			combatIndicatorsIncluded = new TextureRegion[6];
			combatIndicatorsIncludedPartial = new TextureRegion[6];

			// The bound 6 must match the length of both name arrays and both region arrays.
			for (int i=0; i<6; i++) {
				combatIndicatorsIncluded[i] = findTexture(atlas, attackIndicatorResId[i]);
				combatIndicatorsIncludedPartial[i] = findTexture(atlas, eligibleIndicatorResId[i]);
			}

			combatIndicatorEligible = findTexture(atlas, "combatindicator_eligible");
			combatIndicatorIntercept = findTexture(atlas, "combatindicator_intercept");

			combatStar = findTexture(atlas, "combat_star");

			border = findTexture(atlas, "border");

			supplyIndicator = findTexture(atlas, "supply_indicator");

			stackIndicatorLand = new TextureRegion[2];
			for (int i=0; i<stackIndicatorLand.length; i++) {
				// For i = 0 and 1 this gives `land_01` and `land_02`.
				stackIndicatorLand[i] = findTexture(atlas, "stack_indicators/land_0" + (i + 1));
			}
			stackIndicatorAir = new TextureRegion[13];
			for (int i=0; i<stackIndicatorAir.length; i++) {
				// Numbers below 10 get a leading zero: i = 8 gives `air_09`, i = 9 gives `air_10`,
				// and i = 12 gives `air_13`.
				stackIndicatorAir[i] = findTexture(atlas, "stack_indicators/air_" + (i + 1 < 10 ? "0" : "") + (i + 1));
			}
			stackIndicatorSea = new TextureRegion[5];
			for (int i=0; i<stackIndicatorSea.length; i++) {
				// A single "0" prefix gives `sea_01` to `sea_05`; it pads correctly only while the
				// count stays at 9 or below.
				stackIndicatorSea[i] = findTexture(atlas, "stack_indicators/sea_0" + (i + 1));
			}

		} catch (Exception e) {
			Log.e("GameItemTextures", e);
			throw new Exception("exception in GameIconTextures assigning textures", e);
		}

	}

	public static void destroy() {
		// The `isLoaded` check lets `destroy` run even when `create` never ran or the atlas was
		// already unloaded.
		if (am.isLoaded(ATLAS)) {
			am.unload(ATLAS);
		}
	}

}
