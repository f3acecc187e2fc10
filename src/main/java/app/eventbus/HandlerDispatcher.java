/*
 * Delivers posts from any thread on a looper's thread, batching many pending posts into one
 * handler message. enqueue sends a message only when the shared active flag says none is pending.
 * handleMessage drains the queue until it is empty or until maxMillisInsideHandler has passed,
 * then sends itself a new message for the rest.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Delivers pending posts on the thread of the given {@link Looper} using a {@link Handler}.
 */
public class HandlerDispatcher extends Handler implements Dispatcher {

    private final PendingPostQueue queue;
    private final int maxMillisInsideHandler;
    private final EventBus eventBus;
    private boolean active;

    protected HandlerDispatcher(EventBus eventBus, Looper looper, int maxMillisInsideHandler) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandler = maxMillisInsideHandler;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(EventType eventType, Object event) {
        PendingPost pendingPost = PendingPost.obtain(eventType, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!active) {
                active = true;
                if (!sendMessage(obtainMessage())) {
                    throw new DispatchException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // Polling again under the lock makes the empty check and clearing of active
                    // atomic with enqueue, so a concurrent post is either delivered here or sends
                    // its own message.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            active = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Time counts from the start of this message, not per post. With a limit of 10 and
                // posts of 4 ms each, the third post brings it to 12 ms, so a new message is sent
                // and the looper can run other work.
                if (timeInMethod >= maxMillisInsideHandler) {
                    if (!sendMessage(obtainMessage())) {
                        throw new DispatchException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // If invokeSubscriber throws, rescheduled is still false, so active is cleared and the
            // next enqueue sends a fresh message.
            active = rescheduled;
        }
    }
}
