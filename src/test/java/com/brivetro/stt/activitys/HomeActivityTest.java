/*
 * Tests the home screen against StubServer: the four bottom tabs and their labels, the red
 * envelope dialog built from the server's products, and each step of the back button. shown polls
 * the fragment manager for a tag, pumping the main looper between tries, because dialogs appear
 * only after requests or posted work complete. The second test replaces ProductViewModel's product
 * list to check which amount the dialog shows.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivetro.asr.api.response.ProductInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialog.HomeExitDialog;
import app.ids.ViewIds;
import app.speech2.ProductViewModel;
import app.util.DataStore;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by each test before shown() is called, since shown reads it.
     */
    private HomeActivity home;

    private Fragment shown(String tag) throws InterruptedException {
        // 200 tries of 50 ms give about 10 s. It returns null if the tag never appears, so the
        // caller's next call on it fails the test.
        for (int i = 0; i < 200 && home.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void fourTabsRedEnvelopeFromTheServerAndBack() throws Exception {
        StubServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(ViewIds.tab_layout);
        String[] names = {"首页", "文件库", "工具", "我的"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            TextView name = tabs.getTabAt(i).getCustomView().findViewById(ViewIds.tv_tab_name);
            assertEquals(names[i], name.getText().toString());
        }
        // the largest red envelope of the server's products (2000 fen)
        TextView value = shown("redEnvelope").getView().findViewById(ViewIds.tv_red_envelope_value);
        // 2000 fen shown in yuan as "20".
        assertEquals("20", value.getText().toString());

        tabs.selectTab(tabs.getTabAt(3));
        // From a tab other than the first, back returns to tab 0 instead of leaving.
        home.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        // With a stored product id of 3, back shows the exit dialog and the home screen stays
        // open. Storing -1 turns that off, and back falls through to double-press exit.
        DataStore.putInt("CALL_PAY_PRODUCT_ID", 3);
        home.onBackPressed();
        assertTrue(shown("exit_dialog") instanceof HomeExitDialog);
        assertFalse(home.isFinishing());
        DataStore.putInt("CALL_PAY_PRODUCT_ID", -1);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A second press right after the toast finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void redEnvelopeIsTheLargestWhenTheFirstProductHasNone() throws Exception {
        StubServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((DialogFragment) shown("redEnvelope")).dismiss(); // the one for the server's products
        // The dismissal is applied now, so shown() cannot return the old dialog under the same
        // tag.
        home.getSupportFragmentManager().executePendingTransactions();
        // The first product has no redEnvelope and the second has 800, so the largest is 800 fen,
        // shown as "8".
        List<ProductInfo> products = new Gson().fromJson("[{\"id\": 7, \"productName\": \"体验\"},"
                + " {\"id\": 8, \"productName\": \"月度会员\", \"redEnvelope\": 800}]", new TypeToken<List<ProductInfo>>() {}.getType());
        // Set on the main thread, so observers receive the new list at once and the dialog is
        // shown again.
        new ViewModelProvider(home).get(ProductViewModel.class).productList.setValue(products);
        TextView value = shown("redEnvelope").getView().findViewById(ViewIds.tv_red_envelope_value);
        assertEquals("8", value.getText().toString());
    }
}
