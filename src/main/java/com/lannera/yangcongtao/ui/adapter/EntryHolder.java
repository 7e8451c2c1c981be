/*
 * Per-item record tagged on an entry view: its icon, label and index into the entry list.
 */
package com.lannera.yangcongtao.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EntryHolder {
    final EntryViewHolder owner;
    ImageView imageView;
    TextView textView;
    int index;

    EntryHolder(EntryViewHolder owner) {
        this.owner = owner;
    }
}
