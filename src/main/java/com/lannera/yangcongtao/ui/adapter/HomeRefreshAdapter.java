package com.lannera.yangcongtao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.bean.Article;
import com.lannera.yangcongtao.bean.product.SingleFlash;
import com.lannera.yangcongtao.ui.base.rv.BaseRefreshAdapter;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.OnRefreshListener;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Home feed. The first page adds the banner and entry rows, then every day of Home.HomeBean.data
 * gives a date row followed by one row per Home.PresentDay; later pages (refreshMore) append days
 * only. A day item's row type is its PresentDay type; its info is read with the Home.parse*
 * helpers, and an item whose info does not fit is left out.
 */
public class HomeRefreshAdapter extends BaseRefreshAdapter {

    /** PresentDay types: 1 flash sale (items + next_day_items), 2 and 4 topics, 3 editor picks. */
    static final int TYPE_FLASH_SALE = 1;
    static final int TYPE_TOPICS = 2;
    static final int TYPE_EDITOR = 3;
    static final int TYPE_HOT_TOPICS = 4;
    static final int TYPE_ARTICLE = 5;
    /** Single flash product with countdown; SingleViewHolder binds only this type. */
    static final int TYPE_SINGLE = 7;
    /** Rows that do not come from a PresentDay. */
    static final int TYPE_BANNER = 11;
    static final int TYPE_ENTRY = 12;
    static final int TYPE_TIME = 13;

    /** Columns of the editor-pick grid. */
    private static final int EDITOR_SPAN_COUNT = 3;

    /** Shared by the holders that load pictures (articles, topics, single flash). */
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private Home.HomeBean mHomeBean;
    /** The days that disposalData turns into rows: the first page, then each page of refreshMore. */
    private ArrayList<Home.TimeRecords> mRecords;
    /** dtime of the last date row, so a day split over two pages gets one date row. */
    private long mLastDtime = -1;

    private boolean mIsIdle = true;
    /**
     * Holders attached to the window, so setRvIdle only redraws the visible galleries. The base is
     * used raw, so the holder callbacks take RecyclerView.ViewHolder.
     */
    Set<BaseViewHolder> holderSet = new HashSet<BaseViewHolder>();

    public HomeRefreshAdapter(Home.HomeBean homeBean, OnRefreshListener listener) {
        super(listener);
        mHomeBean = homeBean;
        mRecords = homeBean.data;
        updateData();
    }

    private void addRow(int type, Object data) {
        TypeData typeData = new TypeData();
        typeData.type = type;
        typeData.data = data;
        mDataList.add(typeData);
    }

    @Override
    protected void disposalData() {
        // An empty list means a fresh start (constructor or updateData), which begins with the
        // banner and entry rows.
        if (mDataList.isEmpty()) {
            mLastDtime = -1;
            if (mHomeBean.banners != null && mHomeBean.banners.size() > 0) {
                addRow(TYPE_BANNER, mHomeBean.banners);
            }
            if (mHomeBean.enters != null && mHomeBean.enters.size() > 0) {
                addRow(TYPE_ENTRY, mHomeBean.enters);
            }
        }
        if (mRecords == null) {
            return;
        }
        for (Home.TimeRecords records : mRecords) {
            if (records == null) {
                continue;
            }
            if (records.dtime != mLastDtime) {
                addRow(TYPE_TIME, records.dtime);
                mLastDtime = records.dtime;
            }
            if (records.items == null) {
                continue;
            }
            for (Home.PresentDay day : records.items) {
                addPresentDay(day);
            }
        }
    }

    private void addPresentDay(Home.PresentDay day) {
        if (day == null) {
            return;
        }
        switch (day.type) {
            case TYPE_FLASH_SALE:
                FlashSale flashSale = new FlashSale(this);
                flashSale.info = day.info;
                flashSale.show_alerter = day.show_alerter;
                flashSale.status_text = day.status_text;
                flashSale.title = day.title;
                flashSale.next_title = day.next_title;
                // ProductViewHolder reads todayProducts without a null check.
                flashSale.todayProducts = day.items != null ? day.items : new ArrayList<Home.FlashSale>();
                flashSale.nextProducts = day.next_day_items;
                if (flashSale.todayProducts.size() > 0
                        || (flashSale.nextProducts != null && flashSale.nextProducts.size() > 0)) {
                    addRow(TYPE_FLASH_SALE, flashSale);
                }
                break;
            case TYPE_TOPICS:
            case TYPE_HOT_TOPICS:
                if (day.info != null) {
                    Home.Topics topics = Home.parseTopics(day.info);
                    if (topics != null) {
                        addRow(day.type, topics);
                    }
                }
                break;
            case TYPE_EDITOR:
                if (day.info != null) {
                    Home.EditorRecommend editor = Home.parseEditorItemBean(day.info);
                    // The editor grid measures its first item, so a pick without items is left out.
                    if (editor != null && editor.items != null && editor.items.size() > 0) {
                        addRow(TYPE_EDITOR, editor);
                    }
                }
                break;
            case TYPE_ARTICLE:
                if (day.info != null) {
                    Article article = Home.parseArticleBean(day.info);
                    if (article != null) {
                        addRow(TYPE_ARTICLE, article);
                    }
                }
                break;
            case TYPE_SINGLE:
                if (day.info != null) {
                    SingleFlash singleFlash = Home.parseSingleFlash(day.info);
                    if (singleFlash != null) {
                        addRow(TYPE_SINGLE, singleFlash);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseViewHolder getMainViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return new BannerViewHolder(this, parent);
            case TYPE_ENTRY:
                return new EntryViewHolder(this, parent);
            case TYPE_TIME:
                return new TimeViewHolder(this, parent);
            case TYPE_FLASH_SALE:
                return new ProductViewHolder(this, parent);
            case TYPE_EDITOR:
                return new EditorRecommendHolder(this, parent);
            case TYPE_ARTICLE:
                return new ArticleViewHolder(this, parent);
            case TYPE_SINGLE:
                return new SingleViewHolder(this, parent);
            case TYPE_TOPICS:
            case TYPE_HOT_TOPICS:
            default:
                return new TopicsViewHolder(this, parent);
        }
    }

    /**
     * Appends one more page of days; null means there is no more.
     */
    @Override
    public void refreshMore(ArrayList list) {
        // disposalData reads mRecords, so it is set first.
        mRecords = list;
        super.refreshMore(list);
    }

    /**
     * The grid of an editor pick: it measures all its rows, since the outer list scrolls.
     */
    public RecyclerView.LayoutManager getGridManager(int v_h) {
        return new GridLayoutManager(this, context, EDITOR_SPAN_COUNT, v_h, false);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holderSet.add((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holderSet.remove(holder);
    }

    /**
     * Tells a topic's gallery that its row was recycled.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TopicsViewHolder) {
            ((TopicsViewHolder) holder).mAdapter.onParentRecycled();
        }
    }

    /**
     * Stores the scroll-idle flag and, once idle, redraws the galleries of the attached rows.
     */
    public void setRvIdle(boolean isIdle) {
        this.mIsIdle = isIdle;
        if (!isIdle) {
            return;
        }
        for (BaseViewHolder holder : holderSet) {
            if (holder instanceof TopicsViewHolder) {
                ((TopicsViewHolder) holder).mAdapter.notifyDataSetChanged();
            } else if (holder instanceof ProductViewHolder && ((ProductViewHolder) holder).mAdapter != null) {
                ((ProductViewHolder) holder).mAdapter.notifyDataSetChanged();
            }
        }
    }
}
