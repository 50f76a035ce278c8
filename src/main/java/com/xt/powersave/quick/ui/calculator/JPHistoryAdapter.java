/*
 * Binds calculator history entries to a RecyclerView list with two row layouts. View type 1 shows
 * time, expression and result with a selection checkbox; view type 2 is an ad container collapsed
 * to zero height. The host sets canEdit and the two listeners, which convert reads on every bind.
 * The checkbox writes its checked state straight into the bound JPHistory before notifying the
 * listener with that entry's id.
 */
package com.xt.powersave.quick.ui.calculator;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xt.powersave.quick.R;

import java.util.List;

public class JPHistoryAdapter extends BaseMultiItemQuickAdapter<JPHistory, BaseViewHolder> {

    /**
     * When true the checkbox is hidden, and when false it is shown; a change reaches rows only as
     * they are bound again, so the caller must refresh the list.
     */
    private boolean canEdit = true;

    private Context context;

    private OnItemClickListener mOnItemClickListener;
    private OnCheckBoxClickListener mOnCheckBoxClickListener;

    public interface OnItemClickListener{

        void onItemClick(View v,int position);

    }

    public interface OnCheckBoxClickListener{

        void onItemClick(int id, CheckBox checkBox);

    }

    public JPHistoryAdapter(Context context, List<JPHistory> data) {
        super(data);
        // Registers the layout for each view type handled in convert: 1 for the history row, 2 for
        // the ad row.
        addItemType(1,R.layout.item_history);
        addItemType(2,R.layout.item_history_ad);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, JPHistory JPHistoryBean) {
        switch (holder.getItemViewType()) {
            case 1:
                Log.e("fl_history_ad_container", "1----"+holder);
                // The click listener is attached only if one is registered when the row binds. The
                // position is read at click time, so it stays correct after items move.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                        }
                    });

                }
                CheckBox cbSelect = holder.getView(R.id.cb_gouxuan_history);
                if (canEdit) {
                    cbSelect.setVisibility(View.GONE);
                } else {
                    cbSelect.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tv_time, DateUtils.getStandardDate(JPHistoryBean.getTime()));
                holder.setText(R.id.tv_expression, JPHistoryBean.getExpression());
                holder.setText(R.id.tv_result, JPHistoryBean.getResult());
                cbSelect.setChecked(JPHistoryBean.isSelected());
                // Listeners are reattached on each bind because row views are recycled between
                // entries; the setChecked call above does not fire an OnClickListener.
                cbSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JPHistoryBean.setSelected(cbSelect.isChecked());
                        if (mOnCheckBoxClickListener != null) {
                            mOnCheckBoxClickListener.onItemClick(JPHistoryBean.getId(), cbSelect);
                        }
                    }
                });
                break;

            case 2:
                Log.e("fl_history_ad_container", "2----" + holder);
                FrameLayout adLayout = holder.getView(R.id.fl_history_ad_container);
                ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                // Zero height keeps the ad row in the list while it takes up no space.
                layoutParams.height = 0;
                adLayout.setLayoutParams(layoutParams);
                break;

            default:
                break;
        }
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.mOnCheckBoxClickListener = onCheckBoxClickListener;
    }

}
