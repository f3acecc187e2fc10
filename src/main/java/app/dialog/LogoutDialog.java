/*
 * Asks the user to confirm logout in a BaseDialog built from logout_dialog, handing yes and no
 * clicks to listeners supplied by the caller through chaining setters that return this.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.base.BaseDialog;
import app.ids.LayoutRes;
import app.ids.ViewIds;

public class LogoutDialog extends BaseDialog {

	View.OnClickListener yesListener;
	View.OnClickListener noListener;

	public LogoutDialog(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.logout_dialog;
	}

	@Override
	protected void initView() {
		setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The listener fields are bound as they are at this moment, so a setter called after
        // initView no longer reaches the buttons.
        findViewById(ViewIds.yes).setOnClickListener(yesListener);
        findViewById(ViewIds.no).setOnClickListener(noListener);
	}

    public LogoutDialog setYesListener(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
        return this;
    }

    public LogoutDialog setNoListener(View.OnClickListener noListener) {
        this.noListener = noListener;
        return this;
    }
}
