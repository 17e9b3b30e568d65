/*
 * Builds a flat hexagon on a 256 by 192 box from seven vertices: six outer corners plus a centre.
 * Each vertex has a position and a texture coordinate, and the shape is drawn as six triangles
 * fanned around the centre.
 */
package com.velmeria.ww.gl.meshes;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.velmeria.ww.points.Float2;

public class HexMesh extends AbstractMesh{

	private static final int VERTICE_COUNT = 7;
	private static final int INDICE_COUNT = 6 * 3;
	
	/**
	 * 256 / 4 * 3 = 192. It is used both as the height of the shape and as the divisor for
	 * vertical texture coordinates.
	 */
	public static final float HEX_SIZE = 256f / 4 * 3;
	public static final float HEX_HEIGHT = HEX_SIZE;
	public static final float HEX_WIDTH = 256;
	
	public HexMesh() {
		super(VERTICE_COUNT, INDICE_COUNT, new VertexAttributes(
				new VertexAttribute(VertexAttributes.Usage.Position, 2, ATT_POS),
				VertexAttribute.TexCoords(0)), GL20.GL_TRIANGLES, false);
		
	}

	@Override protected void createVertices(boolean useTextureFlip) {
		class MapVertex {
	        Float2 pos = new Float2();
	        Float2 hexUV = new Float2();
	    }
		
	    MapVertex[] vHex = new MapVertex[VERTICE_COUNT];
	    
	    for (int i = 0; i < VERTICE_COUNT; i++) vHex[i] = new MapVertex();
	    
	    
	    // Corners 0 and 1 span the top edge from x 64 (a quarter of 256) to 192. Vertices 2 and 4
	    // are the left and right points at half height 96, and 3 is the centre. Vertices 5 and 6
	    // repeat the top x values on the bottom edge.
	    vHex[0].pos.x = 64;
	    vHex[0].pos.y = 0;
	    
	    vHex[1].pos.x = HEX_SIZE;
	    vHex[1].pos.y = 0;
	    
	    vHex[2].pos.x = 0;
	    vHex[2].pos.y = HEX_SIZE / 2;
	    
	    vHex[3].pos.x = HEX_WIDTH / 2;
	    vHex[3].pos.y = HEX_SIZE / 2;
	    
	    vHex[4].pos.x = HEX_WIDTH;
	    vHex[4].pos.y = HEX_SIZE / 2;
	    
	    vHex[5].pos.x = vHex[0].pos.x;
	    vHex[5].pos.y = HEX_SIZE;
	    
	    vHex[6].pos.x = vHex[1].pos.x;
	    vHex[6].pos.y = HEX_SIZE;
	    
	    
        for (int i = 0; i < VERTICE_COUNT; i++) {
            vHex[i].hexUV.x = vHex[i].pos.x / HEX_WIDTH;
            // x maps 0..256 to 0..1, while y maps 0..192 into 0.125..0.875. For example, the
            // centre (128, 96) gets UV (0.5, 0.5).
            vHex[i].hexUV.y = (vHex[i].pos.y / HEX_HEIGHT) * 0.75f + 0.125f;
        }
        
        int dataReq = (2 + 2) * VERTICE_COUNT;

    	float[] vertices = new float[dataReq];
    	
    	int index = 0;
    	
    	for(int i = 0; i < VERTICE_COUNT; i++) {
    		vertices[index++] = vHex[i].pos.x;
    		vertices[index++] = vHex[i].pos.y;
    		vertices[index++] = vHex[i].hexUV.x;
    		vertices[index++] = vHex[i].hexUV.y;
    	}
        
		setVertices(vertices);
	}

	@Override protected void createIndices() {
	    // Each triple is one triangle that includes the centre vertex 3.
	    short[] indices = {
	          0, 3, 2,
	          0, 3, 1,
	          1, 3, 4,
	          2, 5, 3,
	          3, 5, 6,
	          3, 6, 4
	        };

	    setIndices(indices);
	}
}
