package app.backgrounds;

import android.view.MotionEvent;
import android.view.View;

import com.dalrotix.romantic.photo.frames.Vector2D;

/**
 * Tracks a primary and a secondary pointer. It reports span ratio, focus point and span vector to
 * the listener between onGestureBegin and onGestureEnd.
 */
public class MultiTouchGestureDetector {
	/**
	 * Leaves onGestureEnd as a no-op, so subclasses only have to implement begin and update.
	 */
	public static abstract class GestureListenerAdapter implements GestureListener
	{
		@Override
		public void onGestureEnd(View view, MultiTouchGestureDetector detector) {
		}
	}

	public interface GestureListener {
		public boolean onGestureBegin(View view, MultiTouchGestureDetector detector);

		public boolean onGestureUpdate(View view, MultiTouchGestureDetector detector);

		public void onGestureEnd(View view, MultiTouchGestureDetector detector);
	}

	private final GestureListener	listener;
	private boolean					scaling;
	private int						primaryPointerId;
	private int						secondaryPointerId;
	private float					focusX, focusY, startSpanX, startSpanY, spanX, spanY, prevSpan, startSpan, spanRatio;
	private float					pressureStart, pressureCurrent;
	private Vector2D				delta;
	private MotionEvent				startEvent;
	private MotionEvent				prevEvent;
	/**
	 * Chooses which old pointer stays primary when a new pointer restarts the gesture.
	 */
	private boolean					primaryActive;
	private boolean					pointerLost;

	///////////////////////////////////////////////////////////////////////////

	public MultiTouchGestureDetector(GestureListener listener) {
		this.listener = listener;
		delta = new Vector2D();
	}

	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Finds the index of a third active pointer, skipping the specified pointers.
	 * 
	 * @param ev
	 *            event object containing pointer data
	 * @param skipIndex1
	 *            pointer id to skip
	 * @param skipIndex2
	 *            pointer index to skip, or -1 to skip nothing
	 * @return index of an active pointer, or -1 if an active third pointer was not found
	 */
	private int findThirdPointer(MotionEvent ev, int skipIndex1, int skipIndex2) {
		final int numPointers = ev.getPointerCount();
		// skipIndex1 is a pointer id. It is turned into an index here, and becomes -1 if that
		// pointer is absent.
		final int skipId1 = ev.findPointerIndex(skipIndex1);
		int id = -1;

		// Returns the first index that is not skipped, or -1 if every pointer is skipped.
		for (int i = 0; i < numPointers; i++) {
			if ((i != skipId1) && (i != skipIndex2)) {
				id = i;
				break;
			}
		}

		return id;
	}

	/**
	 * Returns the current span between primary and secondary pointers.
	 * 
	 * @return the current span between primary and secondary pointers
	 */
	private float getCurrentSpan() {
		// -1 means "not computed since the last updateState". For example, spanX 3 and spanY 4
		// give 5.
		if (prevSpan == -1) {
			prevSpan = (float) Math.sqrt(spanX * spanX + spanY * spanY);
		}

		return prevSpan;
	}

	private float getStartSpan() {
		if (startSpan == -1) {
			startSpan = (float) Math.sqrt(startSpanX * startSpanX + startSpanY * startSpanY);
		}

		return startSpan;
	}

