/*
 * Wraps an OpenGL framebuffer object, with an optional 16-bit depth renderbuffer, for off-screen
 * drawing through libGDX's GL20. create must run first because it stores the GL handle that every
 * other method uses. begin sets the viewport to the buffer size, binds the framebuffer and
 * attaches the depth buffer, and after that setTexture and clear act on the bound framebuffer. end
 * restores the window viewport and rebinds the default framebuffer recorded by create, and destroy
 * deletes the GL objects and resets all state.
 */
package com.velmeria.ww.gl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class ExtendedFrameBuffer
    {
    private int mWidth;
    private int mHeight;
    /**
     * This is null when create was given a depthSize of 0 or less, and whether it is set decides
     * both depth attachment and depth clearing.
     */
    private int[] mDepthRb;
    private int mHandle;
    /**
     * The default handle is looked up only on the first create after construction or after
     * destroy.
     */
    private boolean mDefaultFramebufferHandleInitialized;
    private int mDefaultFramebufferHandle;
    
    private GL20 gl;
    
    public int handle() { return mHandle; }
    public int width() { return mWidth; } 
    public int height() { return mHeight; }
    
    public final int create(final int width, final int height, final int depthSize)
        {
        gl = Gdx.gl20;
        
        // get the default framebuffer handle: on iOS the currently bound one is queried,
        // on other platforms it is 0
        if (!mDefaultFramebufferHandleInitialized) 
            {
            mDefaultFramebufferHandleInitialized = true;
            if (Gdx.app.getType() == Application.ApplicationType.iOS) 
                {
            	// Room for 16 ints is allocated, but only element 0, the current binding, is read.
            	IntBuffer intbuf = ByteBuffer.allocateDirect(16 * Integer.SIZE / 8).order(ByteOrder.nativeOrder()).asIntBuffer();
            	gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, intbuf);
            	mDefaultFramebufferHandle = intbuf.get(0);
                } 
            else 
                {
                mDefaultFramebufferHandle = 0;
                }
            }
        
        mWidth = width;
        mHeight = height;
        
        // Integer.SIZE is 32 bits, so 1 * 32 / 8 gives 4 bytes, which holds one native-order int
        // for the generated name.
        IntBuffer fb = ByteBuffer.allocateDirect(1 * Integer.SIZE / 8).order(ByteOrder.nativeOrder()).asIntBuffer();
        gl.glGenFramebuffers(1, fb);
        
        // create the depth renderbuffer
        if (depthSize > 0)
            {
            final IntBuffer db = ByteBuffer.allocateDirect(1 * Integer.SIZE / 8).order(ByteOrder.nativeOrder()).asIntBuffer();
            gl.glGenRenderbuffers(1, db);
            mDepthRb = new int[1];
            mDepthRb[0] = db.get();
            gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, mDepthRb[0]); 
            // For example, create(512, 512, 24) allocates a 512 by 512 depth buffer; the depth
            // format is always 16-bit, whatever positive depthSize is given.
            gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_DEPTH_COMPONENT16, width, height);
            }
        
        mHandle = fb.get();
        return mHandle;
        }
    
    public final void destroy()
        {
        mDefaultFramebufferHandle = 0;
        mDefaultFramebufferHandleInitialized = false;
        mWidth = mHeight = 0;
        if (mDepthRb != null)
            {
            gl.glDeleteRenderbuffer(mDepthRb[0]);
            }
        // GL never generates the name 0, so a handle of 0 means there is nothing to delete.
        if (mHandle != 0)
            {
            gl.glDeleteFramebuffer(mHandle);
            }
        mDepthRb = null;
        mHandle = 0;
        gl = null;
        }
    
    public final void begin()
        {
		gl.glViewport(0, 0, mWidth, mHeight);
	    gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mHandle);
	    if (mDepthRb != null)
	    	{
	    	gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER, mDepthRb[0]);
	    	}
	    
	    if (gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER) != GL20.GL_FRAMEBUFFER_COMPLETE)
			{
			// Error
			}
        }
    
    public final void end()
        {
		Gdx.graphics.getGL20().glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// On iOS this is the binding queried in create; on other platforms it is 0.
		gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mDefaultFramebufferHandle);
        }
    
    public final void setTexture(Texture t)
    	{
    	gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D, t.getTextureObjectHandle(), 0);
    	}
    
    public final void clear() { clear(0, 0, 0, 1); }
    public final void clear(final float red, final float green, final float blue, final float alpha)
    	{
    	gl.glClearColor(red, green, blue, alpha);
    	gl.glClear(mDepthRb == null ? GL20.GL_COLOR_BUFFER_BIT : GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    	}
    }
