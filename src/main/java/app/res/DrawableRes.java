/*
 * Holds public static int constants under fixed names, read directly as DrawableRes fields without
 * creating an instance.
 */
package app.res;

public final class DrawableRes {

    /**
     * The values from here to notify_panel_notification_icon_bg run consecutively in declaration
     * order.
     */
    public static final int notification_action_background = 2131231082;
    public static final int notification_bg = 2131231083;
    public static final int notification_bg_low = 2131231084;
    public static final int notification_bg_low_normal = 2131231085;
    public static final int notification_bg_low_pressed = 2131231086;
    public static final int notification_bg_normal = 2131231087;
    public static final int notification_bg_normal_pressed = 2131231088;
    public static final int notification_icon_background = 2131231089;
    public static final int notification_template_icon_bg = 2131231090;
    public static final int notification_template_icon_low_bg = 2131231091;
    public static final int notification_tile_bg = 2131231092;
    public static final int notify_panel_notification_icon_bg = 2131231093;
    /**
     * abc_vector_test holds a smaller value than every constant above it, so the declaration order
     * does not follow the numbers.
     */
    public static final int abc_vector_test = 2131230805;
}
