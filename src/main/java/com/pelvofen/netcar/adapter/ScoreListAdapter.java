/*
 * Shows score details in a RecyclerView as group title rows and content rows, with an optional
 * load-more footer after the data. Each ScoreDetailBean's groupLabel flag picks its row type, and
 * title rows are the ones reported as pinned headers. The caller turns the footer on with
 * setHasFooter and picks its look with setFooterState. Neither setter refreshes the list, so the
 * caller must notify the adapter afterwards. showScore is fixed at construction and decides
 * whether title rows show the group total.
 */
package com.pelvofen.netcar.adapter;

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
import com.pelvofen.netcar.entity.ScoreDetailBean;

import java.util.List;

public class ScoreListAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    private List<ScoreDetailBean> items;
    /**
     * When false, title rows hide their score view instead of showing the total.
     */
    private boolean showScore = true;
    /**
     * 头部Title
     */
    private static final int TYPE_TITLE = 0;
    /**
     * 全为内容
     */
    private static final int TYPE_CONTENT = 1;

    /**
     * 尾巴
     **/
    private static final int TYPE_FOOTER = 3;


    /**
     * 上拉加载更多
     */
    public enum FooterState {
        FOOTER_LOADING,//加载中
        FOOTER_STOP_LOAD,//停止加载
        FOOTER_LOAD_FINISH,//全部加载完毕
        /**
         * Any state other than FOOTER_LOADING or FOOTER_LOAD_FINISH, including this one and
         * FOOTER_STOP_LOAD, hides the footer layout when it is bound.
         */
        BOTH,

    }


    private boolean hasFooter = false;//是否有尾部

    /**
     * With this default, a footer turned on before any state is set takes up its row but shows
     * nothing.
     */
    private ScoreListAdapter.FooterState footerState = ScoreListAdapter.FooterState.BOTH;//默认无

    /**
     * context is not stored. items is kept by reference, so changes to it appear only after the
     * RecyclerView is notified.
     */
    public ScoreListAdapter(Context context, List<ScoreDetailBean> items, boolean showScore) {
        this.items = items;
        this.showScore = showScore;
    }

    /**
     * Must get a data index below items.size(). getItemViewType keeps the footer position from
     * reaching it.
     */
    private int getRowType(int position){
        ScoreDetailBean bean = items.get(position);
        if(bean.groupLabel){
            return TYPE_TITLE;
        }else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public boolean isPinnedHeader(int position) {

        // Goes through getItemViewType, so the footer position is never treated as a pinned
        // header.
        return getItemViewType(position) == TYPE_TITLE;
    }


    public ScoreListAdapter.FooterState getFooterState() {
        return footerState;
    }

    /**
     * This changes the item count by one, so the RecyclerView must be notified afterwards or its
     * count will not match the adapter's.
     */
    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setFooterState(ScoreListAdapter.FooterState footerState) {
        this.footerState = footerState;
    }


    @Override
    public int getItemCount() {
        // Example: three beans with the footer on give a count of 4, with the footer at position
        // 3. A null list with the footer on counts 1.
        if (hasFooter) {
            if (null != items) {
                return items.size() + 1;
            } else {
                return 1;
            }
        } else {
            return items == null ? 0 : items.size();
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (hasFooter) {
            // The footer is always the last position, so with no data it sits at position 0.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return getRowType(position);
            }
        } else {
            return getRowType(position);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows return before items.get because their position has no bean behind it.
        if (getItemViewType(position) == TYPE_FOOTER) {
            ScoreListAdapter.FooterHolder footerHolder = (ScoreListAdapter.FooterHolder) holder;
            if (footerState == ScoreListAdapter.FooterState.FOOTER_LOADING) {
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
                // The progress bar is shown here and hidden in the finish branch, so a reused
                // footer holder never keeps a stale spinner between these two states.
                footerHolder.progress.setVisibility(View.VISIBLE);
                footerHolder.title.setText("加载中");
            } else if (footerState == ScoreListAdapter.FooterState.FOOTER_LOAD_FINISH) {
                footerHolder.footerLayout.setVisibility(View.VISIBLE);
                footerHolder.progress.setVisibility(View.GONE);
                footerHolder.title.setText("没有更多数据了");
            } else {
                footerHolder.footerLayout.setVisibility(View.GONE);
            }
            return;
        }

        // A null bean at a data position returns early and leaves the reused holder showing its
        // old contents.
        ScoreDetailBean bean = items.get(position);
        if(getItemViewType(position) == TYPE_TITLE){
            if(bean == null){
                return;
            }
            TitleHolder titleHolder = (TitleHolder)holder;
            titleHolder.dateText.setText(bean.chagePointDate);
            // showScore does not change after construction, so a score view hidden here never has
            // to be shown again on a reused holder.
            if (showScore){
                // Example: a score of 12 shows as "共12分".
                titleHolder.scoreText.setText("共" + bean.score + "分");
            }else {
                titleHolder.scoreText.setVisibility(View.GONE);
            }
        }else {
            if(bean == null){
                return;
            }
            ContentHolder contentHolder = (ContentHolder)holder;
            contentHolder.labelText.setText(bean.key);
            // Example: count 3 and score 5 give " 共3次", with a leading space, and "5分".
            contentHolder.numberText.setText(" 共"+bean.count+"次");
            contentHolder.scoreText.setText(bean.score+"分");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than title or footer, including TYPE_CONTENT, gets a content holder.
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_score_list_title_view, parent, false));
        }else if (viewType == TYPE_FOOTER) {
            return new ScoreListAdapter.FooterHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_foot_view, parent, false));
        } else{
            return new ContentHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_score_list_content_view, parent, false));
        }
    }

    /**
     * Caches the date and score views of a group title row so binding avoids repeated lookups.
     */
    static class TitleHolder extends  RecyclerView.ViewHolder{
        TextView dateText;
        TextView scoreText;

        TitleHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            scoreText = itemView.findViewById(R.id.tv_score);
        }
    }

    /**
     * Caches the label, count and score views of a content row.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView labelText;
        TextView numberText;
        TextView scoreText;

        ContentHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_label);
            numberText = itemView.findViewById(R.id.tv_number);
            scoreText = itemView.findViewById(R.id.tv_score);
        }
    }

    /**
     * Caches the footer container, progress bar and message text that onBindViewHolder switches by
     * footer state.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout footerLayout;
        ProgressBar progress;
        TextView title;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            footerLayout = itemView.findViewById(R.id.ll_footer);
            progress = itemView.findViewById(R.id.foot_progress);
            title = itemView.findViewById(R.id.tv_foot_title);
        }


    }
}
