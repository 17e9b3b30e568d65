/*
 * Holds the meshes and shaders shared by the renderer as static, process-wide state, with a static
 * getter for each. create sets the blending state, builds the meshes and then the shaders under a
 * lock, and marks the class initialized. destroy disposes the shaders and then the meshes under
 * the same lock, and clears the flag even if disposal fails. The getters return null until create
 * has run, and the text methods draw nothing and measure every string as 0.
 */
package com.velmeria.ww.gl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.GSException;
import com.velmeria.ww.gl.meshes.HexMesh;
import com.velmeria.ww.gl.meshes.QuadMesh;
import com.velmeria.ww.gl.meshes.TexturedQuadMesh;
import com.velmeria.ww.gl.shaders.BlendColorQuadShader;
import com.velmeria.ww.gl.shaders.BorderShader;
import com.velmeria.ww.gl.shaders.HealthBarShader;
import com.velmeria.ww.gl.shaders.HexCenterShader;
import com.velmeria.ww.gl.shaders.HexPointShaderFirstPass;
import com.velmeria.ww.gl.shaders.HexShaderFirstPass;
import com.velmeria.ww.gl.shaders.HexShaderRR;
import com.velmeria.ww.gl.shaders.HexShaderUpdate;
import com.velmeria.ww.gl.shaders.QuadShader;
import com.velmeria.ww.gl.shaders.TexturedQuadShader;
import com.velmeria.ww.log.Log;
import com.velmeria.ww.points.Float2;

import java.awt.Font;

public class GL
	{
	/**
	 * Serializes create, destroy and the second renderText so they never run at the same time.
	 */
	protected static Object mLock = new Object();
	
	protected static HexMesh mHexMesh;
	protected static QuadMesh mQuadMesh;
	protected static TexturedQuadMesh mTexturedQuadMesh;
	
	protected static QuadShader mColorQuadShader;
	protected static TexturedQuadShader mTexQuadShader;
	protected static BlendColorQuadShader mBlendedQuadShader;
	protected static BorderShader mBorderShader;
	
	protected static HexShaderFirstPass mHexShaderFirstPass;
	protected static HexShaderRR mHexShaderRR;
	protected static HexShaderUpdate mHexShaderUpdate;
	protected static HexCenterShader mHexCenterShader;
	protected static HexPointShaderFirstPass mHexPointShader;
	protected static HealthBarShader mHealthShader;
	
	/**
	 * This is set only after every create step succeeds, and both dispose helpers skip their work
	 * while it is false.
	 */
	protected static boolean mInitialized = false;
	
	public final static boolean isInitialized() { return mInitialized; }
	
	/**
	 * destroy does not clear these fields, so after it runs the getters return the disposed
	 * objects.
	 */
	public static final HexMesh hexMesh() { return mHexMesh; }
	public static final QuadMesh quadMesh() { return mQuadMesh; }
	public static final TexturedQuadMesh texturedQuadMesh() { return mTexturedQuadMesh; }
	
	public static final QuadShader colorQuadShader() { return mColorQuadShader; }
	public static final TexturedQuadShader texQuadShader() { return mTexQuadShader; }
	public static final BlendColorQuadShader blendColorQuadShader() { return mBlendedQuadShader; }
	public static final BorderShader borderShader() { return mBorderShader; }
	
	public static final HexShaderFirstPass hexFirstPassShader() { return mHexShaderFirstPass; }
	public static final HexShaderRR hexShaderRR() { return mHexShaderRR; }
	public static final HexShaderUpdate hexUpdateShader() { return mHexShaderUpdate; }
	public static final HexCenterShader hexCenterShader() { return mHexCenterShader; }
	public static final HexPointShaderFirstPass hexPointShader() { return mHexPointShader; }
	public static final HealthBarShader healthShader() { return mHealthShader; }
	
	// text rendering is not implemented
	public static final void renderText(Matrix4 projMat, Font f, String text, Float2 pos, float heightRem, Color textMinColor, float alpha)
		{
		}
	
	// text rendering is not implemented
	public static final void renderText(Matrix4 projMat, Font f, String text, float x, float y, float heightRem, Color textMinColor, float alpha)
		{
		synchronized (mLock)
			{
			}
		}
	
	public static final float getTextWidth(String text, Font f, float heightRem)
		{
		return 0;
		}
	
	public static final float getTextHeight(Font f, float heightRem)
		{
		return 0;
		}
	
	/**
	 * Private, so the class is used only through its static members.
	 */
	private GL() { }
	
	
	/**
	 * If a mesh or shader constructor throws, mInitialized stays false and the exception
	 * propagates, so a later destroy disposes nothing.
	 */
	public static void create() throws GSException
		{
		synchronized (mLock)
			{
			initGl();
			
			createMeshes();
			createShaders();
			
			mInitialized = true;
			}
		}
	
	public static void destroy()
		{
		synchronized (mLock)
			{
			// The flag is cleared in finally only after both dispose helpers have run, because
			// each one checks mInitialized and would skip its work if the flag were already false.
			try {
				destroyShaders();
				destroyMeshes();
				destroyGl();
				}
			catch (Exception e) { Log.e(e); }
			finally { mInitialized = false; }
			}
		}
		
	private static void initGl()
		{
		// Depth testing is off globally, so draw order alone decides what ends up on top.
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Standard alpha blending computes out = src * a + dst * (1 - a), so with a = 0.25 the
		// result keeps 75% of what was already drawn.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);		
		}
	
	private static void destroyGl()
		{
		}
	
	private static void createMeshes()
		{
		mHexMesh = new HexMesh();
		mQuadMesh = new QuadMesh();
		mTexturedQuadMesh = new TexturedQuadMesh(false);
		}
	
	/**
	 * Builds ten shaders, and destroyShaders destroys each of them, so the two methods must be
	 * kept in step when a shader is added.
	 */
	private static void createShaders()
		{
		// create all shaders here
		mHexShaderFirstPass = new HexShaderFirstPass();
		mHexShaderRR = new HexShaderRR();
		mHexShaderUpdate = new HexShaderUpdate();
		
		mHexPointShader = new HexPointShaderFirstPass();
		mHexCenterShader = new HexCenterShader();
		
		// The two quad shaders take the same blend factors that initGl sets.
		mTexQuadShader = new TexturedQuadShader(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mColorQuadShader = new QuadShader(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		mBlendedQuadShader = new BlendColorQuadShader();
		mBorderShader = new BorderShader();
		
		mHealthShader = new HealthBarShader();
		}
	
	private static void destroyMeshes()
		{
		// only dispose once initialization has completed
		if (mInitialized)
			{
			mHexMesh.dispose();
			mQuadMesh.dispose();
			mTexturedQuadMesh.dispose();
			}
		}
	
	private static void destroyShaders()
		{
		// An exception from any destroy call skips the calls after it and is only logged, not
		// rethrown.
		try {
	    	// only dispose once initialization has completed
	    	if (!mInitialized) return;
	        
	    	// dispose of all the shader resources...
	    	mColorQuadShader.destroy();
	    	mTexQuadShader.destroy();
	    	mHexShaderFirstPass.destroy();
	    	mHexShaderRR.destroy();
	    	mHexShaderUpdate.destroy();
	    	mBlendedQuadShader.destroy();
	    	mBorderShader.destroy();
	    	
	    	mHexPointShader.destroy();
	    	mHexCenterShader.destroy();
	    	mHealthShader.destroy();
	    	}
	    catch (Exception e)
	    	{
	    	Log.e(e);
	    	}
    }
	}
