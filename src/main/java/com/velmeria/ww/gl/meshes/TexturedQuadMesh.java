/*
 * Unit square with texture coordinates, split into two triangles that share the diagonal from
 * vertex 0 to vertex 2.
 */
package com.velmeria.ww.gl.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

public class TexturedQuadMesh extends AbstractMesh{

	protected static final int VERTICE_COUNT = 4;
	protected static final int INDICE_COUNT = 3 * 2;
	
	public TexturedQuadMesh(boolean useTextureFlip) {
		super(VERTICE_COUNT, INDICE_COUNT, new VertexAttributes(
				new VertexAttribute(VertexAttributes.Usage.Position, 2, ATT_POS),
				VertexAttribute.TexCoords(0)),
				GL20.GL_TRIANGLES, useTextureFlip);
		
	}

	@Override protected void createVertices(boolean useTextureFlip) {
		// useTextureFlip swaps v between 0 and 1. With the flag set, the edge at y 0 samples v 1,
		// so the image appears vertically mirrored.
		float[] vertices = {
				// Position  Texcoord
				0, 0, 0.0f, useTextureFlip ? 1.0f : 0.0f,
				1, 0, 1.0f, useTextureFlip ? 1.0f : 0.0f,
				1, 1, 1.0f, useTextureFlip ? 0.0f : 1.0f,
				0, 1, 0.0f, useTextureFlip ? 0.0f : 1.0f
		};
		
		setVertices(vertices);
	}
	
	@Override protected void createIndices() {
		short[] indices = {
				0, 1, 2, 
				0, 2, 3
		};
	    
		setIndices(indices);
	}
}
