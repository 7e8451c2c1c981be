/*
 * Row kinds of the order list with their RecyclerView view types; the header and footer values
 * also serve as markers in OrderRvAdapter's flattened row table.
 */
package com.lannera.yangcongtao.ui.purchase.adapter;

enum ItemType {
    header(-10), product(200), footer(-100);
    int viewType;

    ItemType(int viewType) {
        this.viewType = viewType;
    }
}
