/*
 * Swaps the whole content of a FrameLayout for a single view that matches a state. Empty, loading
 * and error each show a layout resource, taken from custom attributes or from setStateView, while
 * the normal state removes every child. The XML constructor reads the resource ids and the
 * starting state, then setupLayout inflates and adds the matching view. After a switch, the
 * optional tvState text view and btnRetry button inside the shown view are found by id so callers
 * can set a message or a click handler. reset drops those references and hides the button before
 * an overload fills them again.
 */
package com.braberen.yctlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braberen.yctlibrary.R;

/**
 * 各种状态切换的布局，显示时占据整个布局
 * StateFrameLayout是一个有多个状态布局子项的布局，他可以在这些子状态布局类型中进行布
 * 局切换
 * 开发者可以简单的调用{@link #setCurrentState(int)}等方法来直接切换布局
 */
public class StateFrameLayout extends FrameLayout{
    /**
     * 空状态布局
     */
    public static final int STATE_EMPTY = 1;
    /**
     * 加载状态布局
     */
    public static final int STATE_LOADING = 2;
    /**
     * 普通将状态布局(正常的内容部局显示)
     */
    public static final int STATE_NORMAL = 3;
    /**
     * 错误状态布局
     */
    public static final int STATE_ERROR = 4;

    /**
     * 空状态布局对应的布局文件
     */
    private int emptyViewResId;
    /**
     * 加载状态布局对应的布局文件
     */
    private int loadingViewResId;
    /**
     * 错误状态布局对应的布局文件
     */
    private int errorViewResId;

    /**
     * 当前的状态{@link #STATE_EMPTY} or {@link #STATE_LOADING} or {@link #STATE_NORMAL}
     * or {@link #STATE_ERROR}
     */
    private int currentState;

    /**
     * 当前状态对应的视图
     */
    private View stateView;

    /**
     * Text view with id tvState inside the current state view; null when no state view is shown or
     * after reset.
     */
    private TextView textView;

    /**
     * Retry button with id btnRetry, held only while a listener is attached; reset hides it and
     * clears the reference.
     */
    private Button button;
    /**
     * The layout inflater used to inflate the state view resources.
     */
    private LayoutInflater inflater;

