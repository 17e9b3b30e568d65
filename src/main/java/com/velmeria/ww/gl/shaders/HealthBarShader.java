/*
 * Textured-quad shader for a health bar. render records the health value, and setShaderConstants
 * uploads it together with the good colour and a bad colour chosen by health from
 * HealthBarProperties.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.points.Float2;
import com.velmeria.ww.textures.GameIconTextures;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;

public class HealthBarShader extends TexturedQuadShader {
	
	
	
	private HealthBarProperties mProps;
	
	private float mHealth;
	 
	private int mUniColorGood;
	private int mUniColorBad;
	private int mUniHealth;
	
	public HealthBarShader() {
		super(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override protected String getVertexShaderId() { return "health_v"; }
	@Override protected String getPixelShaderId() { return  "health_p"; }
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
		
		mUniColorGood = mProgram.getUniformLocation("u_colorGood"); 
		mUniColorBad  = mProgram.getUniformLocation("u_colorBad"); 
		mUniHealth    = mProgram.getUniformLocation("u_health"); 
	}
	
	@Override protected void setShaderConstants() {
		super.setShaderConstants();
		
		int badColor = 0;
		
		// Scans from index 0 to the first lower border not above mHealth. With borders 0.5, 0.25,
		// 0 and health 0.3, it stops at index 1. At least one border must be at or below the
		// health value, or the index runs past the array.
		while(HealthBarProperties.badColorLowerBorder[badColor] > mHealth)
        	badColor++;
		
		mProgram.setUniformf(mUniColorGood, HealthBarProperties.goodColor); 
		mProgram.setUniformf(mUniColorBad, HealthBarProperties.badColor[badColor]); 
		mProgram.setUniformf(mUniHealth, mHealth); 
	}
	
	
	public final void bindTexture(HealthBarProperties props) {
		// Binds the health bar border icon to texture unit 0.
		bindTexture(GL20.GL_TEXTURE0, 0, GameIconTextures.healthBarBorder, mUniTex[0], mUniTexRegion);
	}
	
	public final void render(Matrix4 projectionMatrix, Float2 pos, Float2 scale, float health) {
		mHealth = health;
		super.render(projectionMatrix, pos, scale, null, 1, 1);
	}
}
