package com.app.r_e_v.tv.util;

import com.app.r_e_v.tv.Class.ChannelExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * The distinct getLanguage() values of the items, in the order they first appear.
 */
public class TabTitleBuilder {

    public List<String> buildTitles(ArrayList<ChannelExtra> items) {
        List<String> titles = new ArrayList<>();
        for (ChannelExtra item : items) {
            if (!titles.contains(item.getLanguage())) {
                titles.add(item.getLanguage());
            }
        }
        return titles;
    }
}
