/*
 * Runs a feedback screen as one RecyclerView: position 0 is an edit form with a text box, up to
 * four picked photos and a submit button, and later positions show submitted feedback items with
 * up to four images and their first reply. Form state lives in the adapter rather than the holder:
 * contentText mirrors the text box, selectedImages holds picked Uris, and imageMap, replaced from
 * outside through setImageMap, maps each Uri to its uploaded URL. Picked images enter through
 * addImage and leave through the grid's delete callback, and each change is also passed to the
 * FeedBackViewModel. Submit proceeds only once every selected Uri has a URL in imageMap, and
 * setComments loads new items and clears the form.
 */
package app.audio.list;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.feedback.FeedBackItem;
import app.speech.FeedBackViewModel;
import app.util.ListUtils;
import app.log.Logger;
import app.log.LoggerFactory;
import app.util.ToastUtils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bumptech.glide.Glide;
import com.brivetro.stt.activitys.FeedBackActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Feedback items; null until setComments is called, and while null only the form row exists.
     */
    List<FeedBackItem> comments;
    Logger logger = LoggerFactory.getLogger("FeedBackAdapter");

    /**
     * Maps the Uri of each picked image to its uploaded URL. A Uri with no entry counts as still
     * uploading in onClick and keeps its progress bar shown in bindEditView. LinkedHashMap keeps
     * insertion order.
     */
    Map<Uri, String> imageMap = new LinkedHashMap<>();
    /**
     * Uris picked in the form, in display order; index i here matches progress bar i and photo
     * cell i.
     */
    ArrayList<Uri> selectedImages = new ArrayList<>();
    /**
     * Copy of the text box kept across rebinds, since notifyItemChanged(0) and setComments re-run
     * bindEditView, which sets the box from this field.
     */
    String contentText = "";
    FeedBackViewModel presenter;
    FeedBackActivity activity;

    public FeedBackAdapter(FeedBackActivity feedBackActivity, FeedBackViewModel presenter) {
        this.presenter = presenter;
        this.activity = feedBackActivity;
    }

    // Position 0 holds the edit form, the feedback items follow it.
    @Override
    public int getItemCount() {
        return comments != null ?comments.size()+1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the edit form and type 1 is a feedback item; onCreateViewHolder inflates by
        // the same numbers, so the two must stay in step.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than position, since each holder was built from the
        // type returned for that position.
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).bindItem(position);
        }else if (holder instanceof EditViewHolder){
            ((EditViewHolder) holder).bindEditView(position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0 ){
            // Inflating against parent with attachToRoot false keeps the layout's layout_*
            // attributes while leaving it to RecyclerView to attach the view.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.feed_back_edit, parent, false);
            return new EditViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.feed_back_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, commentView, timeView, replyNameView, replyTimeView, replyContentView;
        private ImageView imageView1, imageView2, imageView3, imageView4;
        private ConstraintLayout replyContainer;
        private LinearLayout imageRow;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.feedback_list_item_comment_name);
            commentView = itemView.findViewById(ViewIds.feedback_list_item_comment_content);
            imageRow = itemView.findViewById(ViewIds.feedback_list_item_image_container);
            imageView1 = itemView.findViewById(ViewIds.feedback_list_item_image_view1);
            imageView2 = itemView.findViewById(ViewIds.feedback_list_item_image_view2);
            imageView3 = itemView.findViewById(ViewIds.feedback_list_item_image_view3);
            imageView4 = itemView.findViewById(ViewIds.feedback_list_item_image_view4);

            timeView = itemView.findViewById(ViewIds.feedback_list_item_comment_time);

            replyContainer = itemView.findViewById(ViewIds.feedback_list_item_reply_container);
            replyNameView = itemView.findViewById(ViewIds.feedback_list_item_reply_name);
            replyTimeView = itemView.findViewById(ViewIds.feedback_list_item_reply_time);
            replyContentView = itemView.findViewById(ViewIds.feedback_list_item_reply_content);
        }

        public void bindItem(int position){
            // Shifts by one because the form occupies position 0, e.g. position 3 shows
            // comments.get(2). An out-of-range index returns early and leaves the holder showing
            // its previous content.
            int index = position-1;
            if(!ListUtils.hasIndex(comments, index)){
                return;
            }
            FeedBackItem comment = comments.get(index);
            nameView.setVisibility(View.GONE);
            commentView.setText(nonNullOrEmpty(comment.getContent()));
            // Time is shown as its raw string form, with no date formatting.
            timeView.setText(""+comment.getTime());
            // Null when the item has no images; only the first four paths are shown and any extra
            // ones are ignored.
            List<String> images = splitImagePaths(comment.getImages());
            if (ListUtils.isNotEmpty(images)) {
                // Each of the four slots is set visible or gone on every bind, so a recycled
                // holder does not keep images from an earlier item; e.g. two paths show views 1
                // and 2 and hide 3 and 4.
                if (ListUtils.hasIndex(images, 0)) {
                    Glide.with(activity).load(images.get(0)).into(imageView1);
                    imageView1.setVisibility(View.VISIBLE);
                } else {
                    imageView1.setVisibility(View.GONE);
                }
                if (ListUtils.hasIndex(images, 1)) {
                    Glide.with(activity).load(images.get(1)).into(imageView2);
                    imageView2.setVisibility(View.VISIBLE);
                } else {
                    imageView2.setVisibility(View.GONE);
                }
                if (ListUtils.hasIndex(images,2)) {
                    Glide.with(activity).load(images.get(2)).into(imageView3);
                    imageView3.setVisibility(View.VISIBLE);
                } else {
                    imageView3.setVisibility(View.GONE);
                }
                if (ListUtils.hasIndex(images, 3)) {
                    Glide.with(activity).load( images.get(3)).into(imageView4);
                    imageView4.setVisibility(View.VISIBLE);
                } else {
                    imageView4.setVisibility(View.GONE);
                }
                imageRow.setVisibility(View.VISIBLE);
            } else {
                imageRow.setVisibility(View.GONE);
            }
            // Only the first reply is displayed, under a fixed label; any further replies are not
            // shown.
            if (comment.getReplies() == null || comment.getReplies().size() == 0){
                replyContainer.setVisibility(View.GONE);
            }else {
                FeedBackItem.ReplyItem replyItem = comment.getReplies().get(0);
                replyNameView.setText("客服");
                replyTimeView.setText(""+replyItem.getTime());
                replyContentView.setText(getDisplayText(replyItem.getContent()));
                replyContainer.setVisibility(View.VISIBLE);
            }

        }
    }

    private String nonNullOrEmpty(String value) {
        // TextUtils.isEmpty also covers null, so null content becomes "" before setText.
        if (TextUtils.isEmpty(value)) return "";
        return value;
    }

    /**
     * Splits a "|"-separated path string into a list, e.g. "a.jpg|b.jpg" gives [a.jpg, b.jpg], and
     * returns null on null or empty input. The pipe is escaped because split takes a regular
     * expression, and split drops trailing empty strings, so "a|b|" gives [a, b].
     */
    private List<String> splitImagePaths(String imagePaths){
        if (TextUtils.isEmpty(imagePaths)) {
            return null;
        }
        try {
            String[] split = imagePaths.split("\\|");
            List<String> image = new ArrayList<>();
            image.addAll(Arrays.asList(split));
            return image;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    class EditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private EditText contentEdit;
        private BGASortableNinePhotoLayout snpl_moment_add_photos;
        private TextView feedback_edit_view_images_title, feed_submit;
        private FrameLayout feedback_edit_view_container; //feed_img_container

        private ProgressBar progressBar1, progressBar2;
        private ProgressBar progressBar3, progressBar4;

        public EditViewHolder(@NonNull View itemView) {
            super(itemView);

            contentEdit = itemView.findViewById(ViewIds.feed_edit);
            feedback_edit_view_images_title = itemView.findViewById(ViewIds.feedback_edit_view_images_title);
            feedback_edit_view_container = itemView.findViewById(ViewIds.feed_img_container);

            snpl_moment_add_photos = itemView.findViewById(ViewIds.snpl_moment_add_photos);

            progressBar1 = itemView.findViewById(ViewIds.progress1);
            progressBar2 = itemView.findViewById(ViewIds.progress2);
            progressBar3 = itemView.findViewById(ViewIds.progress3);
            progressBar4 = itemView.findViewById(ViewIds.progress4);

            // Photo grid callbacks: the add cell opens the picker, and delete removes the image
            // from both the adapter and the view model. Reordering and tapping a photo are ignored
            // here.
            snpl_moment_add_photos.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
                @Override
                public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, ArrayList<Uri> models) {
                    updatePhotoLimit(position);
                }

                @Override
                public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, Uri model, ArrayList<Uri> models) {
                    removeImageAt(position);
                }

                @Override
                public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout helper, int oldPosition, int newPosition, ArrayList<Uri> models) {
                }

                @Override
                public void onClickNinePhotoItem(BGASortableNinePhotoLayout helper, View view, int position, Uri model, ArrayList<Uri> models) {
                }
            });

            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the typed text in the adapter so it survives the form being rebound.
                    contentText = s.toString();
                }
            });

            feed_submit = itemView.findViewById(ViewIds.feed_submit);
            feed_submit.setOnClickListener(this);

        }

        /**
         * Maps slot index 0-3 to its progress bar; any other index yields null, which bindEditView
         * checks before use.
         */
        private ProgressBar getProgressBar(int index){
            if(index == 0){
                return progressBar1;
            }
            if(index == 1){
                return progressBar2;
            }
            if(index == 2){
                return progressBar3;
            }
            if(index == 3){
                return progressBar4;
            }
            return null;
        }

        @Override
        public void onClick(View v) {
            // An image without an uploaded url is still uploading.
            boolean done = true;
            // Any selected Uri without an uploaded URL in imageMap blocks submission with a toast;
            // with no images selected this check passes.
            if (selectedImages != null && selectedImages.size() > 0) {
                for (Uri image : selectedImages) {
                    String uploadedUrl = imageMap.get(image);
                    if (uploadedUrl == null) {
                        done = false;
                        break;
                    }
                }
            }
            if (!done) {
                ToastUtils.showToastMessage("正在上传图片，请稍候");
                return;
            }
            String content = "";
            // The assignment inside the condition stores the text in content while testing it for
            // emptiness; an empty box shows a toast and returns.
            if (contentEdit.getText() == null || TextUtils.isEmpty(content = contentEdit.getText().toString())) {
                ToastUtils.showToastMessage("请输入您的宝贵建议！");
                return;
            }
            // Fewer than five characters also stops with a toast, so four characters are rejected
            // and five pass.
            if (contentEdit.getText().toString().length() < 5) {
                ToastUtils.showToastMessage("至少输入5个字");
                return;

            }

            // Shows the activity's loading state before the view model call, which receives the
            // typed text, a fixed second argument and 0.
            activity.showLoading();
            presenter.submitFeedback(contentEdit.getText().toString(), "extro_info",0);
        }

        public void bindEditView(int position){
            // Restores the text from contentText; the watcher then fires and writes the same value
            // back.
            contentEdit.setText(contentText);

            // With nothing picked, the grid is emptied and all four bars are hidden.
            if(selectedImages == null || selectedImages.size() == 0){

                snpl_moment_add_photos.setData(null);
                progressBar1.setVisibility(View.INVISIBLE);
                progressBar2.setVisibility(View.INVISIBLE);
                progressBar3.setVisibility(View.INVISIBLE);
                progressBar4.setVisibility(View.INVISIBLE);

            } else {
                // For each of the four slots, a bar shows only when its slot holds a Uri whose URL
                // is missing or empty; e.g. three picks with the first two uploaded show bar 3
                // only and hide bars 1, 2 and 4.
                for (int i = 0; i < 4; i++) {
                    int vis;
                    if (i<selectedImages.size()){
                        Uri uri = selectedImages.get(i);
                        String iurl = imageMap.get(uri);
                        if (!TextUtils.isEmpty(iurl)) {
                            vis=View.INVISIBLE;
                        } else {
                            vis = View.VISIBLE;
                        }
                    }else {
                        vis = View.INVISIBLE;
                    }
                    ProgressBar bar = getProgressBar(i);
                    if(bar != null){
                        // "vis" is logged only for a visible bar.
                        logger.info("progress-{} setVIsible:{}", i, vis == View.VISIBLE ? "vis":"inVIs");
                        bar.setVisibility(vis);
                    }
                }

                snpl_moment_add_photos.setData(selectedImages);

            }

        }
    }

    /**
     * Like nonNullOrEmpty, turns null or empty reply content into "".
     */
    private String getDisplayText(String content){
        if (TextUtils.isEmpty(content)){
            return "";
        }else {
            return content;
        }

    }

    /**
     * The Uri is looked up by index and passed to the view model before selectedImages.remove
     * shifts the later entries. The index comes from the grid's delete callback and must match the
     * position in selectedImages.
     */
    private void removeImageAt(int index){
        presenter.removeImage(selectedImages.get(index));
        selectedImages.remove(index);
    }


    /**
     * Opens the picker with room for 4 minus the number of entries in imageMap, e.g. one uploaded
     * image leaves 3. The index argument is not used.
     */
    private void updatePhotoLimit(int index) {
        int remain = 4 - imageMap.size();
        activity.openPhotoPicker(remain);
    }


    /**
     * Adds a picked Uri to the form and to the view model, then rebinds only row 0 so its grid and
     * bars refresh.
     */
    public void addImage(Uri path) {
        logger.debug("addPath:{}", path);
        // If imageMap was set to null through setImageMap, a new TreeMap replaces it so later
        // lookups do not hit null.
        if (imageMap == null) {
            imageMap = new TreeMap<>();
        }
        selectedImages.add(path);
        presenter.addImage(path);
        notifyItemChanged(0);
    }

    /**
     * Replaces the list and resets the form: the text, the picked images and the view model's
     * images are all cleared before a full refresh.
     */
    public void setComments(List<FeedBackItem> comments){
        this.comments = comments;
        selectedImages.clear();
        contentText = "";
        presenter.clearImages();
        notifyDataSetChanged();
    }

    /**
     * Takes the caller's map as is; the full refresh re-runs bindEditView, so the progress bars
     * follow the new upload state.
     */
    public void setImageMap(Map<Uri, String> imageMap){
        this.imageMap = imageMap;
        notifyDataSetChanged();
    }
}
