/*
 * Frame container that shows one state view for empty, loading or error, and none for normal. XML
 * attributes give a layout resource per state and a starting state. setupLayout inflates the
 * resource for the current state, replaces all children with it and finds its tvState text. The
 * setCurrentState overloads rerun that, then fill tvState with a message and show btnRetry with a
 * listener. setStateView swaps in a new resource id or a ready-made view. Any state change clears
 * every child, including content children declared in XML.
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

public class StateLayout extends FrameLayout {
    /**
     * State codes compared in every switch here; the state attribute read with getInt is matched
     * against these same numbers, and any other number matches no case.
     */
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NORMAL = 3;
    public static final int STATE_ERROR = 4;
    /**
     * Layout resource ids per state, -1 when the attribute is absent; inflateStateView treats any
     * negative id as no view.
     */
    private int emptyViewResId;
    private int loadingViewResId;
    private int errorViewResId;
    private int currentState;//manage load data state
    private View stateView;
    private TextView textView;//tip message
    private Button button;//retry button
    private LayoutInflater inflater;

    public StateLayout(Context context) {
        // Unlike the other constructors, this one reads no attributes.
        super(context);
        // Only the inflater is set up here, so no state view appears until setCurrentState or
        // setStateView is called.
        initDefaultAttrs(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        // Delegates with default style 0 so the attribute path runs.
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        // Runs after the attributes are read, so the starting state from XML picks the first view.
        setupLayout();
    }

    /**
     * After this call stateView is the only child.
     */
    private void addStateView() {
        removeAllViews();//remove all subviews first，then add a subview
        addView(stateView);
    }

    private void inflateStateView(int viewResId) {
        // Inflated without attaching, so addStateView can add it after clearing; a negative id
        // such as the -1 default leaves stateView null, which setupLayout treats as no view.
        if (viewResId >= 0) stateView = inflater.inflate(viewResId, this, false);
        else stateView = null;
    }

    /**
     * get Custom attributes of this view
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StateLayout);
        emptyViewResId = ta.getResourceId(R.styleable.StateLayout_emptyView, -1);
        loadingViewResId = ta.getResourceId(R.styleable.StateLayout_loadingView, -1);
        errorViewResId = ta.getResourceId(R.styleable.StateLayout_errorView, -1);
        // Defaults to STATE_NORMAL when the attribute is unset.
        currentState = ta.getInt(R.styleable.StateLayout_state, STATE_NORMAL);
        ta.recycle();
    }

    /**
     * get Default attributes of this view
     *
     * @param context Context
     */
    private void initDefaultAttrs(Context context) {
        inflater = LayoutInflater.from(context);
    }

    private void removeStateView() {
        // Also forces currentState to STATE_NORMAL, so setStateView with STATE_NORMAL updates the
        // stored state too.
        currentState = STATE_NORMAL;
        removeAllViews();
        stateView = null;
    }

    /**
     * Drops the cached tvState reference and hides and forgets btnRetry, so a retry button shown
     * for an earlier state does not stay visible after a state change.
     */
    private void reset() {
        if (textView != null) textView = null;
        if (button != null) {
            button.setVisibility(GONE);
            button = null;
        }
    }

    private void setupLayout() {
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
        }
        // findViewById searches this layout's children, so tvState is found only if the new state
        // view contains it; otherwise textView is null.
        if (stateView != null) {
            addStateView();
            textView = (TextView) findViewById(R.id.tvState);
        } else {
            if (textView != null) textView = null;
        }
    }

    /**
     * get the state of this layout
     *
     * @return state
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * set the state of this layout
     *
     * @param currentState state
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        // reset runs after setupLayout, so the textView just found is cleared again; the overloads
        // below look tvState and btnRetry up afresh after this call.
        setupLayout();
        reset();
    }

    /**
     * set the state of this layout and set the tip message
     *
     * @param currentState state
     * @param text         tip message
     */
    public void setCurrentState(int currentState, String text) {
        setCurrentState(currentState);
        // Looked up again because reset cleared the reference; if the state view has no tvState,
        // the message is dropped.
        textView = (TextView) findViewById(R.id.tvState);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * set the state of this layout
     *
     * @param currentState  state
     * @param text          tip message
     * @param clickListener the listener of the button
     */
    public void setCurrentState(int currentState, String text, OnClickListener clickListener) {
        // Four cases by which of text and listener are null: neither only changes state, text
        // alone sets the message, listener alone shows btnRetry, both do both. E.g. (STATE_ERROR,
        // null, l) inflates the error view and shows its retry button wired to l. When a listener
        // is given, the state view must contain btnRetry, as the lookup result is used without a
        // null check.
        if (null == clickListener && null == text) {
            setCurrentState(currentState);
        } else if (null == clickListener && null != text) {
            setCurrentState(currentState, text);
        } else if (null != clickListener && null == text) {
            setCurrentState(currentState);
            button = (Button) findViewById(R.id.btnRetry);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(clickListener);
        } else {
            setCurrentState(currentState, text);
            button = (Button) findViewById(R.id.btnRetry);
            button.setVisibility(VISIBLE);
            button.setOnClickListener(clickListener);
        }
    }

    /**
     * table the view as a custom state view
     *
     * @param stateViewResId the layout resource id of the custom state view
     * @param currentState   state
     */
    public void setStateView(int stateViewResId, int currentState) {
        // Replaces the stored resource id for that state, then setCurrentState inflates it;
        // STATE_NORMAL has no view and is rejected with IllegalArgumentException, and an unknown
        // state changes no id.
        switch (currentState) {
            case STATE_NORMAL:
                throw new IllegalArgumentException("please use the method of setCurrentState with param ViewState");
            case STATE_EMPTY:
                emptyViewResId = stateViewResId;
                break;
            case STATE_LOADING:
                loadingViewResId = stateViewResId;
                break;
            case STATE_ERROR:
                errorViewResId = stateViewResId;
                break;
        }
        setCurrentState(currentState);
    }

    /**
     * Installs a ready-made view instead of inflating one. For empty, loading and error the view
     * is stored, reset clears old references and addStateView makes it the only child;
     * currentState is set directly, so setupLayout, which would inflate the resource id, is
     * skipped and tvState is not looked up. STATE_NORMAL clears the layout and then goes through
     * setCurrentState.
     */
    public void setStateView(View stateView, int currentState) {
        switch (currentState) {
            case STATE_NORMAL:
                removeStateView();
                break;
            case STATE_EMPTY:
                this.stateView = stateView;
                break;
            case STATE_LOADING:
                this.stateView = stateView;
                break;
            case STATE_ERROR:
                this.stateView = stateView;
                break;
        }
        if (currentState != STATE_NORMAL && this.stateView == stateView) {
            this.currentState = currentState;
            reset();
            addStateView();
        } else setCurrentState(currentState);
    }
}
