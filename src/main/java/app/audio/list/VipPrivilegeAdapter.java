/*
 * Shows a fixed list of VIP privileges. Each row is built from the same index in three parallel
 * arrays: icons, titles and descriptions. The row count comes from icons alone, so all three
 * arrays need the same length, or bind would index past the end of a shorter one.
 */
package app.audio.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

public class VipPrivilegeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int[] icons = {DrawableIds.vip_privilege_icon_recording, DrawableIds.vip_privilege_icon_audio_to_text,
            DrawableIds.vip_privilege_icon_text_to_audio, DrawableIds.vip_privilege_icon_audio_tools,
            DrawableIds.vip_privilege_icon_text_trans};

    /**
     * Index n goes with icons[n] and descriptions[n], so keep all three arrays in the same order.
     */
    String[] titles = {"录音实时转写", "本地音频转写", "文字转语音", "音频工具", "文字翻译"};

    String[] descriptions = {
            "支持录音转写文字、音频识别等，准确快速，提升办公或学习效率",
            "支持导入本地音频，转换提取为文本形式，可复制、编辑及校对",
            "将文字轻松合成AI语音，支持男、女声普通发音及情感发音，可调节语速、音量、音调等",
            "支持音频合并、音频裁剪、音频分割、音频编辑等",
            "支持多个国家语言文字在线翻译，音频转成文字后翻译"
    };

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PrivilegeViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_right_item, null);
        return new PrivilegeViewHolder(itemView);
    }

    class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView content;

        public PrivilegeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(ViewIds.iv_icon);
            this.title = itemView.findViewById(ViewIds.tv_title);
            this.content = itemView.findViewById(ViewIds.tv_content);
        }

        public void bind(int position) {
            // No click listener is set, so these rows are display-only.
            icon.setImageResource(icons[position]);
            title.setText(titles[position]);
            content.setText(descriptions[position]);
        }
    }
}
