/*
 * Shared RecyclerView adapter for a list of tool entries: subclasses supply parallel title and
 * icon arrays and a click handler, and this class inflates each row, binds the title and icon for
 * its position and routes button clicks back to the subclass. ToolsAdapterFactory picks the
 * concrete adapter from a numeric type code.
 */
package home.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ToolsFragment;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.log.Logger;

public abstract class BaseToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static Logger LOG = Logger.getLogger("BaseHomeToolsAdapter");

    /**
     * Fragment whose activity is passed to onItemClick; clicks call requireActivity on it.
     */
    ToolsFragment host;

    protected abstract String[] getTitles();

    protected abstract int[] getIcons();

    protected abstract void onItemClick(int position, FragmentActivity activity);

    public BaseToolsAdapter(ToolsFragment host) {
        this.host = host;
    }

    @Override
    public int getItemCount() {
        // The shorter array sets the row count, so bind never indexes past either array: 5 titles
        // with 4 icons would show 4 rows.
        return Math.min(getTitles().length, getIcons().length);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.green_item_home_tools, null);

        return new ToolViewHolder(itemView);
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private View button;

        public ToolViewHolder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.iv_img);
            title = view.findViewById(ViewIds.tv_name);
            button = view.findViewById(ViewIds.btn);
        }

        /**
         * Position comes from onBindViewHolder and is below getItemCount, so both arrays hold an
         * entry at it.
         */
        public void bind(final int position) {
            icon.setImageResource(getIcons()[position]);
            title.setText(getTitles()[position]);
            // A new listener replaces the old one on every bind, because recycled holders get
            // reused for other positions and the captured position must follow.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity comes from host.requireActivity() when the click happens, not when the view
                    // is bound.
                    onItemClick(position, host.requireActivity());
                }
            });
        }
    }

    public static class ToolsAdapterFactory {
        /**
         * Codes 1 to 5 map to audio, video, translate, convert and misc adapters; any other code
         * returns null, which callers must handle.
         */
        public static BaseToolsAdapter create(int type, ToolsFragment host) {
            switch (type) {
                case 1:
                    return new AudioToolsAdapter(host);
                case 2:
                    return new VideoToolsAdapter(host);
                case 3:
                    return new TranslateToolsAdapter(host);
                case 4:
                    return new ConvertToolsAdapter(host);
                case 5:
                    return new MiscToolsAdapter(host);
            }
            return null;
        }
    }
}
