/*
 * Surface view whose single listener queues each touch on the GameThread given at construction.
 * The listener is made once, so it can be detached and reattached.
 */
package com.prirotor.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

/** 游戏画面：触摸交给游戏线程 */
public class GameSurfaceView extends SurfaceView {
	private final View.OnTouchListener touchListener;

	public GameSurfaceView(Context paramContext, final GameThread paramGameThread) {
		super(paramContext);
		this.touchListener = new View.OnTouchListener() {
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				paramGameThread.queueTouch(paramMotionEvent);
				// Returning true consumes the event, so the view keeps receiving the rest of the
				// gesture.
				return true;
			}
		};
		addOnTouchListener();
	}

	public void addOnTouchListener() {
		setOnTouchListener(this.touchListener);
	}

	public void removeOnTouchListener() {
		setOnTouchListener(null);
	}
}
