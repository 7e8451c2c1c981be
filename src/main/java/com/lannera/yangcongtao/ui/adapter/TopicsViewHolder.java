/*
 * Binds a topic card in the home list: marker title, title, picture and, when the topic has items,
 * a horizontal product gallery with its header. The gallery's layout manager and adapter are made
 * once, in the constructor, and each bind only feeds the topic into that adapter. A tap opens the
 * topic as a native list when show_mode is 1, or as an HTML5 page when it is 2. A null topic or
 * any other mode does nothing.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.Html5TopicsActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.toplist.TopicsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

class TopicsViewHolder extends BaseViewHolder {
    final HomeRefreshAdapter adapter;
    TextView title;
    ImageView pic;
    RelativeLayout toplist;
    TextView marker_title;
    int id;
    RelativeLayout toplist_image;
    RecyclerView topicsGallery;
    RelativeLayout rlTopicFlashBuy;
    ProductGalleryAdapter mAdapter;

    public TopicsViewHolder(HomeRefreshAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        title = (TextView) fv(R.id.title);
        pic = (ImageView) fv(R.id.pic);
        marker_title = (TextView) fv(R.id.marker_title);
        toplist_image = ((RelativeLayout) fv(R.id.toplist_image));
        toplist = ((RelativeLayout) fv(R.id.toplist));
        rlTopicFlashBuy = ((RelativeLayout) fv(R.id.rl_topic_flashbuy));
        topicsGallery = ((RecyclerView) fv(R.id.topicsGallery));

        topicsGallery.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(adapter.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicsGallery.setLayoutManager(layoutManager);
        // Starts with no data; bindView supplies each topic through updateDataSet.
        mAdapter = new ProductGalleryAdapter(null);
        topicsGallery.setAdapter(mAdapter);
    }

    public TopicsViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_topiclist, parent, false));
    }

    @Override
    public void bindView(int position) {
        final Home.Topics topics = (Home.Topics) ((TypeData) adapter.mDataList.get(position)).data;


        // A null topic leaves the previous bind's texts, picture and gallery in place.
        if (topics != null) {
            id = topics.id;
            marker_title.setText(topics.marker_title);
            title.setText(topics.title);

            // The tag holds the last requested picture URL. Only a missing or different tag starts
            // a load, and a different one cancels the old load first.
            if (pic.getTag() == null) {
                ImageViewAware imageViewAware = new ImageViewAware(pic, false);
                ImageLoader.getInstance().displayImage(topics.pic, imageViewAware, adapter.animateFirstListener);
                pic.setTag(topics.pic);

            } else {
                if ((!pic.getTag().equals(topics.pic))) {
                    ImageLoader.getInstance().cancelDisplayTask(pic);
                    ImageViewAware imageViewAware = new ImageViewAware(pic, false);
                    ImageLoader.getInstance().displayImage(topics.pic, imageViewAware, adapter.animateFirstListener);
                    pic.setTag(topics.pic);
                }

            }

            // The gallery and its header show only for a non-null, non-empty item list. The whole
            // topic is passed to the adapter with mode 2.
            if (topics.items != null && topics.items.size() > 0) {
                rlTopicFlashBuy.setVisibility(View.VISIBLE);
                topicsGallery.setVisibility(View.VISIBLE);
                mAdapter.updateDataSet(topics, 2);

            } else {
                topicsGallery.setVisibility(View.GONE);
                rlTopicFlashBuy.setVisibility(View.GONE);
            }

        }


        // A new listener is set on each bind so the tap uses the topic captured by this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topics == null) {
                    return;
                }
                if (topics.show_mode == 1) {
                    TopicsActivity.startActivity(itemView.getContext(), topics.id);
                } else if (topics.show_mode == 2) {
                    Html5TopicsActivity.startActivity(itemView.getContext(), String.valueOf(topics.id));
                }
            }
        });
    }


}
