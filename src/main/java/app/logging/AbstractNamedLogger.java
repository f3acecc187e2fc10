/*
 * Base for loggers whose toString shows the class name and getName(), e.g.
 * app.logging.NopLogger(NOP).
 */
package app.logging;

public abstract class AbstractNamedLogger extends BaseLogger {

  public abstract String getName();


  @Override
  public String toString() {
    return getClass().getName() + "(" + getName() + ")";
  }

}
