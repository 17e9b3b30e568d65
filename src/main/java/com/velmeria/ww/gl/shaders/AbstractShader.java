/*
 * Base for shaders that load a vertex and pixel GLSL pair from the shaders folder by id, look up
 * uniform locations once, and draw a mesh through a translated and scaled model matrix. Callers
 * bracket drawing with begin, which also sets the blend function, and end. render uploads the
 * combined matrix, lets the subclass upload its own uniforms, then draws.
 */
package com.velmeria.ww.gl.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.velmeria.ww.gl.meshes.AbstractMesh;
import com.velmeria.ww.log.Log;

public abstract class AbstractShader {
	
	
	protected static final int BYTES_PER_FLOAT = 4;	  
		
	protected static final String ATT_POSITION = "a_position";

	protected static final String UNI_MVP = "u_projTrans";
	
	protected int mUniProjTrans;
	
	protected ShaderProgram mProgram;
	
	final int mBlendSource;
	final int mBlendDest;
	
	/**
	 * Subclass overrides of the id getters and setShaderVariableHandles run here, before subclass
	 * field initializers. A handle field given an initializer would therefore be reset afterwards.
	 */
	protected AbstractShader(int blendSource, int blendDest) {
		mBlendSource = blendSource;
		mBlendDest = blendDest;
		
		createProgram();
		setShaderVariableHandles();
	}
	
	protected void setShaderVariableHandles() {
		mUniProjTrans = mProgram.getUniformLocation(UNI_MVP);
	}
	
	public void destroy() {
		destroyProgram();
	}
	
	/** Creates the program. */
	protected final void createProgram() {
		try{
			//Get shader code 
			FileHandle _vS = Gdx.files.internal("shaders/" + getVertexShaderId() + ".glsl");
			FileHandle _fS = Gdx.files.internal("shaders/" +   getPixelShaderId() + ".glsl");
			
	
			//Create shader program
			mProgram = new ShaderProgram(_vS, _fS);
	
			// A failed compile only prints the log; the program object is still kept.
			if (!mProgram.isCompiled()) {
				System.out.println(mProgram.getLog());
			}
			
		} catch (Exception e) {
			Log.e(e);
		}
	}
	
	protected void destroyProgram() {
		if(mProgram != null) {
			mProgram = null;
		}
	}
	
	/** This method starts the program rendering. */
	public final void begin() {
		mProgram.begin();
		Gdx.gl.glBlendFunc(mBlendSource, mBlendDest);
	}
	
	/** This method ends the program rendering. */
	public final void end() {
		mProgram.end();
	}

	protected void render(AbstractMesh mesh, Matrix4 projectionMatrix, float x, float y, float xs, float ys) {


	    Matrix4 modelMatrix = new Matrix4();
	    
	  //Set matrices
	    modelMatrix.translate(x, y, 0);
	    // Translate then scale means a unit-mesh vertex (1, 1) lands at (x + xs, y + ys).
	    modelMatrix.scale(xs, ys, 1);
	    
	    Matrix4 mvpMatrix = new Matrix4(projectionMatrix);
	    // The result is projection × model, uploaded as the single u_projTrans uniform.
	    mvpMatrix.mul(modelMatrix);
	    mProgram.setUniformMatrix(mUniProjTrans, mvpMatrix);
	    
	    setShaderConstants();
	    
	    mesh.render(mProgram);
	}
	
	protected abstract void setShaderConstants();


	protected abstract String getPixelShaderId();
	protected abstract String getVertexShaderId();

}
