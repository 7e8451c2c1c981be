// Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the android-wheel widget (not
// served by any Maven repository; obfuscated as kankan.wheel.widget.a.b_2 in the app). Own code
// written from its callers in ui/widget/popupwindow: the rows are the array's items, as text.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The context is the one the rows are shown in; text rows need nothing from it. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return item == null ? "" : item.toString();
    }
}
