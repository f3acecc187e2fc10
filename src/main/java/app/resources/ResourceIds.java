/*
 * Holds one fixed integer resource identifier as a named constant.
 */
package app.resources;

public final class ResourceIds {
    public static final int view_tree_view_model_store_owner = 2131297118;
}
