/*
 * Daemon thread that takes queued touches in arrival order, waits while paused, and then passes
 * each touch to Natives.NativeTouch. Activity lifecycle calls map onto pause and resume. Touches
 * queued while paused stay queued and reach the engine after resume.
 */
package com.prirotor.lib;

import android.view.MotionEvent;

import java.util.concurrent.LinkedBlockingQueue;

/** 游戏线程：运行时按顺序把触摸交给引擎 */
public class GameThread extends Thread {
	private final LinkedBlockingQueue<float[]> touches = new LinkedBlockingQueue<float[]>();
	private boolean paused = false;

	public GameThread() {
		super("GameThread");
		setDaemon(true);
	}

	public void queueTouch(MotionEvent paramMotionEvent) {
		touches.add(new float[] { paramMotionEvent.getAction(), paramMotionEvent.getX(), paramMotionEvent.getY() });
	}

	@Override
	public void run() {
		try {
			while (true) {
				float[] touch = touches.take();
				synchronized (this) {
					while (paused) {
						wait();
					}
				}
				Natives.NativeTouch((int) touch[0], touch[1], touch[2]);
			}
		} catch (InterruptedException e) {
			// finish() ends the thread
		}
	}

	public void onStart() {
		// A Thread can start only once; this guard makes repeated onStart calls harmless.
		if (getState() == State.NEW) {
			start();
		}
	}

	public synchronized void onPause() {
		paused = true;
	}

	public void onStop() {
		onPause();
	}

	public synchronized void onResume() {
		paused = false;
		notifyAll();
	}

	public void onRestart() {
		onResume();
	}

	public void finish() {
		// The interrupt wakes take or wait with InterruptedException, ending run; join then blocks
		// until the thread has exited.
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
