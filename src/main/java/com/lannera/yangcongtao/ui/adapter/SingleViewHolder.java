/*
 * Binds a single flash-sale product card: title, price, original price, picture, a marker label
 * and a live countdown, and opens the product detail screen on tap. The countdown runs on a
 * Handler owned by the holder, which posts itself a message every second. Before the sale it
 * counts down to the start, during the sale to the end, and after the end it hides the countdown.
 * Each bind cancels the previous Handler's pending messages before starting a new one, and the
 * position saved in the item view's tag lets the click find the product.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.yangcongtao.R;
import com.lannera.yangcongtao.bean.product.SingleFlash;
import com.lannera.yangcongtao.ui.ProductDetailActivity;
import com.lannera.yangcongtao.ui.base.rv.BaseViewHolder;
import com.lannera.yangcongtao.ui.base.rv.TypeData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

class SingleViewHolder extends BaseViewHolder implements View.OnClickListener {
    final HomeRefreshAdapter adapter;
    TextView tvCountDownText;
    TextView tvDay;
    TextView tvHour;
    TextView tvMinute;
    TextView tvSecond;
    private TextView tvProductTitle;
    private TextView tvPrice;
    private TextView tvOriPrice;
    LinearLayout llTime;
    long countDownTime;
    private ImageView ivProduct;
    private TextView tvMarker;
    Handler timeHandler;
    /**
     * Shown before the first tick. They are set to "00" once a sale has ended, so a later bind of
     * this holder first shows zeros.
     */
    String lastDay = "0";
    String lastHour = "0";
    String lastMinute = "0";
    String lastSecond = "0";

    public SingleViewHolder(HomeRefreshAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Replaces the inflated layout params with full width and wrap-content height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView();
        initEvent();
    }

    public SingleViewHolder(HomeRefreshAdapter adapter, ViewGroup parent) {
        this(adapter, LayoutInflater.from(adapter.context).inflate(R.layout.holder_home_single, parent, false));
    }

    private void initEvent() {
        itemView.setOnClickListener(this);

    }

    private void initView() {
        ivProduct = (ImageView) fv(R.id.iv_product);
        tvMarker = (TextView) fv(R.id.tv_stopmarker);
        tvCountDownText = (TextView) fv(R.id.cv_alter);
        tvDay = (TextView) fv(R.id.tv_day);
        tvHour = (TextView) fv(R.id.tv_hour);
        tvMinute = (TextView) fv(R.id.tv_minute);
        tvSecond = (TextView) fv(R.id.tv_second);
        tvProductTitle = (TextView) fv(R.id.tv_producttitle);
        tvPrice = (TextView) fv(R.id.tv_price);
        tvOriPrice = (TextView) fv(R.id.tv_oriprice);


        llTime = (LinearLayout) fv(R.id.ll_time);
    }

    private void showCountDown(final SingleFlash mSingleFlash) {
        if (timeHandler != null) {
            // Stops the ticks queued for the product this holder showed before. Without this, a
            // recycled holder would run two countdowns writing to the same views.
            timeHandler.removeCallbacksAndMessages(null);
        }
        tvCountDownText.setVisibility(View.VISIBLE);
        llTime.setVisibility(View.VISIBLE);
        tvDay.setText(lastDay);
        tvHour.setText(lastHour);
        tvMinute.setText(lastMinute);
        tvSecond.setText(lastSecond);

        // The no-argument Handler uses the looper of the binding thread, the main thread for a
        // RecyclerView, so its messages can update views.
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {

                    // 获取当前时间
                    long currentTimeMillis = System.currentTimeMillis();

                    // start_on and end_on are in seconds; multiplying by 1000L converts them to
                    // milliseconds in long arithmetic.
                    long startTimeMillis = mSingleFlash.start_on * 1000L;
                    long endTimeMillis = mSingleFlash.end_on * 1000L;

                    // Example: a start 100 s from now gives countDownTime 100000 and queues
                    // another tick in one second. Between start and end, it counts toward the end.
                    // Past the end, message 1 is posted, and no tick 0 is queued.
                    if (currentTimeMillis < startTimeMillis) {
                        tvCountDownText.setText("距限时特价开始");

                        countDownTime = startTimeMillis - currentTimeMillis;
                        sendEmptyMessageDelayed(0, 1000);

                    } else if (currentTimeMillis >= startTimeMillis && currentTimeMillis < endTimeMillis) {
                        tvCountDownText.setText("距限时特价结束");
                        countDownTime = endTimeMillis - currentTimeMillis;
                        sendEmptyMessageDelayed(0, 1000);

                    } else {
                        tvCountDownText.setText("活动已结束");
                        lastDay = "00";
                        lastHour = "00";
                        lastMinute = "00";
                        lastSecond = "00";
                        sendEmptyMessage(1);

                    }

                    // Splits the remaining milliseconds into whole days, hours, minutes and
                    // seconds by subtracting the larger units. For example, 90061000 ms gives 1
                    // day, 1 hour, 1 minute and 1 second.
                    long day = countDownTime / (24 * 60 * 60 * 1000);
                    long hour = (countDownTime / (60 * 60 * 1000) - day * 24);
                    long min = ((countDownTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    long s = (countDownTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

                    String sday = String.valueOf(day);
                    String shour = String.valueOf(hour);
                    String smin = String.valueOf(min);
                    String ss = String.valueOf(s);
                    tvDay.setText(sday);
                    tvHour.setText(shour);
                    tvMinute.setText(smin);
                    tvSecond.setText(ss);
                } else {
                    // Message 1, sent once the sale has ended, hides the label and the time boxes.
                    tvCountDownText.setVisibility(View.GONE);
                    llTime.setVisibility(View.GONE);

                }

            }
        };

        timeHandler.sendEmptyMessage(0);
    }


    @Override
    public void bindView(int position) {


        TypeData typeData = (TypeData) adapter.mDataList.get(position);
        // Only items of type 7 are filled; any other type still gets the position tag below.
        if (typeData.type == 7) {
            SingleFlash singleFlash = (SingleFlash) typeData.data;
            tvProductTitle.setText(singleFlash.title);

            tvPrice.setText(singleFlash.price.toString());
            tvOriPrice.setText(singleFlash.price_ori.toString());

            // The tag holds the last requested picture URL. A matching tag skips the reload, and a
            // different one cancels the pending load before starting the new one.
            if (ivProduct.getTag() == null) {
                ImageViewAware imageViewAware = new ImageViewAware(ivProduct, false);
                ImageLoader.getInstance().displayImage(singleFlash.pic, imageViewAware, adapter.animateFirstListener);
                ivProduct.setTag(singleFlash.pic);

            } else {
                if ((!ivProduct.getTag().equals(singleFlash.pic))) {
                    ImageLoader.getInstance().cancelDisplayTask(ivProduct);
                    ImageViewAware imageViewAware = new ImageViewAware(ivProduct, false);
                    ImageLoader.getInstance().displayImage(singleFlash.pic, imageViewAware, adapter.animateFirstListener);
                    ivProduct.setTag(singleFlash.pic);
                }
            }
            String str = singleFlash.marker_title;
            // Labels longer than two characters get a line break after the second character, so
            // "ABCD" shows as "AB" above "CD".
            if (str.length() > 2) {
                StringBuilder stringBuilder = new StringBuilder(str);
                stringBuilder.insert(2, "\n");
                str = stringBuilder.toString();
            }
            tvMarker.setText(str);

            // 倒计时
            showCountDown(singleFlash);

        }

        // The click handler reads this position back. It is set on every bind because a recycled
        // holder moves to other positions.
        itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        TypeData typeData = (TypeData) adapter.mDataList.get((int) v.getTag());
        SingleFlash singleFlash = (SingleFlash) typeData.data;
        // Passes the product id, its promotion id, 1 and an empty string to the detail screen.
        ProductDetailActivity.startActivity(adapter.context, singleFlash.id, singleFlash.promotion_id, 1, "");

    }


}
