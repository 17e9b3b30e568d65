/*
 * Draws a coloured outline of the shared unit quad as a line strip, with a given width and
 * standard alpha blending. render stores the colour so that setShaderConstants can upload it as
 * u_color.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.gl.GL;
import com.velmeria.ww.points.Float2;

public class BorderShader extends AbstractShader {

	protected Color mColor;
	
	private static final String UNI_COLOR = "u_color";
	protected int mUniColor;

	public BorderShader() { super(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA); }
	
	@Override protected String getVertexShaderId() { return "border_v"; }
	@Override protected String getPixelShaderId() { return "border_p"; }
	
	@Override protected void setShaderVariableHandles() {
		super.setShaderVariableHandles();
	    
		mUniColor = mProgram.getUniformLocation(UNI_COLOR);
	}

	@Override protected void setShaderConstants() {
		mProgram.setUniformf(mUniColor, mColor); 
	}
	
	public void render(Matrix4 projectionMatrix, Float2 pos, Float2 scale, Color color, float lineThickness) {

		mColor = color;
		
		Matrix4 modelMatrix = new Matrix4();
		modelMatrix.translate(pos.x, pos.y, 0);
		// Scaling the unit quad makes the outline run from pos to pos + scale. For pos (10, 20)
		// and scale (100, 50), the far corner is (110, 70).
		modelMatrix.scale(scale.x, scale.y, 1);
		Matrix4 mvpMatrix = new Matrix4(projectionMatrix);
		mvpMatrix.mul(modelMatrix);
		mProgram.setUniformMatrix(mUniProjTrans, mvpMatrix);
		setShaderConstants();
		
		setShaderConstants();
		
		// Line width is GL state, so it persists for later line draws until it is changed.
		Gdx.gl20.glLineWidth(lineThickness);
		
		GL.quadMesh().render(mProgram, GL20.GL_LINE_STRIP);
	}
}
