// Stand-in for kankan.wheel.widget.OnWheelChangedListener of the android-wheel widget (not served
// by any Maven repository; obfuscated as kankan.wheel.widget.b_2 in the app). Own code written
// from its implementers, ui/widget/popupwindow/AreaSelectPopupWindow and PersonalSelectPopupWindow.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** The wheel's current item went from oldValue to newValue (item indexes). */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
