package app.eventbus;

import java.util.logging.Level;

/**
 * At most one executor task drains the queue at a time; running records whether that task is
 * scheduled.
 */
final class QueuedDispatcher implements Runnable, Dispatcher {
    private volatile boolean running;
    private final EventBus eventBus;
    private final PendingPostQueue queue;

    QueuedDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(EventType type, Object event) {
        PendingPost pendingPost = PendingPost.obtain(type, event);
        // The enqueue and the running check share a lock with run's final re-check. A post added
        // while the worker exits is either polled by it or starts a new task.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!running) {
                running = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    /** Delivers queued posts on an executor thread until the queue stays empty. */
    @Override
    public void run() {
        boolean drained = false;
        try {
            try {
                while (true) {
                    // The worker waits with poll(1000) before giving up, so a burst of posts
                    // reuses the same task.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                running = false;
                                drained = true;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                eventBus.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // running is cleared even after an interrupt, so the next enqueue schedules a fresh
            // task. A drained exit cleared it under the lock already; clearing it again here would
            // undo a task that an enqueue has scheduled since.
            if (!drained) {
                running = false;
            }
        }
    }
}
