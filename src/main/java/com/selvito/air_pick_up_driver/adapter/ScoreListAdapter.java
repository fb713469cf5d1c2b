/*
 * Lays out a score list in which each ScoreItem becomes either a header row (groupLabel true)
 * showing a date and total score, or an item row showing a key, count and score. An optional
 * footer row at the end reflects load-more progress. getItemCount and getItemViewType decide the
 * rows, with types 0 for header, 1 for item and 3 for footer, and onCreateViewHolder and
 * onBindViewHolder dispatch on those same values. The footer exists only after setHasFooter(true),
 * and its look follows footerState from setFooterState.
 */
package com.selvito.air_pick_up_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.entity.ScoreItem;

import java.util.List;

public class ScoreListAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    public enum FooterState {
        FOOTER_LOADING,
        FOOTER_STOP_LOAD,
        FOOTER_LOAD_FINISH,
        BOTH
    }
    private List<ScoreItem> items;
    /**
     * When false, header rows hide their total score; item rows still show their scores.
     */
    private boolean showScore = true;
    /**
     * Adds one row after the items in getItemCount; off by default.
     */
    private boolean hasFooter = false;
    /**
     * Defaults to BOTH, which binds as a hidden footer.
     */
    private FooterState footerState = FooterState.BOTH;

    public ScoreListAdapter(Context context, List<ScoreItem> items,  boolean showScore) {
        this.items = items;
        this.showScore = showScore;
    }

    /**
     * Returns 0 when the item's groupLabel is true and 1 otherwise; position must index into
     * items.
     */
    private int viewTypeOf(int position){
        if(items.get(position).groupLabel){
            return 0;
        }
        return 1;
    }

    @Override
    public boolean isHeader(int position) {
        // Goes through getItemViewType, so the footer position yields 3 and is never reported as a
        // header.
        return getItemViewType(position) == 0;
    }

    public FooterState getFooterState() {
        return footerState;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setFooterState(FooterState footerState) {
        this.footerState = footerState;
    }

    @Override
    public int getItemCount() {
        if(hasFooter){
            // For example, 5 items give 6 rows with the footer at position 5. A null list still
            // gives a single footer row.
            return items != null ? items.size() + 1 : 1;
        }
        else {
            // Without a footer, a null list gives 0 rows.
            return items == null ? 0 : items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(hasFooter) {
            //最后一个，返回Footer
            if (position == getItemCount() - 1) {
                return 3;
            }
            // Positions other than the last are below items.size(), so viewTypeOf stays within
            // items.
            return viewTypeOf(position);
        }
        else {
            return viewTypeOf(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer binding returns before items is read, because the footer position is one past the
        // last item index.
        if (getItemViewType(position) == 3) {
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            if(footerState == FooterState.FOOTER_LOADING){
                footerViewHolder.footerContainer.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                footerViewHolder.footerText.setText("加载中");
            }else if(footerState == FooterState.FOOTER_LOAD_FINISH){
                footerViewHolder.footerContainer.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.footerText.setText("没有更多数据了");
            }else{
                // FOOTER_STOP_LOAD and BOTH both land here and hide the whole footer container.
                footerViewHolder.footerContainer.setVisibility(View.GONE);
            }
            return;
        }

        ScoreItem item = items.get(position);
        if(getItemViewType(position) == 0){
            // A null entry returns early, leaving the recycled holder's previous contents in
            // place.
            if(item == null){
                return;
            }
            HeaderViewHolder headerViewHolder;
            headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.dateText.setText(item.chagePointDate);
            // showScore is set only in the constructor, so hiding scoreText without ever restoring
            // it treats every header the same.
            if(!showScore){
                headerViewHolder.scoreText.setVisibility(View.GONE);
                return ;
            }
            // For example, score 12 shows as 共12分.
            headerViewHolder.scoreText.setText( String.valueOf("共" + item.score + "分"));
        }else{
            if(item == null){
                return;
            }
            ItemViewHolder itemViewHolder;
            itemViewHolder = (ItemViewHolder)holder;
            itemViewHolder.keyText.setText(item.key);
            // The count gets a leading space, so count 3 shows as " 共3次".
            itemViewHolder.countText.setText(" " + "共" + item.count + "次");
            itemViewHolder.scoreText.setText(item.score + "分");
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 3 gets an item row, which matches viewTypeOf's 1.
        if(viewType == 0){
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_alert_dialog, parent, false));
        } else if(viewType == 3){
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_warning_notice, parent  , false));
        }
        else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_item, parent, false));
        }
    }


    /**
     * onBindViewHolder toggles the container and spinner visibility and sets the text according to
     * footerState.
     */
    static class FooterViewHolder extends  RecyclerView.ViewHolder{
        TextView footerText;
        ProgressBar progressBar;
        LinearLayout footerContainer;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            footerContainer  = itemView.findViewById(R.id.footer_container);
            progressBar = itemView.findViewById(R.id.progress_indicator);
            footerText = itemView.findViewById(R.id.txtCustomMessage);
        }
    }

    /**
     * Holds the date and total-score views for group header rows.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView scoreText;
        TextView dateText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDay);
            scoreText = itemView.findViewById(R.id.scoreText);
        }
    }

    /**
     * Holds the key, count and score views for ordinary rows.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView scoreText;
        TextView keyText;
        TextView countText;

        ItemViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.txtOrderNo);
            countText = itemView.findViewById(R.id.txtWeekDesp);
            scoreText = itemView.findViewById(R.id.scoreText);
        }
    }
}
