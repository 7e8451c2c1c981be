/*
 * Shows an editor's recommendation card in the home list: the editor's avatar, name, title, time
 * and text, plus a nested grid of the recommended items. Views are looked up and the avatar and
 * name click handlers set once, at construction. Each bind fills the fields, gives the nested list
 * a fresh EditorRecommendAdapter and layout manager, and stores the position in the avatar and
 * name tags. A click reads that tag back, fetches the same list item again and opens the author's
 * talent home page.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.IdDividerGrid;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.lannera.yangcongtao.ui.talent.TalentHomeActivity;
import com.lannera.yangcongtao.ui.widget.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

class EditorRecommendHolder extends BaseViewHolder implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tvNackName;
    private TextView tvEditorlevel;
    private TextView tvTime;
    private TextView tvDetail;
    private RoundCornerImageView rcivEditoravatar;

    final HomeRefreshAdapter adapter;


    /**
     * 编辑推荐
     */
    EditorRecommendHolder(HomeRefreshAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        initView();
        initEvent();
    }

    EditorRecommendHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.item_editorrecommend, parent, false));
    }

    private void initEvent() {
        rcivEditoravatar.setOnClickListener(this);
        tvNackName.setOnClickListener(this);

    }

    private void initView() {
        rcivEditoravatar = (RoundCornerImageView) fv(R.id.iv_editoravatar);
        tvNackName = (TextView) fv(R.id.tv_nackname);
        tvEditorlevel = (TextView) fv(R.id.tv_editorlevel);
        tvTime = (TextView) fv(R.id.tv_time);
        tvDetail = (TextView) fv(R.id.tv_detail);
        recyclerView = (RecyclerView) fv(R.id.home_recyclerview);

        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer home list.
        recyclerView.setNestedScrollingEnabled(false);

        IdDividerGrid idDividerGrid = new IdDividerGrid(adapter.context);
        // The divider decoration is added once, in the constructor path; adding it on every bind
        // would stack another divider each time.
        idDividerGrid.useRvBackgroundColor();


        recyclerView.addItemDecoration(idDividerGrid);


    }

    @Override
    public void bindView(int position) {
        Home.EditorRecommend editorRecommend = (Home.EditorRecommend) ((TypeData) adapter.mDataList.get(position)).data;
        ImageLoader.getInstance().displayImage(editorRecommend.avatar_url, rcivEditoravatar);


        tvNackName.setText(editorRecommend.author);
        tvEditorlevel.setText(editorRecommend.title);
        tvTime.setText(editorRecommend.created_on_show_text);
        tvDetail.setText(editorRecommend.detail);

        EditorRecommendAdapter editorRecommendAdapter = new EditorRecommendAdapter(editorRecommend.items);
        // The layout manager comes from the home adapter's getGridManager with 1 as its argument.
        // Both it and the inner adapter are replaced on every bind.
        RecyclerView.LayoutManager gridLayoutManager = adapter.getGridManager(1);


        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(editorRecommendAdapter);

        // Both clickable views carry the position so the shared onClick can find this card's data.
        // The tag is refreshed on each bind because a recycled holder shows another position.
        rcivEditoravatar.setTag(position);
        tvNackName.setTag(position);


    }

    @Override
    public void onClick(View v) {
        Home.EditorRecommend editorRecommend = (Home.EditorRecommend) ((TypeData) adapter.mDataList.get((int) v.getTag())).data;
        // Avatar and name lead to the same screen; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_editoravatar:
            case R.id.tv_nackname:
                TalentHomeActivity.startActivity(adapter.context, String.valueOf(editorRecommend.author_id));
                break;

            default:

                break;

        }

    }
}