	/**
	 * Resets/reinitializes detector state.
	 */
	private void reset() {
		// Held events are recycled here, because MotionEvent.obtain copies come from a pool.
		// primaryActive is left unchanged.
		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}

		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}

		scaling = false;
		primaryPointerId = -1;
		secondaryPointerId = -1;

		pointerLost = false;
	}

	/**
	 * Updates spans, focus point and pressure from the start event and the given event.
	 * 
	 * @param event
	 *            event object containing pointer data
	 */
	private void updateState(View view, MotionEvent event) {
		// startEvent must already be set before this runs, because it is dereferenced below.
		if (prevEvent != null) {
			prevEvent.recycle();
		}

		prevEvent = MotionEvent.obtain(event);
		// Clears the cached spans and ratio so the getters recompute them from the new spans.
		prevSpan = -1;
		startSpan = -1;
		spanRatio = -1;

		// Delta is cleared first, so a lost-tracking return leaves it at zero.
		delta.set(0, 0);

		// Find new pointer indices
		final int pointer1Id = startEvent.findPointerIndex(primaryPointerId);
		final int pointer2Id = startEvent.findPointerIndex(secondaryPointerId);
		final int pointer3Id = event.findPointerIndex(primaryPointerId);
		final int pointer4Id = event.findPointerIndex(secondaryPointerId);

		// If either tracked pointer is missing from either event, tracking is lost. onGestureEnd
		// fires only if a gesture was running, and every event is ignored until the next
		// ACTION_DOWN.
		if ((pointer1Id < 0) || (pointer2Id < 0) || (pointer3Id < 0) || (pointer4Id < 0)) {
			// Primary or secondary pointer is up
			// Lost tracking. Wait for all pointers to go up.
			pointerLost = true;

			if (scaling) {
				listener.onGestureEnd(view, this);
			}

			return;
		}

		// Obtain starting line
		float sx1 = startEvent.getX(pointer1Id);
		float sy1 = startEvent.getY(pointer1Id);
		float sx2 = startEvent.getX(pointer2Id);
		float sy2 = startEvent.getY(pointer2Id);
		final float vsx = sx2 - sx1;
		final float vsy = sy2 - sy1;

		// Obtain current line
		final float x1 = event.getX(pointer3Id);
		final float y1 = event.getY(pointer3Id);
		final float x2 = event.getX(pointer4Id);
		final float y2 = event.getY(pointer4Id);
		final float vx = x2 - x1;
		final float vy = y2 - y1;

		// Set delta
		delta.set(vx, vy);

		// Update state
		startSpanX = vsx;
		startSpanY = vsy;
		spanX = vx;
		spanY = vy;
		// The focus is the midpoint. For example, x1 100 and x2 300 give focusX 200.
		focusX = x1 + vx * 0.5f;
		focusY = y1 + vy * 0.5f;

		// Update pressure
		pressureCurrent = event.getPressure(pointer3Id) + event.getPressure(pointer4Id);
		// The pressures of both pointers are summed, so the ratio in ACTION_MOVE compares total
		// pressure.
		pressureStart = startEvent.getPressure(pointer1Id) + startEvent.getPressure(pointer2Id);
	}

	///////////////////////////////////////////////////////////////////////////

	public float getFocusX() {
		return focusX;
	}

	public float getFocusY() {
		return focusY;
	}

	/**
	 * Returns the zoom scale delta, the current span over the start span. The result is cached until the next update.
	 * 
	 * @return zoom scale delta
	 */
	public float getScaleFactor() {
		// Returns the current span divided by the start span. For example, 150 over 100 gives 1.5.
		// A zero start span gives Infinity or NaN, not an exception.
		if (this.spanRatio == -1) {
			this.spanRatio = (getCurrentSpan() / getStartSpan());
		}

		return this.spanRatio;
	}

	public Vector2D getDelta() {
		return delta;
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		final int action = event.getActionMasked();
		boolean handled = false;

		// A new first touch always starts from a clean state and clears pointerLost.
		if (action == MotionEvent.ACTION_DOWN) {
			reset();
		}

		// Ignore events once tracking was lost, until the next ACTION_DOWN.
		if (!pointerLost) {
			if (!scaling) {
				// We are not scaling,
				switch (action) {
					case MotionEvent.ACTION_UP:
						reset();
						break;

					case MotionEvent.ACTION_DOWN:
						// The first finger down becomes primary.
						primaryPointerId = event.getPointerId(0);
						primaryActive = true;
						break;

					case MotionEvent.ACTION_POINTER_DOWN: {
						if (startEvent != null) {
							startEvent.recycle();
						}

						startEvent = MotionEvent.obtain(event);

						int pointerIndex1 = event.getActionIndex();
						int pointerIndex2 = event.findPointerIndex(primaryPointerId);
						secondaryPointerId = event.getPointerId(pointerIndex1);

						// We have a new secondary pointer. See if primary pointer is missing.
						if ((pointerIndex2 < 0) || (pointerIndex2 == pointerIndex1)) {
							// If the primary pointer is missing or matches the new pointer, the
							// first other active pointer becomes primary.
							primaryPointerId = event.getPointerId(findThirdPointer(event, secondaryPointerId, -1));
						}

						primaryActive = false;
						updateState(view, event);
						// A gesture is only running if the listener accepts it.
						scaling = listener.onGestureBegin(view, this);
						break;
					}
				}
			} else {
				// We're already scaling.
				switch (action) {
					case MotionEvent.ACTION_UP:
						reset();
						break;

					case MotionEvent.ACTION_POINTER_UP: {
						int numPointers = event.getPointerCount();
						int pointerIndex1 = event.getActionIndex();
						int pointerId1 = event.getPointerId(pointerIndex1);

						// With three or more pointers down, the lifted tracked pointer is replaced
						// by another pointer and the gesture restarts.
						if (numPointers > 2) {
							if (pointerId1 == primaryPointerId) {
								int pointerIndex2 = findThirdPointer(event, secondaryPointerId, pointerIndex1);

								if (pointerIndex2 >= 0) {
									listener.onGestureEnd(view, this);
									primaryPointerId = event.getPointerId(pointerIndex2);
									primaryActive = true;

									startEvent = MotionEvent.obtain(event);
									updateState(view, event);

									scaling = listener.onGestureBegin(view, this);
								} else {
									handled = true;
								}
							} else if (pointerId1 == secondaryPointerId) {
								int pointerIndex2 = findThirdPointer(event, primaryPointerId, pointerIndex1);

								if (pointerIndex2 >= 0) {
									listener.onGestureEnd(view, this);
									secondaryPointerId = event.getPointerId(pointerIndex2);
									primaryActive = false;

									startEvent = MotionEvent.obtain(event);
									updateState(view, event);

									scaling = listener.onGestureBegin(view, this);
								} else {
									handled = true;
								}
							}

							// The start event is rebased on this event, so the next scale factor
							// is measured from this point.
							startEvent.recycle();
							startEvent = MotionEvent.obtain(event);
							updateState(view, event);
						} else {
							handled = true;
						}

						// When no pointer can take over, the gesture ends. The focus moves to the
						// remaining pointer, which becomes primary for the next gesture.
						if (handled) {
							updateState(view, event);

							int remainingId = pointerId1 == primaryPointerId ? secondaryPointerId : primaryPointerId;
							int idx = event.findPointerIndex(remainingId);
							focusX = event.getX(idx);
							focusY = event.getY(idx);

							listener.onGestureEnd(view, this);
							reset();
							primaryPointerId = remainingId;
							// Choose the non-missing pointer.
							primaryActive = true;
						}
						break;
					}

					case MotionEvent.ACTION_POINTER_DOWN:
						// A new pointer went down: restart the gesture with it as the secondary pointer.
						int pointerId1 = primaryPointerId;
						int pointerId2 = secondaryPointerId;

						// The old gesture ends before reset clears the pointer ids, so they are
						// saved above.
						listener.onGestureEnd(view, this);
						reset();

						startEvent = MotionEvent.obtain(event);

						// The pointer that was primaryActive stays primary. Otherwise the old
						// secondary pointer takes that role.
						primaryPointerId = primaryActive ? pointerId1 : pointerId2;
						secondaryPointerId = event.getPointerId(event.getActionIndex());
						primaryActive = false;

						if ((event.findPointerIndex(primaryPointerId) < 0) || (primaryPointerId == secondaryPointerId)) {
							primaryPointerId = event.getPointerId(findThirdPointer(event, secondaryPointerId, -1));
						}

						updateState(view, event);
						scaling = listener.onGestureBegin(view, this);
						break;

					case MotionEvent.ACTION_CANCEL:
						listener.onGestureEnd(view, this);
						reset();
						break;

					case MotionEvent.ACTION_MOVE:
						updateState(view, event);

						// Check if pressure changed.
						float ratio = pressureCurrent / pressureStart;

						// A move is skipped when total pressure falls below about two thirds of
						// the start. For example, start 1.0 and current 0.6 give 0.6, so the move
						// is ignored.
						if (ratio > .67f) {
							// Ratio is valid. Process this event.
							if (listener.onGestureUpdate(view, this)) {
								// If accepted, update start state.
								startEvent.recycle();
								// An accepted update rebases the start, so later scale factors are
								// relative to this event.
								startEvent = MotionEvent.obtain(event);
							}
						}
						break;
				}
			}

			handled = true;
		}

		// Returns false only while tracking is lost.
		return handled;
	}
}
