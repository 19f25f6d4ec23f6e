package com.dortabex.center.bean;

import java.util.List;

/**
 * Hot search keys of the search page.
 */
public class SearchkeyBean {

    private List<SearchTag> hotSearchKey;

    public List<SearchTag> getHotSearchKey() {
        return hotSearchKey;
    }
}
