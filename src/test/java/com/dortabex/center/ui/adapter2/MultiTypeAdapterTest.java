/*
 * Tests a multi-type RecyclerView adapter under Robolectric. Each test fills a shared item list,
 * asks the adapter for view types, creates holders through onCreateViewHolder and binds them. A
 * RecordingBinder then shows which bind method each position reached. setUp builds a fresh list,
 * call log and adapter before every test. The tests add items only after the adapter is built, so
 * they count on the adapter reading this same list rather than a copy.
 */
package com.dortabex.center.ui.adapter2;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortabex.center.common.bean.CommonItemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * MultiTypeAdapter: types 1001-1004 inflate itemLayout1..4, 2001-2012 go to the matching
 * ItemBinder method once, other types to bindType2001 once, and 101 is the loading footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiTypeAdapterTest {

    /**
     * Entry i backs view type 1001 + i; the layout test compares root view classes inflated from
     * these framework layouts.
     */
    private static final int[] LAYOUTS = {
            android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2,
            android.R.layout.activity_list_item, android.R.layout.simple_spinner_item
    };

    private Context context;
    private ViewGroup parent;
    private List<CommonItemType> items;
    /**
     * Log of bind calls as "type@position", written by RecordingBinder; tests clear it before each
     * bind so its size counts calls made by that one bind.
     */
    private List<String> calls;
    private MultiTypeAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        parent = new FrameLayout(context);
        items = new ArrayList<>();
        calls = new ArrayList<>();
        // The instance initializer runs after the MultiTypeAdapter constructor, so the four layout
        // fields are set before any holder is created.
        adapter = new MultiTypeAdapter(context, items) {
            {
                itemLayout1 = LAYOUTS[0];
                itemLayout2 = LAYOUTS[1];
                itemLayout3 = LAYOUTS[2];
                itemLayout4 = LAYOUTS[3];
            }
        };
        // Types 2001 and up get their views from this binder's createHolder, so it must be set
        // before those holders are created.
        adapter.setItemListener(new RecordingBinder());
    }

    private static CommonItemType item(int type) {
        CommonItemType item = new CommonItemType();
        item.setRecItemType(type);
        return item;
    }

    @Test
    public void layoutTypesInflateTheirLayouts() {
        for (int i = 0; i < 4; i++) {
            items.add(item(1001 + i));
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(1001 + i, adapter.getItemViewType(i));
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 1001 + i);
            assertTrue(holder instanceof ItemViewHolder);
            // With a null parent this gives a fresh view of the same layout, so only its class is
            // compared with the holder's view, not the instance.
            View expected = View.inflate(context, LAYOUTS[i], null);
            assertEquals(expected.getClass(), holder.itemView.getClass());
        }
    }

    @Test
    public void binderTypesGoToTheirBindMethodOnce() {
        for (int type = 2001; type <= 2012; type++) {
            items.add(item(type));
        }
        for (int position = 0; position < items.size(); position++) {
            int type = adapter.getItemViewType(position);
            // Items were added in type order, so position p must report type 2001 + p.
            assertEquals(2001 + position, type);
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, type);
            // The tag proves the holder's view came from RecordingBinder.createHolder for this
            // exact type.
            assertEquals("view" + type, holder.itemView.getTag());
            calls.clear();
            adapter.onBindViewHolder(holder, position);
            assertEquals(1, calls.size());
            // For example, position 4 holds type 2005 and must log exactly "2005@4", so a call to
            // a neighbouring bind method would fail here.
            assertEquals(type + "@" + position, calls.get(0));
        }
    }

    @Test
    public void otherTypesAreBoundByBindType2001Once() {
        // Types 3000 and 3001 fall in neither the 1001-1004 nor the 2001-2012 range.
        items.add(item(3000));
        items.add(item(3001));
        for (int position = 0; position < items.size(); position++) {
            // The holder is made for whatever type the adapter reports, and binding must still
            // reach bindType2001 only.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            calls.clear();
            adapter.onBindViewHolder(holder, position);
            assertEquals(1, calls.size());
            assertEquals("2001@" + position, calls.get(0));
        }
    }

    @Test
    public void footerTakesTheLastPositionWhileLoadingMore() {
        items.add(item(2001));
        items.add(item(2002));
        assertFalse(adapter.hasFooter());
        // Before loading, the last position still reports its own item's type.
        assertEquals(2002, adapter.getItemViewType(1));

        adapter.startLoading();
        assertTrue(adapter.hasFooter());
        assertEquals(2001, adapter.getItemViewType(0));
        // With two items, loading turns position 1 into the footer type 101 while position 0 keeps
        // 2001, so the footer takes the last item's position rather than a new one.
        assertEquals(101, adapter.getItemViewType(1));
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, 101);
        assertTrue(footer instanceof FooterViewHolder);
        assertNotNull(footer.itemView);
        calls.clear();
        adapter.onBindViewHolder(footer, 1);
        // The footer bind must reach no ItemBinder method.
        assertTrue(calls.isEmpty());

        adapter.finishLoading();
        assertFalse(adapter.hasFooter());
        // finishLoading gives position 1 back its item type 2002.
        assertEquals(2002, adapter.getItemViewType(1));

        adapter.setFooterEnabled(false);
        // With the footer disabled, startLoading must no longer switch the last position to 101.
        adapter.startLoading();
        assertFalse(adapter.hasFooter());
        assertEquals(2002, adapter.getItemViewType(1));
    }

    /**
     * Inner, not static, so each method can write to the test's calls list; every bindTypeN
     * records its own N, which makes a call landing in the wrong method visible.
     */
    private class RecordingBinder extends ItemBinder {

        @Override
        public View createHolder(int viewType, ViewGroup parent) {
            // A plain View tagged "view" plus the type, which the binder test reads back.
            View view = new View(parent.getContext());
            view.setTag("view" + viewType);
            return view;
        }

        /**
         * Builds entries such as record(2012, 11) giving "2012@11".
         */
        private void record(int type, int position) {
            calls.add(type + "@" + position);
        }

        @Override
        public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
            record(2001, position);
        }

        @Override
        public void bindType2002(ItemViewHolder holder, CommonItemType item, int position) {
            record(2002, position);
        }

        @Override
        public void bindType2003(ItemViewHolder holder, CommonItemType item, int position) {
            record(2003, position);
        }

        @Override
        public void bindType2004(ItemViewHolder holder, CommonItemType item, int position) {
            record(2004, position);
        }

        @Override
        public void bindType2005(ItemViewHolder holder, CommonItemType item, int position) {
            record(2005, position);
        }

        @Override
        public void bindType2006(ItemViewHolder holder, CommonItemType item, int position) {
            record(2006, position);
        }

        @Override
        public void bindType2007(ItemViewHolder holder, CommonItemType item, int position) {
            record(2007, position);
        }

        @Override
        public void bindType2008(ItemViewHolder holder, CommonItemType item, int position) {
            record(2008, position);
        }

        @Override
        public void bindType2009(ItemViewHolder holder, CommonItemType item, int position) {
            record(2009, position);
        }

        @Override
        public void bindType2010(ItemViewHolder holder, CommonItemType item, int position) {
            record(2010, position);
        }

        @Override
        public void bindType2011(ItemViewHolder holder, CommonItemType item, int position) {
            record(2011, position);
        }

        @Override
        public void bindType2012(ItemViewHolder holder, CommonItemType item, int position) {
            record(2012, position);
        }
    }
}
