package com.lannera.yangcongtao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lannera.yangcongtao.AppTest;
import com.lannera.yangcongtao.R;

import org.junit.Test;

import java.util.Arrays;

/** The brand directory: A-Z headings, and a brand opens its products. */
public class BrandActivityTest extends AppTest {

    @Test public void brandOpensItsProducts() {
        BrandActivity brands = start(BrandActivity.class);
        ListView list = brands.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // Each letter's heading, then its brands, each once.
        assertEquals(Arrays.asList("B", "Bioderma", "H", "花王", "I", "Innisfree", "L", "兰蔻", "X", "雪花秀", "Z", "资生堂"),
                ListsUi.rowTexts(list));

        // Each preparation of the toolbar's menu loads the brands again, without doubling them.
        Object first = list.getAdapter();
        brands.invalidateOptionsMenu();
        waitFor(() -> list.getAdapter() != first);
        assertEquals(12, list.getCount());

        ListsUi.clickItem(list, "资生堂");
        Intent intent = ListsUi.nextStarted(brands);
        assertEquals("11", intent.getStringExtra("tag_id"));
        ProductListActivity products = start(ProductListActivity.class, intent);
        waitFor(() -> products.gridAdapter.mDataList.size() == 2);
        assertTrue(texts(products.recyclerView).containsAll(Arrays.asList("资生堂 红腰子精华 50ml", "资生堂 安耐晒 60ml")));
        assertEquals("资生堂", products.getSupportActionBar().getTitle());
    }
}
