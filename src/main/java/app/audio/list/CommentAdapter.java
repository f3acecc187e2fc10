/*
 * Shows a fixed list of seven testimonial cards, each made of an avatar drawable, a user title and
 * a comment text. The adapter keeps three parallel arrays. getItemCount takes its size from the
 * avatar array, and each bound holder reads the same index from all three, so the arrays must stay
 * equally long.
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

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Avatar drawables, one per card. This array's length is the item count, so adding a card
     * means adding an entry here and in both string arrays.
     */
    int[] avatarIds = new int[]{DrawableIds.vip_charge_user_avatar_1, DrawableIds.vip_charge_user_avatar_2,DrawableIds.vip_charge_user_avatar_3,
            DrawableIds.vip_charge_user_avatar_4,DrawableIds.vip_charge_user_avatar_5,DrawableIds.vip_charge_user_avatar_6,
            DrawableIds.vip_charge_user_avatar_7};
    String[] titles = new String[]{"刚步入职场的小白","职业导游","音频文件整理的文字录入员", "医科大大学生",
                "电视台记者","头条号大V作者","医院盲人导师"};

    String[] comments = new String[]{"可以说是办公必备工具了，会议纪要、音频整理，老板说的话都可以一键搞定。","文字翻译的功能很好用，出国旅游，英语、韩语等交流都用得到，对我的职业帮助很大。",
            "可以帮助你提高办公效率，需要整理一个小时的会议纪要，这里只需要几秒就可以转成文字，直接导出文档即可。","课堂笔记比较多，担心全是重点，记不全。可以使用这款应用，直接复制就可以。",
            "记者朋友们真的可以试一下，使用手机就能将语音转文字，不用担心回去整理素材浪费时间了。","其实我的手机就要这样自带的录音转文字功能，但是操作起来比较麻烦，还好有这款录音文字转换专家，可以快速记录灵感，写出不一样的东西。",
            "对于听障视障人士来说很好用，可以将语音文字互相转换，对交流方便不少，让人感到贴心，一款良心软件。"};

    @Override
    public int getItemCount() {
        // Seven avatars give seven rows; a shorter titles or comments array would throw
        // ArrayIndexOutOfBoundsException in bindComment.
        return avatarIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CommentViewHolder) holder).bindComment(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // With a null root the inflater has no parent to build layout params from, so layout_*
        // attributes on the item's root view are dropped.
        View view =inflater.inflate(LayoutRes.adapter_comment_item, null);
        return new CommentViewHolder(view);
    }

    class CommentViewHolder extends RecyclerView.ViewHolder{

        private ImageView avatarView;
        private TextView titleView, contentView;

        public CommentViewHolder(@NonNull View view) {
            super(view);
            avatarView = view.findViewById(ViewIds.iv_icon);
            titleView = view.findViewById(ViewIds.tv_title);
            contentView = view.findViewById(ViewIds.tv_content);
        }



        public void bindComment(int position){
            // Position indexes all three arrays in step, e.g. position 2 shows the third avatar,
            // the third title and the third comment.
            avatarView.setImageResource(avatarIds[position]);
            titleView.setText(titles[position]);
            contentView.setText(comments[position]);
        }

    }
}
