/*
 * Scales nine-patch geometry by the global factor ScreenScaling.resScale so that art fits the
 * current screen resolution. create builds a new scaled patch from an atlas region. The two scale
 * overloads work on what they are given: one on the patch held by a drawable, one on the split and
 * pad values of every atlas region. Calling either overload twice on the same input applies the
 * factor twice.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.velmeria.ww.ScreenScaling;

public class ScaledNinePatch {
	
	public static NinePatch create(final TextureAtlas iAtlas, final String iRegion) {
		final float scale = ScreenScaling.resScale;
		final NinePatch ninePatch = iAtlas.createPatch(iRegion);
		// Pads are stored as ints, so the scaled value is truncated toward zero; for example, a
		// top pad of 5 at scale 1.5 gives 7.5 and then 7.
		final float padTop = ninePatch.getPadTop()*scale;
		final float padBottom = ninePatch.getPadBottom()*scale;
		ninePatch.setPadTop((int)padTop);
		ninePatch.setPadBottom((int)padBottom);
		ninePatch.setLeftWidth(ninePatch.getLeftWidth()*scale);
		ninePatch.setRightWidth(ninePatch.getRightWidth()*scale);
		ninePatch.setMiddleWidth(ninePatch.getMiddleWidth()*scale);
		ninePatch.setTopHeight(ninePatch.getTopHeight()*scale);
		ninePatch.setMiddleHeight(ninePatch.getMiddleHeight()*scale);
		ninePatch.setBottomHeight(ninePatch.getBottomHeight()*scale);
		return ninePatch;
	}
	
	/**
	 * Changes the patch the drawable already holds instead of building a new one, so anything
	 * drawing with that drawable picks up the new sizes.
	 */
	public static void scale(final NinePatchDrawable iNinePatchDrawable) {
		final float scale = ScreenScaling.resScale;
		final NinePatch ninePatch = iNinePatchDrawable.getPatch();
		final float padTop = ninePatch.getPadTop()*scale;
		final float padBottom = ninePatch.getPadBottom()*scale;
		ninePatch.setPadTop((int)padTop);
		ninePatch.setPadBottom((int)padBottom);
		ninePatch.setLeftWidth(ninePatch.getLeftWidth()*scale);
		ninePatch.setRightWidth(ninePatch.getRightWidth()*scale);
		ninePatch.setMiddleWidth(ninePatch.getMiddleWidth()*scale);
		ninePatch.setTopHeight(ninePatch.getTopHeight()*scale);
		ninePatch.setMiddleHeight(ninePatch.getMiddleHeight()*scale);
		ninePatch.setBottomHeight(ninePatch.getBottomHeight()*scale);
	}
	
	public static final void scale(final TextureAtlas iAtlas) {
		final float scale = ScreenScaling.resScale;

		// scale the splits and pads of every region
		final Array<TextureAtlas.AtlasRegion> array = iAtlas.getRegions();
		for (final TextureAtlas.AtlasRegion region : array) {
			final int[] splits = region.findValue("split"), pads = region.findValue("pad");
			if (splits != null) {
				for (int index = 0; index < splits.length; ++index) {
					// The compound assignment casts back to int and truncates; for example, a
					// split of 7 at scale 1.5 becomes 10.
					splits[index] *= scale;
				}
			}
			if (pads != null) {
				for (int index = 0; index < pads.length; ++index) {
					pads[index] *= scale;
				}
			}
		}
	}
}
