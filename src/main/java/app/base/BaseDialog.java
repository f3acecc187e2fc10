/*
 * Template for dialogs: each subclass supplies a layout id and a setup hook, and onCreate calls
 * them in that order.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog that inflates getLayoutId() when it is first shown and then calls initView, where
 * subclasses find their views and attach listeners.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the layout is set, and initView runs after it; otherwise the
        // lookups in initView would return null.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }
}
