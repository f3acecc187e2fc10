package app.logging;

/**
 * Logger that discards every call. All methods are final, so a subclass cannot bring output back.
 */
public class NopLogger extends AbstractNamedLogger {

    /**
     * One shared instance, handed out by the factory and by DelegatingLogger whenever there is no
     * delegate.
     */
    public final static NopLogger INSTANCE = new NopLogger();

    /** Sole constructor. */
    protected NopLogger() {
    }

    /** A NOP implementation. */
    @Override
    final public void a(String msg, Throwable t) {

    }

    /** A NOP implementation. */
    @Override
    final public void b(String format, Object arg) {
    }

    /** A NOP implementation. */
    @Override
    final public void c(String format, Object arg) {
    }


    /**
     * Discards the call, like the other methods.
     */
    @Override
    final public void d(String format, Object arg1, Object arg2) {
    }

    /** A NOP implementation. */
    @Override
    final public void e(String msg, Throwable t) {
    }

    /** A NOP implementation. */
    @Override
    final public void f(String msg) {
    }

    /** A NOP implementation. */
    @Override
    final public void g(String msg) {
    }

    /** A NOP implementation. */
    @Override
    final public void h(String msg) {
    }


    /** A NOP implementation. */
    @Override
    final public void i(String format, Object... arguments) {
    }

    /** A NOP implementation. */
    @Override
    final public void j(String format, Object arg1, Object arg2) {
    }

    /** A NOP implementation. */
    @Override
    final public void k(String format, Object arg1, Object arg2) {
    }

    /** A NOP implementation. */
    @Override
    final public void l(String format, Object arg1) {
    }


    @Override
    public String getName() {
        // Always "NOP", whatever name was originally requested.
        return "NOP";
    }

}
