/*
 * Covers the feedback screen against the local StubServer. The form row refuses short text, two
 * picked images are uploaded before submission, and the new entry is listed back with its images
 * and the server's reply. A second test only builds the API calls, to check their scheme and the
 * backup server. A third submits an empty message straight through the view model to check a
 * refusal is never reported as success. The tests wait on the view model's live data, taken from
 * the activity's own ViewModelProvider scope.
 */
package com.brivetro.stt.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ServerConfig;
import app.feedback.FeedBackItem;
import app.ids.ViewIds;
import app.speech.FeedBackViewModel;
import com.brivetro.stt.api.ApiDispatcher;
import com.brivetro.stt.api.ApiResponse;
import retrofit2.Call;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        // Started before any activity is built, so the screen's first load reaches it.
        StubServer.start();
        Utils.init(RuntimeEnvironment.getApplication()); // blankj's Utils keeps the first test's Application
        // Image picking reads files, so the read permission is granted up front and no permission
        // request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void shortTextIsRefusedAndFeedbackWithTwoImagesIsListedBack() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Same owner as the activity, so this is the instance the screen itself uses.
        FeedBackViewModel model = new ViewModelProvider(activity).get(FeedBackViewModel.class);
        RecyclerView list = activity.findViewById(ViewIds.feedback_main_recycler_view);
        waitFor(() -> model.feedbackList.getValue() != null);
        // With no feedback loaded yet, the list holds only the form row at position 0.
        assertEquals(1, list.getAdapter().getItemCount());

        View form = list.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) form.findViewById(ViewIds.feed_edit)).setText("好用");
        form.findViewById(ViewIds.feed_submit).performClick();
        assertEquals("至少输入5个字", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            // The add button is found by its "+" text rather than by id. The row is fetched again
            // on each pass because adding an image may rebind it.
            findText(list.findViewHolderForAdapterPosition(0).itemView, "+").performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The result is matched to the request by its intent, so the picker's own intent is
            // passed back along with a file Uri.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(i)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> {
            // Each picked Uri maps to its uploaded URL once the upload finishes; a null value
            // means still uploading, so the wait lasts until both are set.
            Map<Uri, String> images = model.imagesData.getValue();
            return images != null && images.size() == 2 && !images.containsValue(null);
        });
        form = list.findViewHolderForAdapterPosition(0).itemView;
        // The upload progress indicator is hidden once both uploads are done.
        assertEquals(View.INVISIBLE, form.findViewById(ViewIds.progress1).getVisibility());
        ((EditText) form.findViewById(ViewIds.feed_edit)).setText("识别很准确，希望增加更多语言");
        form.findViewById(ViewIds.feed_submit).performClick();
        // The form row plus the single entry the server returns.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        List<FeedBackItem> items = model.feedbackList.getValue();
        // Item 0 of the model list is shown at row 1, after the form row. Its images come as one
        // string joined with "|", here two URLs under the server's files path.
        String[] urls = items.get(0).getImages().split("\\|");
        assertEquals(2, urls.length);
        assertTrue(urls[1].startsWith(ServerConfig.BASE_URL + "files/"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("识别很准确，希望增加更多语言", text(row, ViewIds.feedback_list_item_comment_content));
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.feedback_list_item_image_view2).getVisibility());
        // Two images fill the first two image views, and the third is hidden.
        assertEquals(View.GONE, row.findViewById(ViewIds.feedback_list_item_image_view3).getVisibility());
        assertEquals("客服", text(row, ViewIds.feedback_list_item_reply_name));
        assertEquals(items.get(0).getReplies().get(0).getContent(), text(row, ViewIds.feedback_list_item_reply_content));
    }

    @Test
    public void feedbackCallsUseHttpsAndLoadingFallsBackToTheBackupServer() {
        // Each list holds one call per server, primary first. The calls are built but never
        // executed, so request() only exposes the URL.
        List<Call<ApiResponse<List<FeedBackItem>>>> load = ApiDispatcher.getFeedbackMessagesFromAll("stt_android", "u", 1, 100);
        List<Call<ApiResponse<String>>> add = ApiDispatcher.addFeedbackMessageToAll("stt_android", "u", "好用好用好用", null, null);
        for (Call<?> call : List.of(load.get(0), load.get(1), add.get(0), add.get(1))) {
            assertEquals("https", call.request().url().scheme());
        }
        // the second call of each list is the backup server's
        assertEquals(add.get(1).request().url().host(), load.get(1).request().url().host());
        // The backup host must differ from the primary's, or the fallback would retry the same
        // server.
        assertNotEquals(load.get(0).request().url().host(), load.get(1).request().url().host());
    }

    @Test
    public void aSubmissionTheServersRefuseIsNotReportedAsDone() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        FeedBackViewModel model = new ViewModelProvider(activity).get(FeedBackViewModel.class);
        List<Boolean> results = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every value, including any posted
        // later.
        model.submitResult.observeForever(results::add);
        // Both feedback servers answer an empty message with code 400.
        model.submitFeedback("", "extro_info", 0);
        waitFor(() -> !results.isEmpty());
        // After the first result, a half-second pause and another idle let a late answer from the
        // second server be recorded as well.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(results.contains(true));
    }

    /** A small PNG of one colour, made for the run. */
    private static Uri image(int n) throws Exception {
        // 64x64 and red for 0, blue otherwise, so the two picks are distinct images.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(n == 0 ? Color.RED : Color.BLUE);
        // Written to the cache directory under the index, and returned as a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose text content equals the string,
        // or null if none does; contentEquals ignores any spans on the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
