/*
 * Shows purchasable products of one display type as selectable cards and tracks which one is
 * chosen. setProducts filters the incoming list and selects position 0 on the first load. Taps
 * call select, which redraws every card and reports the position to an OnSelectListener.
 * getSelected reads the chosen product through the stored index.
 */
package app.audio.list;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.brivetro.voicetoword.R;
import app.util.ListUtils;
import app.voice.PriceFormatter;
import com.brivetro.asr.api.response.ProductInfo;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ProductInfo> products = new ArrayList<>();

    /**
     * -1 means nothing chosen yet. It changes only through select and is kept across later
     * setProducts calls.
     */
    int selectedIndex = -1;
    OnSelectListener listener;

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The index is updated and the cards redrawn before the listener runs, so a listener calling
     * getSelected sees the new choice.
     */
    private void select(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelect(position);
        }
    }

    public ProductInfo getSelected() {
        // Guards against an index past the end, which happens when a later setProducts keeps the
        // index but shrinks the list. Example: index 2 is selected, then a list of 2 products
        // arrives, and getSelected returns null.
        if (products == null || selectedIndex == -1 || products.size() <= selectedIndex) {
            return null;
        }
        return products.get(selectedIndex);
    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.listener = l;
    }

    public void setProducts(List<ProductInfo> products, int productType) {
        this.products.clear();
        if (ListUtils.isNotEmpty(products)) {
            for (ProductInfo productInfo : products) {
                // Keeps only non-null products whose display type equals productType;
                // getDisplayType() is unboxed, so a null display type throws NullPointerException.
                if (productInfo != null && productInfo.getDisplayType().intValue() == productType) {
                    this.products.add(productInfo);
                }
            }
        }

        // Only the first load auto-selects, and it does so even for an empty list: the listener
        // still receives position 0 while getSelected returns null.
        if (selectedIndex == -1) {
            select(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ProductHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_check_item2, null);
        return new ProductHolder(itemView);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller alter what the adapter shows.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private ImageView limitIcon;
        private TextView nameView;
        private TextView origPriceView;
        private TextView totalPriceView;
        private TextView avgPriceView;
        private ConstraintLayout rootView;

        public ProductHolder(@NonNull View view) {
            super(view);
            rootView = view.findViewById(R.id.root_bg);
            nameView = view.findViewById(R.id.tv_product_name);
            avgPriceView = view.findViewById(R.id.tv_avg_price);
            limitIcon = view.findViewById(R.id.iv_limit_time);
            origPriceView = view.findViewById(R.id.tv_orc_price);
            origPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  // 中划线
            origPriceView.getPaint().setAntiAlias(true); //抗锯齿
            totalPriceView = view.findViewById(R.id.tv_total_price);
        }

        public void bind(final int position) {
            // 是否限时
            ProductInfo productInfo = products.get(position);
            nameView.setText(productInfo.getProductName());
            // Only the first card shows the limited-time badge; INVISIBLE hides it but keeps its
            // layout space.
            if(position==0){
                limitIcon.setVisibility(View.VISIBLE);
            }else{
                limitIcon.setVisibility(View.INVISIBLE);
            }
            origPriceView.setText("原价"+PriceFormatter.formatPriceBeforeDiscount(productInfo));
            avgPriceView.setText(PriceFormatter.formatUnitPrice(productInfo)+"/天");
            totalPriceView.setText(PriceFormatter.formatPrice(productInfo));

            // 选中状态
            rootView.setSelected(position == selectedIndex);

            // 点击
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any card, including the one already selected, runs select again and
                    // notifies the listener again.
                    select(position);
                }
            });
        }
    }
}
