/*
 * Shows the results for one search keyword on five swipeable pages: all, topic, post, forum and
 * user. A search box at the top runs a new search in place. The key and the starting page come
 * from the arguments, and initTabs gives each page the key in its own arguments plus a reference
 * to the shared search EditText. A search from the button or the keyboard's Done action trims and
 * records the text, updates the header, and hands the same EditText to every page again; the shown
 * post, forum and topic pages then reload from page 1. An Otto SearchMoreEvent moves the pager to
 * the matching page.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.dortabex.center.R;
import com.dortabex.center.business.activate.SearchHistoryManager;
import com.dortabex.center.business.activate.SearchStatistics;
import com.dortabex.center.business.otto.SearchMoreEvent;
import com.dortabex.center.ui.CursorLabelLayout;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*全部.话题.帖子.专区.用户*/
public class SearchResultFragment extends BaseCenterFragment {
    /**
     * Shared with every result page; the shown pages read their keyword from this box each time
     * they load, so its text at that moment decides what they search for.
     */
    private EditText searchInput;
    private TextView searchButton;
    private CursorLabelLayout countTabLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Starts as the argument value and is replaced by the trimmed box text on every non-empty
     * search.
     */
    private String searchKey;
    /**
     * Page index from 0 to 4 in initTabs order; getInt gives 0 when the argument is missing, which
     * opens the all page.
     */
    private int initialPosition;
    private TextView keywordText;
    public static SearchResultFragment newInstance(){
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    /**
     * initView echoes searchKey into the box and header, addTab copies it into each page, and
     * initTabs opens initialPosition, so these values must be read first.
     */
    @Override
    public void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            searchKey = b.getString("searchKey");
            initialPosition = b.getInt("position");
        }
    }




    @Override
    public void initView(View mContentView) {
        searchInput = findView(R.id.edSearch);
        searchButton = findView(R.id.tvSearch);
        // 监听点击事件
        searchButton.setOnClickListener(this);

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 回显搜索关键字
        searchInput.setText(searchKey);
        searchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView arg0, int actionId,
                                                  KeyEvent keyEvent) {
                        // 软键盘"完成"
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Sends the keyboard search down the button path so it gets the same
                            // empty check, recording and refresh.
                            onClick(searchButton);
                        }
                        // Returning false leaves the action unconsumed, so the editor's default
                        // handling of Done still runs.
                        return false;
                    }
                });

        initTabs();
        keywordText =  findView(R.id.keyword_text);
        keywordText.setText("搜索“"+ searchKey +"”结果：");
    }

    /**
     * The order of the addTab calls fixes the page indices 0 to 4 that refreshSearchResult casts
     * by and more() switches to; reordering the tabs means changing both.
     */
    private void initTabs(){
        tabLayout =  findView(R.id.tabLayout);
        viewPager =  findView(R.id.vp_container);
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        SearchResultAllFragment all = SearchResultAllFragment.newInstance();
        all.setSearchInput(searchInput);
        addTab(all, "全部");
        TopicSearchFragment topicSearchFragment = TopicSearchFragment.newInstance();
        topicSearchFragment.setSearchInput(searchInput);
        addTab(topicSearchFragment, "话题");
        PostSearchFragment postSearchFragment = PostSearchFragment.newInstance();
        postSearchFragment.setSearchInput(searchInput);
        addTab(postSearchFragment, "帖子");
        ForumSearchFragment forumSearchFragment = ForumSearchFragment.newInstance();
        forumSearchFragment.setSearchInput(searchInput);
        addTab(forumSearchFragment, "专区");

        SearchResultUserFragment resultUserFragment = SearchResultUserFragment.newInstance();
        resultUserFragment.setSearchInput(searchInput);
        addTab(resultUserFragment, "用户");

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
        // With a limit of 5 and only five pages, every page stays alive once created, so a refresh
        // reaches all of them.
        viewPager.setOffscreenPageLimit(5);
        countTabLayout = findView(R.id.countTabLayout);
        countTabLayout.setTabTextColor(R.color.color_252525);
        countTabLayout.setTabTextNormalColor(R.color.color_666666);
        countTabLayout.setViewPager(viewPager);
    }

    /**
     * Each page gets a fresh Bundle holding the key at call time; later searches leave these
     * arguments alone and go through setSearchInput instead.
     */
    public void addTab(Fragment fragment, CharSequence title) {
        Bundle args = new Bundle();
        args.putString("searchKey", this.searchKey);
        fragment.setArguments(args);
        pagerAdapter.addPage(fragment, title);
    }

    /**
     * A blank entry such as three spaces trims to empty and only shows a tip, keeping the old key
     * and results; an entry of ' abc ' becomes abc before it is recorded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvSearch) {
            //将编辑框的值保存一份
            searchKey = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                ToastUtils.show(R.string.search_null_tip);
            }else{
                MobclickAgent.onEvent(getContext(),"search_click",searchKey);
                // Recorded with the literal prefix 6. in front of the key, for example 6.abc.
                SearchStatistics.getInstance().recordSearch("6." + searchKey);
                SearchHistoryManager.getInstance().addHistory(searchKey);
                refreshSearchResult();
            }
        }
    }

    /**
     * Casts each page by its fixed index from initTabs. Passing the EditText again makes the shown
     * post, forum and topic pages reset to page 1 and read the new text themselves.
     */
    private void refreshSearchResult() {
        keywordText.setText("搜索“"+ searchKey +"”结果：");
        //全部
        SearchResultAllFragment allFragment = (SearchResultAllFragment) pagerAdapter.getPageFragment(0);
        allFragment.setSearchInput(searchInput);
        TopicSearchFragment topicSearchFragment = (TopicSearchFragment) pagerAdapter.getPageFragment(1);
        topicSearchFragment.setSearchInput(searchInput);
        PostSearchFragment postSearchFragment = (PostSearchFragment) pagerAdapter.getPageFragment(2);
        postSearchFragment.setSearchInput(searchInput);
        ForumSearchFragment forumSearchFragment = (ForumSearchFragment) pagerAdapter.getPageFragment(3);
        forumSearchFragment.setSearchInput(searchInput);
        SearchResultUserFragment resultUserFragment = (SearchResultUserFragment) pagerAdapter.getPageFragment(4);
        resultUserFragment.setSearchInput(searchInput);
    }

    /**
     * Types map to pages out of numeric order: 1 goes to index 1, 3 to 2, 2 to 3 and 4 to 4. Any
     * other type leaves the pager alone.
     */
    @Subscribe
    public void more(SearchMoreEvent event){
        int type = event.getType();

        if(type == 1){//全部->话题tab
            viewPager.setCurrentItem(1);
        }else if(type == 3){//全部->帖子tab
            viewPager.setCurrentItem(2);
        }else if(type == 2){//全部->专区
            viewPager.setCurrentItem(3);
        }else if(type == 4){//全部->用户
            viewPager.setCurrentItem(4);
        }
    }

    @Override
    protected boolean useLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result1;
    }

    /**
     * addPage keeps the fragment and title lists in step, so index i of each belongs to the same
     * page.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private List<CharSequence> titles = new ArrayList<CharSequence>();

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addPage(Fragment fragment, CharSequence title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Unlike getItem, an index outside 0 to size minus 1 yields null instead of throwing.
         */
        public Fragment getPageFragment(int position) {
            if (position < fragments.size() && position > -1) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Leaves both lists null, so this has to be the adapter's last use.
         */
        public void clearPages(){
            fragments.clear();
            fragments = null;
            titles = null;
        }
    }

    @Override
    public void onDestroy() {
        // pagerAdapter is only created in initTabs, so it is still null when the view was never
        // built.
        if(pagerAdapter != null){
            pagerAdapter.clearPages();
        }
        super.onDestroy();
    }
}
