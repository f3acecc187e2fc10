/*
 * Fills the home screen tool grid from two parallel arrays, titles and icons, so position n shows
 * titles[n] with icons[n]. The row count depends on the user's VIP state, which is read from
 * UserSession each time RecyclerView asks. refreshItems must therefore be called after that state
 * changes, or the grid will not redraw. A click hands the raw position and the host fragment's
 * activity to HomeClickHelper.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.HomeFragment;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.log.Logger;
import app.user.session.UserSession;
import app.voice.HomeClickHelper;

public class HomeToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static Logger LOG = Logger.getLogger("HomeToolsAdapter");

    /**
     * Keep both arrays in the same order; getItemCount uses the shorter length, so any extra entry
     * in the longer array is never shown.
     */
    String[] titles = {"语音翻译", "同声传译", "文字翻译", "图片提取文字", "更多功能", "限时红包"};
    int[] icons = {
            DrawableIds.mine_tools_audio_translate,
            DrawableIds.mine_tools_simultaneous,
            DrawableIds.mine_tools_text_translate,
            DrawableIds.mine_tools_image_to_text,
            DrawableIds.mine_tools_more_image,
            DrawableIds.hongbao};

    HomeFragment host;

    public HomeToolsAdapter(HomeFragment host) {
        this.host = host;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: with six entries, a non-VIP user sees 6 rows and a VIP user sees 5, and index 5
        // is the one dropped. Only the count shrinks, so the entry to hide must stay last in both
        // arrays.
        int availableSize = Math.min(this.titles.length, this.icons.length);
        // VIP users do not see the last entry
        if(UserSession.getInstance().isVip()) {
            return availableSize - 1;
        }
        return availableSize;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ToolViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.green_item_home_tools, null);
        return new ToolViewHolder(itemView);
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private View button;

        public ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(ViewIds.iv_img);
            this.nameText = itemView.findViewById(ViewIds.tv_name);
            this.button = itemView.findViewById(ViewIds.btn);
        }

        public void bind(int position) {
            icon.setImageResource(icons[position]);
            nameText.setText(titles[position]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is what HomeClickHelper receives, so
                    // click handling depends on the array order above.
                    HomeClickHelper.handleHomeClick(position, host.getHostActivity());
                }
            });
        }
    }

}
