/*
 * Stands in for a logger whose real target is bound later: every logging call is forwarded to
 * whatever getDelegate() picks at the moment of the call. Until setDelegate supplies a logger,
 * calls go either to the shared NopLogger, when nopWhenUnset is true, or to an EventRecodingLogger
 * that records them into the queue given to the constructor. Once a delegate exists,
 * invokeLogMethod can hand an event to it through a public log(LoggingEvent) method found by
 * reflection, with the lookup cached after the first check. Equality and hashing rest on the name
 * alone.
 */
package app.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.event.EventRecodingLogger;
import org.slf4j.event.LoggingEvent;
import org.slf4j.event.SubstituteLoggingEvent;

public class DelegatingLogger implements Logger {

    private final String name;

    /**
     * Decides what getDelegate returns while no delegate is set: true gives the shared NopLogger,
     * false gives the recording logger.
     */
    private final boolean nopWhenUnset;

    /**
     * Volatile, so a delegate installed by setDelegate on one thread is seen by logging calls on
     * other threads without locking.
     */
    private volatile Logger delegate;

    private Queue<SubstituteLoggingEvent> eventQueue;
    private Method logMethod;
    /**
     * Null until checkLogMethod first runs; afterwards it holds that first answer, so later calls
     * skip reflection.
     */
    private Boolean logMethodFound;
    private EventRecodingLogger eventDelegate;

    public DelegatingLogger(String name, Queue<SubstituteLoggingEvent> eventQueue, boolean nopWhenUnset) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.nopWhenUnset = nopWhenUnset;
    }

    /**
     * Built on first use only, so a logger that gets a delegate in time, or uses the nop fallback,
     * never creates the recorder.
     */
    private Logger getEventDelegate() {
        if (eventDelegate == null) {
            eventDelegate = new EventRecodingLogger(this, eventQueue);
        }

        return eventDelegate;
    }

    @Override
    public void a(String msg, Throwable t) {
        // Each single-letter method reads getDelegate() at call time, so a delegate set later
        // takes effect on the very next call.
        Logger logger = getDelegate();
        logger.a(msg, t);
    }

    @Override
    public void b(String format, Object arg) {
        Logger logger = getDelegate();
        logger.b(format, arg);
    }

    @Override
    public void c(String format, Object arg) {
        Logger logger = getDelegate();
        logger.c(format, arg);
    }

    @Override
    public void d(String format, Object arg1, Object arg2) {
        Logger logger = getDelegate();
        logger.d(format, arg1, arg2);
    }

    @Override
    public void e(String msg, Throwable t) {
        Logger logger = getDelegate();
        logger.e(msg, t);
    }

    @Override
    public void f(String msg) {
        Logger logger = getDelegate();
        logger.f(msg);
    }

    @Override
    public void g(String msg) {
        Logger logger = getDelegate();
        logger.g(msg);
    }

    @Override
    public void h(String msg) {
        Logger logger = getDelegate();
        logger.h(msg);
    }

    @Override
    public void i(String msg, Object... params) {
        Logger logger = getDelegate();
        logger.i(msg, params);
    }

    @Override
    public void j(String msg, Object param1, Object param2) {
        Logger logger = getDelegate();
        logger.j(msg, param1, param2);
    }

    @Override
    public void k(String msg, Object param1, Object param2) {
        Logger logger = getDelegate();
        logger.k(msg, param1, param2);
    }

    @Override
    public void l(String msg, Object param1) {
        Logger logger = getDelegate();
        logger.l(msg, param1);
    }

    /**
     * Precedence is fixed: a real delegate wins over the nop flag, and the nop flag wins over
     * recording.
     */
    Logger getDelegate() {
        if (delegate != null) return delegate;
        if (nopWhenUnset) return NopLogger.INSTANCE;

        return getEventDelegate();
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up a public log(LoggingEvent) on the delegate's runtime class; getMethod also finds
     * inherited public methods. Whatever the first check finds, found or not, is returned by every
     * later call.
     */
    public boolean checkLogMethod() {
        if (logMethodFound != null) {
            return logMethodFound;
        }
        try {
            logMethod = delegate.getClass().getMethod("log", LoggingEvent.class);
            logMethodFound = true;
        } catch (NoSuchMethodException ex) {
            logMethodFound = false;
        }
        return logMethodFound;
    }

    /**
     * True only for NopLogger or a subclass; false while no delegate is set, because instanceof is
     * false for null.
     */
    public boolean isDelegateNop() {
        return delegate instanceof NopLogger;
    }

    public boolean isDelegateMissing() { return delegate == null; }

    /**
     * Does nothing when the delegate has no such method; access and argument errors, and any
     * exception thrown inside the delegate's log (wrapped as InvocationTargetException), are
     * caught and dropped, so the caller sees none.
     */
    public void invokeLogMethod(LoggingEvent event) {
        if (checkLogMethod()) {
            try {
                logMethod.invoke(delegate, event);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            }
        }
    }

    public void setDelegate(Logger logger) {
        this.delegate = logger;
    }

    /**
     * Compares the name only, so two instances with the same name are equal whatever their
     * delegates or flags; hashCode matches by hashing the same name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DelegatingLogger other = (DelegatingLogger) o;

        if (!name.equals(other.name)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
