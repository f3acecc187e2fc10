// Stand-in for BGAPhotoPicker's photo grid (cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout): a LinearLayout that shows the chosen images in rows of cells plus an add cell, and reports clicks to its delegate.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows up to {@link #MAX_ITEM_COUNT} images in rows of {@link #COLUMN_COUNT} square cells. Each
 * image has a delete mark; while there is room, an add cell follows the images. The layout does not
 * change its list on a click: it tells the delegate, and the app calls {@link #setData} again. The
 * members are the ones the app calls.
 */
public class BGASortableNinePhotoLayout extends LinearLayout {

    /** The app's feedback form has four photo slots. */
    private static final int MAX_ITEM_COUNT = 4;
    private static final int COLUMN_COUNT = 4;

    /**
     * Receives the clicks on the grid.
     */
    public interface Delegate {
        /** The add cell was clicked; position is where a new image would go. */
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<Uri> models);

        /** The delete mark of the image at position was clicked. */
        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, Uri model, ArrayList<Uri> models);

        /** An image moved from oldPosition to newPosition (this grid does not reorder, so never). */
        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout layout, int oldPosition, int newPosition, ArrayList<Uri> models);

        /** The image at position was clicked. */
        void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, Uri model, ArrayList<Uri> models);
    }

    private final ArrayList<Uri> data = new ArrayList<>();
    private Delegate delegate;
    private final int spacing;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go only to LinearLayout: this stub reads none of the grid's own XML
     * attributes, so the item count, column count and spacing stay fixed in code. BGAPhotoPicker's
     * layout takes these from attributes and also lets the user drag photos to reorder them.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows these images (a copy is kept); null shows none.
     */
    public void setData(ArrayList<Uri> photos) {
        data.clear();
        if (photos != null) {
            data.addAll(photos);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int shown = Math.min(data.size(), MAX_ITEM_COUNT);
        int cells = shown < MAX_ITEM_COUNT ? shown + 1 : shown;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % COLUMN_COUNT == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = i < shown ? photoCell(i) : addCell(i);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Empty places keep the cells of the last row as wide as the others.
        for (int i = cells; row != null && i % COLUMN_COUNT != 0; i++) {
            row.addView(new SquareFrame(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private View photoCell(final int position) {
        final Uri model = data.get(position);
        final SquareFrame cell = new SquareFrame(getContext());
        cell.setPadding(spacing, spacing, spacing, spacing);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Glide.with(getContext()).load(model).centerCrop().into(image);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, cell, position, model, new ArrayList<>(data));
                }
            }
        });

        TextView delete = new TextView(getContext());
        delete.setText("\u00D7");
        delete.setTextColor(Color.WHITE);
        delete.setGravity(Gravity.CENTER);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(Color.parseColor("#99000000"));
        delete.setBackground(mark);
        int size = spacing * 5;
        cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, cell, position, model, new ArrayList<>(data));
                }
            }
        });
        return cell;
    }

    private View addCell(final int position) {
        final SquareFrame cell = new SquareFrame(getContext());
        cell.setPadding(spacing, spacing, spacing, spacing);
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setTextSize(28);
        add.setTextColor(Color.parseColor("#999999"));
        add.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.parseColor("#F5F5F5"));
        border.setStroke(Math.max(1, spacing / 4), Color.parseColor("#CCCCCC"));
        add.setBackground(border);
        cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, cell, position, new ArrayList<>(data));
                }
            }
        });
        return cell;
    }

    /**
     * A cell as tall as it is wide.
     */
    private static class SquareFrame extends FrameLayout {
        SquareFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
