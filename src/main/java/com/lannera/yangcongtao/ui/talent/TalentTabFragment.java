/*
 * Inflates talent_fragmet as the fragment's root view and keeps its host activity and a page
 * counter starting at 1 in protected fields.
 */
package com.lannera.yangcongtao.ui.talent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.fragment.BaseRvFragment;

public class TalentTabFragment extends BaseRvFragment {

    protected TalentHomeActivity mActivity;
    protected int mPageIndex = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a TalentHomeActivity; any other host throws
        // ClassCastException here.
        mActivity = (TalentHomeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutType(0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.talent_fragmet, container, false);
        return rootView;
    }
}
