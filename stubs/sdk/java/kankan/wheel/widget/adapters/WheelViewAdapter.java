// Stand-in for the item source of the android-wheel widget's WheelView (not served by any Maven
// repository). Own code: what this stand-in's WheelView needs to draw its rows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    /** Text of row index (0 <= index < getItemsCount()). */
    CharSequence getItemText(int index);
}
