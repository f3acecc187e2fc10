/*
 * Robolectric test that creates one row of VipPrivilegeAdapter inside a plain FrameLayout parent,
 * binds it, and reads its title view.
 */
package app.audio.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class VipPrivilegeAdapterTest {

    @Test
    public void rowsShowEachPrivilegeFromItsLayout() {
        Application app = RuntimeEnvironment.getApplication();
        VipPrivilegeAdapter adapter = new VipPrivilegeAdapter();
        FrameLayout parent = new FrameLayout(app);
        // Five privilege rows, so position 4 is the last one.
        assertEquals(5, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Binding the last position shows whether the row takes its title text from the entry at
        // that index.
        adapter.onBindViewHolder(holder, 4);
        assertEquals("文字翻译", ((TextView) holder.itemView.findViewById(ViewIds.tv_title)).getText().toString());
    }
}
