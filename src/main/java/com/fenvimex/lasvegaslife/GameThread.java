/*
 * Paces redraw requests on its own thread. Roughly every 1/60 s it calls the renderer's
 * CallRedraw, and every 5 s it forces a garbage collection. While frozen, it blocks on a lock
 * until setFreeze(false) or finish wakes it.
 */
package com.fenvimex.lasvegaslife;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class GameThread extends Thread 
{
	private final Object 		lock				= new Object();
	private static final long	NO_DRAW_FREQUENCY	= Long.MAX_VALUE;
	/**
	 * 1,000,000,000 / 60 = 16,666,666.67 ns, floored to 16,666,666.
	 */
	private static final long	DEFAULT_DRAW_FREQUENCY	= (long)(Math.floor(TimeUnit.SECONDS.toNanos(1) / 60.0));
	private static final long	GC_FREQUENCY		= TimeUnit.SECONDS.toNanos(5);
	
	private GameRenderer	mMaster;
	/**
	 * volatile so that finish, called from another thread, stops the loop.
	 */
	private volatile boolean	mLoop = true;
	private long				frequency;

	public void SetMaster(GameRenderer cMaster)
	{	
		Log.d("Fenvimex", "(GameThread)SetMaster");
		mMaster = cMaster;
	}
	
	public void run()
	{
		long lastTime = System.nanoTime();
		long gcLastTime = lastTime;

		frequency = DEFAULT_DRAW_FREQUENCY;
				
		Log.d("Fenvimex", "(GameThread)begin thread loop");
		
		while (mLoop)
		{
			final long currTime = System.nanoTime();
			final long elapsedTime = currTime - lastTime;
			
			if (currTime - gcLastTime > GC_FREQUENCY)
			{
				gcLastTime = currTime;
				System.gc();
			}

			// While frozen, frequency is Long.MAX_VALUE, so this test cannot pass and control
			// reaches the wait below.
			if (elapsedTime > frequency)
			{
				lastTime = currTime;
				mMaster.CallRedraw();
			}
			else
			{
				// Sleep
				synchronized (lock)
				{
					if (frequency == NO_DRAW_FREQUENCY) {
						try
						{
							lock.wait();
						}
						catch (Throwable e)
						{
						}
						// continue reads the clock again after waking, so a frame that fell due
						// during the freeze is requested at once.
						continue;
					}
				}

				try
				{
					// With frequency at its default, elapsedTime is at most one frame here, so
					// this sleeps out the rest of that frame.
					TimeUnit.NANOSECONDS.sleep(DEFAULT_DRAW_FREQUENCY - elapsedTime);
				}
				catch (Throwable e)
				{
				}
			}
		}
		
		Log.d("Fenvimex", "(GameThread)end thread loop");
	}
	
	public void finish()
	{
		Log.d("Fenvimex", "(GameThread)finish");
		mLoop = false;
		// Unfreezing wakes a thread blocked in wait, so it can see mLoop is false and exit.
		setFreeze(false);
	}
	
	public void setFreeze(boolean isFreeze)
	{
		synchronized (lock)
		{
			if (isFreeze)
			{
				frequency = NO_DRAW_FREQUENCY;
			}
			else
			{
				frequency = DEFAULT_DRAW_FREQUENCY;
				lock.notify();
			}
		}
	}
}
