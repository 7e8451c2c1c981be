/*
 * Shows a list of banners as a looping image carousel in a ViewPager, with one indicator dot per
 * banner. A caller passes the data to setBanners and then calls reTurnView, which inflates the
 * layout, builds the pages through intView and prepareData, and starts the auto-advance thread
 * with setView. The N banner pages sit between a copy of the last banner in front and a copy of
 * the first banner at the end, and onPageSelected jumps off these copies without animation. A
 * background thread posts a tick to the handler every 6 seconds, and the handler moves the pager;
 * attaching and detaching the view restart and stop that thread.
 */
package com.lannera.yangcongtao.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.api.Home.Banners;
import com.lannera.yangcongtao.ui.WebViewActivity;
import com.lannera.yangcongtao.utils.BannerJump;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DefinedBanner extends FrameLayout implements
		ViewPager.OnPageChangeListener {

	/**
	 * Pages in adapter order: the copy of the last banner, banners 0..N-1, then the copy of the
	 * first banner, so the size is N+2 once intView finishes.
	 */
	List<ImageView> listviews;
	/**
	 * 1 until the first handler tick, which jumps straight to page N instead of advancing by one;
	 * setBanners does not reset it.
	 */
	int startflag = 1;
	boolean isLoop = true;
	private LinearLayout llPoints;
	ViewPager viewPager;
	ArrayList<Banners> banners;
	/**
	 * Index of the dot that is currently enabled, so onPageSelected can disable it before it
	 * enables the new one.
	 */
	private int previousSelectPosition = 0;
	/**
	 * The only loop thread allowed to post ticks; replacing or clearing it makes the old thread
	 * exit at its next check. It is volatile so the loop thread sees changes made on the UI
	 * thread.
	 */
	private volatile Thread loopThread;

	public DefinedBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefinedBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefinedBanner(Context context) {
		super(context);
	}

	/**
	 * Both lookups need the layout to be inflated into this view first. At least one banner is
	 * required.
	 */
	private void intView() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		llPoints = ((LinearLayout) findViewById(R.id.ll_points));

		prepareData();
		// Trailing copy of the first banner; when the pager lands on it, onPageSelected jumps back
		// to page 1.
		final ImageView imageViewEnd = new ImageView(getContext());
		ImageLoader.getInstance().displayImage(banners.get(0).pic,
				imageViewEnd, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Centered while loading and stretched to fill once the bitmap arrives; a
						// failed load keeps CENTER.
						imageViewEnd.setScaleType(ScaleType.CENTER);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageViewEnd.setScaleType(ScaleType.FIT_XY);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		imageViewEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 opens the url in WebViewActivity, type 0 hands the code to BannerJump,
				// and any other type does nothing.
				if (banners.get(0).type == 1) {
					Intent intent = new Intent(imageViewEnd.getContext(),
							WebViewActivity.class);
					intent.putExtra("url", banners.get(0).url);
					imageViewEnd.getContext().startActivity(intent);
				} else if (banners.get(0).type == 0) {
					BannerJump.BannerLink(imageViewEnd.getContext(),
							banners.get(0).code);
				}
			}
		});
		listviews.add(imageViewEnd);

		// Clears page views left over from an earlier build before the new adapter is set.
		viewPager.removeAllViews();
		viewPager.setAdapter(new MyAdApter());
		viewPager.setOnPageChangeListener(this);
		// The pager starts on page 0, the leading copy of the last banner, while dot 0 is lit.
		viewPager.setCurrentItem(0);
		llPoints.getChildAt(0).setEnabled(true);
	}

	/**
	 * An empty banners list throws at banners.get(banners.size() - 1).
	 */
	private void prepareData() {
		String[] url;
		url = new String[banners.size()];
		for (int i = 0; i < banners.size(); i++) {
			url[i] = banners.get(i).pic;
		}
		listviews = new ArrayList<ImageView>();
		// 始终显示最后一张图片
		final ImageView imageViewFirst = new ImageView(getContext());
		ImageLoader.getInstance().displayImage(
				banners.get(banners.size() - 1).pic, imageViewFirst,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imageViewFirst.setScaleType(ScaleType.CENTER);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageViewFirst.setScaleType(ScaleType.FIT_XY);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		imageViewFirst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (banners.get(banners.size() - 1).type == 1) {
					Intent intent = new Intent(imageViewFirst.getContext(),
							WebViewActivity.class);
					intent.putExtra("url",
							banners.get(banners.size() - 1).url);
					imageViewFirst.getContext().startActivity(intent);
				} else if (banners.get(banners.size() - 1).type == 0) {
					BannerJump.BannerLink(imageViewFirst.getContext(),
							banners.get(banners.size() - 1).code);
				}
			}
		});
		listviews.add(imageViewFirst);
		// 中间依次显示所有图片
		for (int i = 0; i < url.length; i++) {
			// The page for banner i, at listviews index i+1.
			final ImageView imageView = new ImageView(getContext());
			ImageLoader.getInstance().displayImage(url[i], imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imageView.setScaleType(ScaleType.CENTER);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							imageView.setScaleType(ScaleType.FIT_XY);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			// 给imageView设置一个tag值
			imageView.setTag(i + 100);
			listviews.add(imageView);

			// 创建小圆点
			View point = new View(getContext());
			// Each dot is a 10x10 pixel view with a 12 pixel right margin; onPageSelected enables
			// the dot of the current page.
			point.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_backgroung_selector));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					10, 10);
			params.rightMargin = 12;
			point.setLayoutParams(params);
			point.setEnabled(false);
			llPoints.addView(point);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Gets the banner index back from the tag set above, e.g. tag 102 gives banner
					// 2.
					int i = (Integer) v.getTag() - 100;
					banners.get(i);
					if (banners.get(i).type == 1) {
						Intent intent = new Intent(v.getContext(),
								WebViewActivity.class);
						intent.putExtra("url", banners.get(i).url);
						v.getContext().startActivity(intent);
					} else if (banners.get(i).type == 0) {
						BannerJump.BannerLink(v.getContext(),
								banners.get(i).code);
					}
				}
			});

		}

	}

	public ArrayList<Banners> getBanners() {
		return banners;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With a single banner, neither the dots nor the wrap jumps are updated.
		if (banners.size() > 1) {
			// Pages 1..N are real banners and map to dots 0..N-1.
			if (position <= banners.size() && position >= 1) {
				llPoints.getChildAt(previousSelectPosition).setEnabled(
						false);
				llPoints.getChildAt(position - 1).setEnabled(true);
				previousSelectPosition = position - 1;

			}
			// Page N+1 maps back to dot 0.
			if (position == banners.size() + 1) {
				llPoints.getChildAt(previousSelectPosition).setEnabled(
						false);
				llPoints.getChildAt(0).setEnabled(true);
				previousSelectPosition = 0;
			}
			// For N=3, listviews is [b2, b0, b1, b2, b0]: page 0 jumps to page 3 (b2) and page 4
			// jumps to page 1 (b0).
			if (position <= 0) {
				// 当假装滚动到第一张时,取消动画,跳到第N-1张
				int item = listviews.size() - 2;
				viewPager.setCurrentItem(item, false);

			} else if (position > listviews.size() - 2) {
				// 当假装滚动到N张时,取消动画,跳到第一张
				viewPager.setCurrentItem(1, false);

			}

		}
	}

	/**
	 * Serves the prebuilt ImageViews by position, and each page's key object is its own view.
	 */
	public class MyAdApter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(listviews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(listviews.get(position));
			return listviews.get(position);
		}

		@Override
		public int getCount() {
			return listviews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Built with the no-argument constructor, so ticks are handled on the thread that constructed
	 * this view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (startflag == 1) {
				// The first tick jumps to page N, the last real banner. Later ticks advance by
				// one, and onPageSelected wraps page N+1 back to page 1.
				viewPager.setCurrentItem(banners.size());
				startflag = 0;
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * Call after setBanners. It rebuilds all pages and starts a new loop thread; a thread from an
	 * earlier call exits after its current sleep.
	 */
	public void reTurnView() {
		removeAllViews();
		inflate(getContext(), R.layout.mylayout, this);
		intView();
		setView();
	}

	/**
	 * Only stores the data and resets state; nothing changes on screen until reTurnView.
	 */
	public void setBanners(ArrayList<Banners> banners) {
		viewPager = null;
		llPoints = null;
		listviews = null;
		isLoop = true;
		previousSelectPosition = 0;
		this.banners = banners;
	}

	/**
	 * Each call starts a thread that posts a tick every 6000 ms while isLoop is true, and stops
	 * the thread started by the previous call.
	 */
	public void setView() {
		loopThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Exits once setView or onDetachedFromWindow has replaced loopThread.
				while (isLoop && loopThread == Thread.currentThread()) {
					SystemClock.sleep(6000);
					// Checked again after the sleep, so a thread replaced during the 6 second wait
					// posts no tick.
					if (loopThread == Thread.currentThread()) {
						handler.sendEmptyMessage(0);
					}
				}

			}
		});
		loopThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts ticking after a detach, but only when the pager has been built and no thread is
		// running.
		if (viewPager != null && loopThread == null) {
			setView();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the field stops the loop thread at its next check, and removing queued messages
		// drops a tick that was already posted.
		loopThread = null;
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
