/*
 * Shows a web page inside a WebView wrapped by a swipe-refresh layout and a scroll view that
 * reports scrolling. onCreateView inflates the layout and looks up the three views.
 * onActivityCreated then uses them to load the page, enable JavaScript, install YCTWebClient with
 * a page listener and wire the events. Pulling to refresh reloads the page, and the finished-page
 * callback stops the spinner. Scroll changes show or hide the host activity's search view.
 */
package com.lannera.yangcongtao.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.ui.MainPageActivity;
import com.lannera.yangcongtao.ui.h5.WebClientListener;
import com.lannera.yangcongtao.ui.h5.YCTWebViewListener;
import com.lannera.yangcongtao.ui.widget.NestedScrollListenView;
import com.lannera.yangcongtao.utils.YCTWebClient;
import com.braberen.yctlibrary.Base.BaseActivity;

public class CategoryFragment extends Fragment {
    public static final String PAGE_TAG = "Main_category";
    View rootView;
    MainPageActivity mActivity;

    NestedScrollListenView nestedScrollView;
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;

    Handler handler = null;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    /**
     * Passed to YCTWebClient. When a page finishes loading it clears the refresh spinner started
     * by pull-to-refresh.
     */
    private YCTWebViewListener mListener = new YCTWebViewListener() {
        private WebClientListener mWebClientListener;

        @Override
        public void onPageFinished() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onPageStarted() {
        }

        @Override
        public void onReceivedError() {
        }

        @Override
        public void onShare(WebClientListener webClientListener) {
            mWebClientListener = webClientListener;

        }
    };


    public void initEvent() {

        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        break;

                    default:
                        break;
                }
            }
        };

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        nestedScrollView.setOnScrollListener(new NestedScrollListenView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t) {
                // The two values come from NestedScrollListenView. For example, (5, 3) shows the
                // search view, while (3, 3) or (2, 3) hides it.
                if (l > t) {
                    mActivity.showSearchView();
                } else {
                    mActivity.hideSearchView();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainPageActivity or this cast fails. The scroll listener calls
        // methods on it.
        mActivity = (MainPageActivity) getActivity();

        webView.loadUrl("http://www.catalog.example/5h/cat_home.html?platform=2");

        webView.getSettings().setJavaScriptEnabled(true);

        // mListener is handed to the client so that page events can reach the refresh spinner.
        webView.setWebViewClient(new YCTWebClient((BaseActivity) getActivity(), webView,
                mListener, 0));


        // This runs after mActivity is assigned, because the scroll listener uses it.
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fra_main_category, container, false);

        nestedScrollView = (NestedScrollListenView) rootView.findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Sets the spinner's colors from the refresh color resource.
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh);
        webView = (WebView) rootView.findViewById(R.id.webView);

        return rootView;
    }

    public void updateDataFromActivity() {
    }
}
