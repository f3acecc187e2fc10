/*
 * Drives the text-translation screen end to end against the local stub server. It opens the screen
 * from a home tile, checks the toast for empty input, picks a target language in the popup,
 * translates a sentence and copies the result. It then shows that once the trial flag is saved, a
 * second confirm starts ProductActivity. Each wait polls background work while idling the main
 * looper, because replies are posted back to the main thread.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ids.ViewIds;
import app.util.DataStore;
import app.voice.HomeClickHelper;
import testsupport.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TextTranslateActivityTest {

    @Before
    public void setUp() {
        // StubServer.start returns at once if port 18080 already answers, so calling it in every
        // setUp only launches the process the first time.
        StubServer.start();
        // A device id of its own, so the server's trial count starts at zero.
        DataStore.putString("stt_oaid", "j10-text-" + System.nanoTime());
    }

    /**
     * Polls through Wait.waitFor, then idles a further 600 ms of looper time so callbacks posted
     * just as the condition became true have run before the asserts read views.
     */
    private static void waitFor(BooleanSupplier condition) {
        Wait.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void tileTranslatesEnglishToThePickedSpanishThenTrialUsedUpOpensProducts() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Home tile index 2 is the one whose started intent is fed into TextTranslateActivity
        // below; a bare FragmentActivity is enough because only the helper's startActivity is
        // used.
        HomeClickHelper.handleHomeClick(2, home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TextTranslateActivity activity = Robolectric.buildActivity(TextTranslateActivity.class, intent).setup().get();
        EditText input = activity.findViewById(ViewIds.ed_input);
        TextView result = activity.findViewById(ViewIds.tv_content);

        // Confirming while the input is empty only raises the toast checked next; no translation
        // is shown.
        activity.findViewById(ViewIds.tv_confirm).performClick();
        assertEquals("请输入要翻译的文字", ShadowToast.getTextOfLatestToast());

        // The target language is picked in the language popup (auto-detect offers zh, en, ja, ko, fr, es, ...).
        activity.findViewById(ViewIds.target_type).performClick();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is not measured by a real window here, so it is measured and laid out
        // by hand at 1080 px wide; without layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null.
        popup.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        RecyclerView languages = popup.findViewById(ViewIds.rcy_country);
        // Adapter position 5 is the sixth entry of the list in the comment above, es, which
        // matches the 西班牙语 label asserted after confirming.
        languages.findViewHolderForAdapterPosition(5).itemView.findViewById(ViewIds.item).performClick();
        popup.findViewById(ViewIds.tv_certain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("西班牙语", ((TextView) activity.findViewById(ViewIds.tv_target_type)).getText().toString());

        String text = "The red house is near the river.";
        input.setText(text);
        // Idling lets anything reacting to the new input text run before the confirm click reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(ViewIds.tv_confirm).performClick();
        waitFor(() -> result.getText().length() > 0);
        // English to Spanish is a pair that the server's apertium serves.
        assertEquals("La casa roja es cerca el río.", result.getText().toString());
        // Tapping the result view copies it, so the clipboard's first item must equal the
        // translated text.
        result.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("La casa roja es cerca el río.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The result saved the trial (400); a second translation is refused and opens the products.
        waitFor(() -> DataStore.getBoolean("400", false));
        // Waiting for the flag first keeps this second click from racing the save that followed
        // the first result.
        activity.findViewById(ViewIds.tv_confirm).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProductActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
