/*
 * Connects a GLSurfaceView to a native game engine. The surface callbacks call the native
 * surfaceCreated, surfaceChanged and drawFrame methods, touch events go to the native touch
 * methods, and a GameThread asks for redraws through the activity. A pause flag, read by
 * onDrawFrame and set by the lifecycle methods, stops frames from being drawn and stops the thread
 * while the game is paused. onSurfaceChanged also works out a render area with the game's 3:2
 * shape, and GetRenderSurface copies the current frame into a Bitmap.
 */
package com.fenvimex.lasvegaslife;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer, View.OnTouchListener 
{
	//window width and height designed for the game.
	private static final float GAME_SCREEN_WIDTH = 960.0f;
	private static final float GAME_SCREEN_HEIGHT = 640.0f;
	/**
	 * 960 / 640 = 1.5, the width-to-height ratio the render area is fitted to.
	 */
	private static final float GAME_ASPECT_RATIO = GAME_SCREEN_WIDTH / GAME_SCREEN_HEIGHT;

    private GameActivity m_cContext = null;
	private GameThread m_cGameThread = null;
	/**
	 * Set by onPauseGame and cleared by onResumeGame; it gates both drawing and thread start.
	 */
	private boolean m_bIsPaused = false;
	
    /**
     * Full surface size in pixels, which GetRenderSurface reads back in full.
     */
    private int m_nWidth = 0;
    private int m_nHeight = 0;
    
    /**
     * The largest 1.5:1 area that fits inside the surface, set in onSurfaceChanged.
     */
    private int m_nRenderWidth = 0;
    private int m_nRenderHeight = 0;

    public GameRenderer(GameActivity cContext) 
    {
        super();
        m_cContext = cContext;
    }
    
    public Context GetContext()
    {
    	return m_cContext;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	Log.d("Fenvimex", "(GameRenderer)onSurfaceCreated 1");
    	
        surfaceCreated();
        
        // When the surface is created again, the old thread is told to finish before a new one
        // takes over. finish only signals the old thread and does not wait for it to end.
        if(m_cGameThread != null)
        {
        	m_cGameThread.finish();
        	m_cGameThread = null;
        }
        
        // While paused, no thread is started here; onResumeGame starts one later.
        if(!m_bIsPaused)
        {
        	m_cGameThread = new GameThread();
        	m_cGameThread.SetMaster(this);
        	m_cGameThread.start();
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	Log.d("Fenvimex", "(GameRenderer)onSurfaceChanged 2");
    	
        surfaceChanged(width, height);
        
        m_nWidth = width;
        m_nHeight = height;
        
        // Render window takes largest chunk of the game area
        // without deforming it.
        
        // Actual screen AR:
        
        float fActualAR = (float)m_nWidth / (float)m_nHeight;
        
        int nRenderWidth = m_nWidth;
        int nRenderHeight = m_nHeight;
        
        // Example: 1280x720 has a ratio of 1.78, which is above 1.5, so the width becomes 720 *
        // 1.5 = 1080 and the height stays 720. For 800x600 (ratio 1.33) the height becomes 800 /
        // 1.5 = 533.3, truncated to 533.
        if(fActualAR > GAME_ASPECT_RATIO) {
        	
        	// Screen is wider than desired.
        	
        	nRenderWidth = (int)(nRenderHeight * GAME_ASPECT_RATIO);
        	
        	
        } else {
        	
        	// Screen AR is taller than desired.
        	
        	nRenderHeight = (int)(nRenderWidth / GAME_ASPECT_RATIO);
        	
        }
        
        // Both sizes are stored before the activity is notified, so the getters already return the
        // new values during that callback.
        m_nRenderWidth = nRenderWidth;
        m_nRenderHeight = nRenderHeight;
        
        // Ugh. Onto GameActivity!
        m_cContext.onSurfaceChanged();
        // Stores the full surface size, not the render area, as "WxH" text.
        PhoneUtil.SetScreenDimensions(width, height);
    }
    
    public int GetWidth()
    {
    	return m_nWidth;
    }
    
    public int GetHeight()
    {
    	return m_nHeight;
    }
    
    public int GetRenderWidth()
    {
    	return m_nRenderWidth;
    }
    
    public int GetRenderHeight()
    {
    	return m_nRenderHeight;
    }

    public void onDrawFrame(GL10 gl) 
    {
    	// GLSurfaceView can still call this while the game is paused; the flag keeps native
    	// drawing from running then.
    	if(!m_bIsPaused)
    	{
    		drawFrame();
    	}
    }
    
    /**
     * Does nothing if no thread exists. A thread created later always starts unfrozen, because run
     * resets its frequency.
     */
    public void setFreeze(boolean bFreeze) {
    	if(m_cGameThread != null)
    	{
    		m_cGameThread.setFreeze(bFreeze);
    	}
    }
    
    /** Native methods. */
    public static native void surfaceCreated();
    public static native void surfaceChanged(int width, int height);
    public static native void drawFrame();
    public static native void destroy();
    
    public static native void InitialiseAllTextures();
    public static native void ReleaseAllTextures();
    
	public void onPauseGame() {
		
		Log.d("Fenvimex", "(GameRenderer)onPauseGame");
		
		m_bIsPaused = true;
		
		// The thread is dropped rather than frozen, so onResumeGame has to create a new one.
		if(m_cGameThread != null) {
			m_cGameThread.finish();
			m_cGameThread = null;
		}
		    			
	}
	
	public void onResumeGame() {
		
		Log.d("Fenvimex", "(GameRenderer)onResumeGame");
		
		m_bIsPaused = false;
		
		// This check stops a second thread from being started if onSurfaceCreated already made
		// one.
		if(m_cGameThread == null) {
    		
        	m_cGameThread = new GameThread();
        	m_cGameThread.SetMaster(this);
        	m_cGameThread.start();
        	
        }
		
	}

	public void onDestroy() 
	{
		Log.d("Fenvimex", "(GameRenderer)onDestroy");

		if(m_cGameThread != null)
    	{
    		m_cGameThread.finish();
    		m_cGameThread = null;
    	}
	    
    	// Find the resources used by the game and let them be freed.
    	destroy();
	}

	public void CallRedraw()
	{
		// Called from GameThread's loop on each frame tick.
		m_cContext.CallRedraw();
	}
	
	// touch events
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // getAction() keeps the pointer-index bits, so ACTION_POINTER_UP matches only when pointer
        // 0 lifts, and the _2_ constants match only pointer 1. Other pointer changes fall through
        // without any call.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:					//First finger down only
        	touchDown(event.getX(0), event.getY(0), 0);
            break;
        case MotionEvent.ACTION_UP:						//Last finger up only
        	touchUp(event.getX(0), event.getY(0), 0);
            break;
        case MotionEvent.ACTION_MOVE:					//Any and all pointers moved
        	touchMove(event.getX(0), event.getY(0), 0);
        	//for multi touch
        	if (event.getPointerCount() > 1) {
        		// Only the first two pointers are tracked; any further fingers are ignored.
        		touchMove(event.getX(1), event.getY(1), 1);
        	}
            break;
        case MotionEvent.ACTION_POINTER_UP:				// First finger up while another stays down
        case MotionEvent.ACTION_POINTER_2_UP:			// Second finger up
        	touchUp(event.getX(1), event.getY(1), 1);
            break;
        case MotionEvent.ACTION_POINTER_2_DOWN:			// Second finger down
        	touchDown(event.getX(1), event.getY(1), 1);
            break;
        }
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }
	
	public static native void touchDown(float x, float y, int touch_index);
	public static native void touchUp(float x, float y, int touch_index);
	public static native void touchMove(float x, float y, int touch_index);
    
    public Bitmap GetRenderSurface()
    {
        // Reads from the EGL context current on the calling thread, so this has to run on the
        // thread that holds the GL context.
        GL10 gl = (GL10)((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
        
        int nOffsetHeight = 0;
        // nOffsetHeight is 0, so both arrays hold exactly width * height ints.
        int[] nPixels = new int[m_nWidth * (m_nHeight + nOffsetHeight)];
        int[] nBitmapContent = new int[m_nWidth * m_nHeight];
        
        IntBuffer cIntBuffer = IntBuffer.wrap(nPixels);
        cIntBuffer.position(0);
        

        // Reads the whole surface, not just the render area. GL rows start at the bottom-left.
        gl.glReadPixels(0, 0, m_nWidth, m_nHeight + nOffsetHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, cIntBuffer);
        
        int nRedPixel;
        int nLowAlphaPixel;
        int nAddedPixel;
            
        int nPixel;

        for (int nChangedY2 = 0 , nY = 0 ; nY < m_nHeight; ++nY, nChangedY2++) //Read rows from first to last
        {
            for (int nX = 0; nX < m_nWidth; nX++)
            {
            	//Get each pixel from the frame
                nPixel = nPixels[nY * m_nWidth  +  nX];
                
                //Swap the red and blue bytes, since OpenGL ES returns RGBA and the bitmap expects ARGB
                nRedPixel = (nPixel >> 16) & 0xFF; 
                nLowAlphaPixel = nPixel << 16 & 0x00FF0000; 
                // Keeps bytes 3 and 1 and swaps bytes 0 and 2. Example: 0xAABBCCDD becomes
                // 0xAADDCCBB.
                nAddedPixel = nPixel & 0xFF00FF00 | nRedPixel | nLowAlphaPixel;
                nPixel=nAddedPixel;

                // Example: with height 640, GL row 0 is written to bitmap row 639, and row 639 is
                // written to row 0.
                nBitmapContent[(m_nHeight- nChangedY2 - 1) * m_nWidth + nX] = nPixel; //Write each row mirrored vertically, since the GL image is upside down
               
            }
        }
        return Bitmap.createBitmap(nBitmapContent, m_nWidth, m_nHeight, Bitmap.Config.ARGB_8888); //Create a brand new bitmap from the values of nBitmapContent
    }
}
