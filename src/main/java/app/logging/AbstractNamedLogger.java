package app.logging;

public abstract class AbstractNamedLogger extends BaseLogger {

  public abstract String getName2();


  @Override
  public String toString() {
    // Gives, for example, "app.logging.NopLogger(NOP)".
    return getClass().getName() + "(" + getName2() + ")";
  }

}