    /**
     * No attributes are read here, so the resource ids and currentState keep their default 0 and
     * nothing is shown until a setter is called.
     */
    public StateFrameLayout(Context context) {
        super(context);
        initDefaultAttrs(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Order matters: the inflater must exist before setupLayout inflates, and the attributes must
     * be read first so setupLayout knows the state and ids.
     */
    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultAttrs(context);
        initCustomAttrs(context,attrs);
        setupLayout();
    }

    /**
     * 在整个FrameLayout中添加状态布局文件
     */
    private void addStateView() {
        // Clearing every child first keeps at most one state view attached.
        removeAllViews();
        this.addView(this.stateView);
    }

    /**
     * 根据传入的布局资源文件inflate出相应的布局文件
     *
     * @param resId 状态布局的资源文件id
     */
    private void inflateStateView(int resId) {
        // -1 is the default from initCustomAttrs when an attribute is missing; stateView then
        // becomes null, so setupLayout attaches nothing.
        if (resId >= 0) {
            // attachToRoot false returns the inflated root with layout params from this layout,
            // leaving addStateView to attach it.
            this.stateView = inflater.inflate(resId, this, false);
        }else{
            this.stateView = null;
        }
    }

    /**
     * 读取自定义属性中各状态布局的资源id以及初始状态
     *
     * @param context 上下文
     * @param attrs   属性
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StateFrameLayout);
        emptyViewResId = array.getResourceId(R.styleable.StateFrameLayout_emptyView, -1);
        loadingViewResId = array.getResourceId(R.styleable.StateFrameLayout_loadingView, -1);
        errorViewResId = array.getResourceId(R.styleable.StateFrameLayout_errorView, -1);
        // The default is STATE_NORMAL, so the layout starts showing no state view.
        currentState = array.getInt(R.styleable.StateFrameLayout_state, STATE_NORMAL);
        array.recycle();
    }

    private void initDefaultAttrs(Context context) {
        inflater = LayoutInflater.from(context);
    }

    private void removeStateView() {
        // Clears the children and stateView so the null check in setupLayout skips adding a view.
        currentState = STATE_NORMAL;
        removeAllViews();
        stateView = null;

    }

    private void reset(){
        // The button is hidden before its reference is dropped because the view holding it may
        // stay attached.
        if(textView!=null)textView = null;
        if(button!=null){
            button.setVisibility(GONE);
            button = null;
        }
    }
    /**
     * 设置布局
     */
    private void setupLayout() {
        // An unknown state leaves stateView unchanged, so the previous view is removed and added
        // again.
        switch (currentState) {
            case STATE_EMPTY:
                inflateStateView(emptyViewResId);
                break;
            case STATE_LOADING:
                inflateStateView(loadingViewResId);
                break;
            case STATE_NORMAL:
                removeStateView();
                break;
            case STATE_ERROR:
                inflateStateView(errorViewResId);
                break;
            default:
                break;
        }
        if (this.stateView != null) {
            addStateView();
            // Finds tvState inside the view just attached; the result is null if that layout has
            // no such id.
            textView = (TextView) findViewById(R.id.tvState);
        }else{
            if(textView!=null)textView = null;
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        // setupLayout caches tvState and reset then clears it, so after this overload textView is
        // null.
        this.currentState = currentState;
        setupLayout();
        reset();
    }

    public void setCurrentState(int state,String textContent){
        setCurrentState(state);
        // reset() clears the reference, so look the text view up again
        textView = (TextView) findViewById(R.id.tvState);
        if(textView!=null){
            textView.setText(textContent);
        }
    }

    public void setCurrentState(int state,String textContent,OnClickListener listener){
        // Chooses one of four paths by which arguments are null. For example, a listener with null
        // text shows the state, then finds btnRetry, makes it visible and attaches the listener.
        if(listener==null&&textContent==null){
            setCurrentState(state);
        }else if(listener==null&&textContent!=null){
            setCurrentState(state,textContent);
        }else if(listener!=null&&textContent==null){
            setCurrentState(state);
            // The state view must contain a Button with id btnRetry, because the result is used
            // without a null check.
            button = (Button) findViewById(R.id.btnRetry);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(listener);
        }else{
            setCurrentState(state,textContent);
            button = (Button) findViewById(R.id.btnRetry);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(listener);
        }
    }

    /**
     * 设置自定义的不同状态的布局文件id
     *
     * @param resId 需要设置的布局id
     * @param state 状态布局类型
     */
    public void setStateView(int resId, int state) {
        switch (state) {
            case STATE_EMPTY:
                this.emptyViewResId = resId;
                break;
            case STATE_LOADING:
                this.loadingViewResId = resId;
                break;
            case STATE_NORMAL:
                // STATE_NORMAL has no layout resource, so it is rejected before any field or the
                // display changes.
                throw new IllegalArgumentException("please use the method of setCurrentState with param ViewState");
            case STATE_ERROR:
                this.errorViewResId = resId;
                break;
            default:
                break;
        }
        // Shows the new resource at once. For an unknown state no id changes and the current view
        // is added again.
        setCurrentState(state);

    }

    /**
     * Nothing is inflated here, and STATE_NORMAL is accepted and removes all children instead of
     * throwing.
     */
    public void setStateView(View view, int state) {
        switch (state) {
            case STATE_EMPTY:
                // The passed view itself is shown for the state.
                this.stateView = view;
                break;
            case STATE_LOADING:
                this.stateView = view;
                break;
            case STATE_NORMAL:
                removeStateView();
                break;
            case STATE_ERROR:
                this.stateView = view;
                break;
            default:
                break;
        }
        // Set after the switch because removeStateView writes STATE_NORMAL; for the other states
        // this records the new state.
        this.currentState = state;
        // A null view for a non-normal state adds nothing and leaves the old children in place.
        if (this.stateView != null) {
            addStateView();
        }
        reset();
    }
}
