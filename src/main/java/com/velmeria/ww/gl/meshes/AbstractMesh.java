/*
 * Base for fixed meshes: the constructor allocates a static vertex and index buffer, has the
 * subclass fill vertices and then indices, and render draws with the primitive type chosen at
 * construction.
 */
package com.velmeria.ww.gl.meshes;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public abstract class AbstractMesh extends Mesh {
	
	private final int mPrimitiveType;
	
	protected static final String ATT_POS = "a_position";
	protected static final String ATT_UV = "a_texCoord0";
	
	public AbstractMesh(int vertice_count, int indice_count, VertexAttributes vertexAttributes, int primitiveType, boolean useTextureFlip) {
		super(true, true, vertice_count, indice_count, vertexAttributes);
		mPrimitiveType = primitiveType;
		// The fill methods run inside this super constructor, before any subclass field
		// initializer, so they must not rely on subclass instance fields.
		createVertices(useTextureFlip);
		createIndices();
	}
	
	protected abstract void createVertices(boolean useTextureFlip);
	protected abstract void createIndices();
	
	public final void render(ShaderProgram shader) { render(shader, mPrimitiveType); }
	
}
