/*
 * Shows a full-screen popup, anchored at the bottom, where the chosen audio files can be reordered
 * by vertical drag and then sent to the view model for merging. The constructor inflates the
 * layout, wires the list and buttons, and registers with EventBus. Dismissing unregisters it and
 * restores the activity's window alpha. The popup keeps the caller's list object rather than a
 * copy, so every drag swap reorders that same list, and the start button merges it in its current
 * order. A MergeSelectEvent updates the count label, and each finished drag posts a
 * MergeChangeEvent.
 */
package app.dialog;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseActivity;
import event.MergeChangeEvent;
import event.MergeSelectEvent;
import app.audio.list.MergePopAdapter;
import app.listener.SafeClickListener;
import app.model.AudioFile;
import com.brivetro.voicetoword.R;
import app.speech.FfmpegViewModel;
import app.util.ListUtils;
import app.util.ToastUtils;

public class AudioMergePopup {

    //顺序
    TextView tvResort;
    //箭头
    ImageView ivArrow;
    //开始
    TextView tvStart;
    /**
     * This is the very list the caller passed in. Drag swaps mutate it in place, and the start
     * button and the empty check in selectMergeFile read it.
     */
    List<AudioFile> files;
    PopupWindow popupWindow;
    BaseActivity activity;
    FfmpegViewModel viewModel;
    private RecyclerView recyclerView;
    private MergePopAdapter adapter;

    public AudioMergePopup(BaseActivity activity, List<AudioFile> files, FfmpegViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        this.files = files;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_audio_merge_pop, null);
        initViews(view);
        // The last argument makes the popup focusable, so it takes key input and a back press
        // dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dismiss listener runs however the popup closes, so this is the one place
                // that undoes the registration made at the end of the constructor.
                if (EventBus.getDefault().isRegistered(AudioMergePopup.this)) {
                    EventBus.getDefault().unregister(AudioMergePopup.this);
                }
                setWindowAlpha(1f);
            }
        });
        // Registration comes after popupWindow is assigned because the subscriber may call
        // dismiss(), which needs the window to exist.
        registerEventBus();
    }

    private void initViews(View view) {
        //点击消失
        view.findViewById(R.id.dismiss_view).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                dismiss();
            }
        });
        //点击不消失
        view.findViewById(R.id.no_dissmiss_view).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Log.i("view", " ");
            }
        });
        tvResort = view.findViewById(R.id.tv_resort);
        tvStart = view.findViewById(R.id.tv_start);
        tvStart.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Only a non-empty list is merged. Otherwise a toast reports that nothing is
                // selected and the loading indicator is never shown.
                if (ListUtils.isNotEmpty(files)) {
                    //开始合并
                    activity.showLoading();
                    viewModel.merge(files);
                } else {
                    ToastUtils.showToastMessage("尚未选中需要合并的文件");
                }
            }
        });
        ivArrow = view.findViewById(R.id.iv_arrow_down);
        recyclerView = view.findViewById(R.id.audio_merge_resort_recycler_view);
        adapter = new MergePopAdapter(files);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(null);
        // This shows the initial count, e.g. three files give "重新排序（3）". Later values come from
        // MergeSelectEvent rather than from files.size().
        tvResort.setText("重新排序（" + files.size() + "）");
        //drag and drop
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only up and down drags are allowed. The swipe flags are 0, so onSwiped is never
                // triggered.
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                //交换数据
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(files, source.getAdapterPosition(), target.getAdapterPosition());
                Log.e("XYZ", "onSwiped: " + source.getAdapterPosition() + "---" + target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //不处理侧滑
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Once the drag ends, a full rebind refreshes every row in the final order.
                // Subscribers then learn through MergeChangeEvent that the order changed.
                adapter.notifyDataSetChanged();//通知更新数据顺序
                EventBus.getDefault().post(new MergeChangeEvent());
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This dims the host activity's window: show() passes 0.4 and the dismiss listener passes 1.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.4f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectMergeFile(MergeSelectEvent event) {
        tvResort.setText("重新排序（" + event.count + "）");
        if (!ListUtils.isNotEmpty(files)) {
            dismiss();
        }
    }
}
