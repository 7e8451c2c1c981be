/*
 * Dialog fragment base that binds the host activity as a typed callback on attach and clears it on
 * detach, so callBack is set only while attached; fv looks up views in rootView, which a subclass
 * must set first.
 */
package com.braberen.yctlibrary.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;

public class DialogFragmentBase<CB extends InteractionCallback> extends DialogFragment {

    public CB callBack;
    public View rootView;

    public void onAttach(Activity activity){

        super.onAttach(activity);
        if (!(activity instanceof InteractionCallback)) {
            throw new IllegalStateException("DialogFragment 所在的 " + getActivity().getClass().getSimpleName()
                    + " 必须实现 InteractionCallback 接口");
        }

        // Erasure limits the runtime check to InteractionCallback.
        callBack = (CB) activity;

    }

    public <V extends View> V fv(int id) {
        if (rootView == null) {
            throw new NullPointerException(getClass().getSimpleName() + "rootView is null");
        }
        return (V) rootView.findViewById(id);
    }

    public void onDetach(){
        super.onDetach();
        callBack = null;
    }
}
