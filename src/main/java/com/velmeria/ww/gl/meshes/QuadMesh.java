/*
 * Unit square outline of four position-only vertices, drawn as a line strip with no texture
 * coordinates.
 */
package com.velmeria.ww.gl.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

public class QuadMesh extends AbstractMesh{
	
	protected static final int VERTICE_COUNT = 4;
	protected static final int INDICE_COUNT = 3 * 2;
		
	public QuadMesh() {
		super(VERTICE_COUNT, INDICE_COUNT, new VertexAttributes(
				new VertexAttribute(VertexAttributes.Usage.Position, 2, ATT_POS)),
				GL20.GL_LINE_STRIP, false);
		
	}
	
	@Override protected void createVertices(boolean useTextureFlip) {
		float[] vertices = {
				0, 0,
				1, 0,
				1, 1,
				0, 1
		};
	    
		setVertices(vertices);
	}
	
	@Override protected void createIndices() {

	    // The strip 0,1,2,3,0 returns to the first corner to close the outline. The final 0
	    // repeats a point and adds no visible segment.
	    short[] indices = {
	          0, 1, 2, 
	          3, 0, 0
	        };

	    setIndices(indices);
	}
}
