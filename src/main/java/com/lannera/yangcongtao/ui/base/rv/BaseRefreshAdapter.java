package com.lannera.yangcongtao.ui.base.rv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;

import java.util.ArrayList;

/**
 * A paged list: the rows of mDataList and one footer row after them. Binding the footer asks
 * operateListener for the next page; refreshMore(null) says there is none, and needShowFooter
 * shows a load error in the footer (a tap on it tries again). Subclasses keep their current page
 * in a field and turn it into rows in disposalData.
 */
public abstract class BaseRefreshAdapter<T, L extends OnRefreshListener> extends BaseRecyclerAdapter<L> {

    /**
     * View type of the footer row, apart from every row type of the subclasses.
     */
    public static final int TYPE_FOOTER = 0x7ffffff0;

    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_ERROR = "加载失败，点击重试";

    public ArrayList<TypeData<T>> mDataList = new ArrayList<TypeData<T>>();

    private boolean mHasMore = true;
    private boolean mLoading;
    private String mErrorMsg;

    public BaseRefreshAdapter(L operateListener) {
        super(operateListener);
    }

    /**
     * Appends the rows of the subclass's current page to mDataList.
     */
    protected abstract void disposalData();

    protected abstract BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType);

    /**
     * Shows the first page again: clears the rows and rebuilds them from disposalData.
     */
    public void updateData() {
        mDataList.clear();
        mHasMore = true;
        mLoading = false;
        mErrorMsg = null;
        disposalData();
        notifyDataSetChanged();
    }

    /**
     * Appends the next page (the subclass stores it before calling this). null or an empty page
     * means there are no more pages.
     */
    public void refreshMore(ArrayList<T> page) {
        mLoading = false;
        mErrorMsg = null;
        if (page == null || page.isEmpty()) {
            mHasMore = false;
        } else {
            disposalData();
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the load error in the footer instead of asking for more.
     */
    public void needShowFooter(String errorMsg) {
        mLoading = false;
        mErrorMsg = TextUtils.isEmpty(errorMsg) ? TEXT_ERROR : errorMsg;
        notifyItemChanged(mDataList.size());
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        }
        return mDataList.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(this, parent);
        }
        return getMainViewHolder(parent, viewType);
    }

    /**
     * Asks for the next page once per footer showing, unless the list is empty, ended, or failed.
     */
    final void onFooterShown(TextView footerText) {
        if (mErrorMsg != null) {
            footerText.setText(mErrorMsg);
        } else if (!mHasMore) {
            footerText.setText(TEXT_NO_MORE);
        } else {
            footerText.setText(TEXT_LOADING);
            if (!mLoading && !mDataList.isEmpty() && operateListener != null) {
                mLoading = true;
                operateListener.notifyLoadMore();
            }
        }
    }

    final void onFooterClicked() {
        if (mErrorMsg != null && operateListener != null) {
            mErrorMsg = null;
            mLoading = true;
            notifyItemChanged(mDataList.size());
            operateListener.notifyLoadMore();
        }
    }

    static class FooterViewHolder extends BaseViewHolder implements View.OnClickListener {
        final BaseRefreshAdapter<?, ?> adapter;
        final TextView tvFooter;

        FooterViewHolder(BaseRefreshAdapter<?, ?> adapter, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_footer, parent, false));
            this.adapter = adapter;
            tvFooter = fv(R.id.tv_footer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindView(int position) {
            adapter.onFooterShown(tvFooter);
        }

        @Override
        public void onClick(View v) {
            adapter.onFooterClicked();
        }
    }
}
