/*
 * Holds a single named int constant for other code to reference.
 */
package app.ids;

public final class DrawableRes {
    public static final int ic_ts_launcher = 2131623957;
}
