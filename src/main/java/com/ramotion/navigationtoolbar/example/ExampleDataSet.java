package com.ramotion.navigationtoolbar.example;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports the report screens show, passed in their "data" extra: one group per title, each with its report
 * names and their page URLs (group index -> list), and the header cards of the groups.
 */
public class ExampleDataSet implements Serializable {

    private static final int[] CARDS = {R.drawable.rm_card_1_gradient, R.drawable.rm_card_2_gradient,
            R.drawable.rm_card_3_gradient, R.drawable.rm_card_4_gradient, R.drawable.rm_card_5_gradient};

    private final ArrayList<String> groupTitles;
    private final HashMap<Integer, List<String>> itemNames = new HashMap<>();
    private final HashMap<Integer, List<String>> itemUrls = new HashMap<>();
    private final HeaderDataSet headerDataSet;

    /** names.get(i) and urls.get(i) are the reports of the group titled groupTitles.get(i). */
    public ExampleDataSet(List<String> groupTitles, List<List<String>> names, List<List<String>> urls) {
        this.groupTitles = new ArrayList<>(groupTitles);
        for (int i = 0; i < groupTitles.size(); i++) {
            itemNames.put(i, new ArrayList<>(names.get(i)));
            itemUrls.put(i, new ArrayList<>(urls.get(i)));
        }
        this.headerDataSet = new Headers(this.groupTitles);
    }

    public List<String> getGroupTitles() {
        return groupTitles;
    }

    public Map<Integer, List<String>> getItemNames() {
        return itemNames;
    }

    public Map<Integer, List<String>> getItemUrls() {
        return itemUrls;
    }

    public HeaderDataSet getHeaderDataSet() {
        return headerDataSet;
    }

    /** A header card per group: its title on a card background that cycles through the five card colours. */
    private static final class Headers implements HeaderDataSet {
        private final ArrayList<String> titles;

        Headers(ArrayList<String> titles) {
            this.titles = titles;
        }

        @Override
        public ItemData getItemData(int pos) {
            return new ItemData(CARDS[pos % CARDS.length], R.drawable.rm_header_gradient, titles.get(pos));
        }
    }
}
