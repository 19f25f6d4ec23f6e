/*
 * Default, do-nothing row binder for a multi-type list. A subclass overrides createHolder to build
 * the row view for a view type, and overrides the bindTypeNNNN method for each type it shows,
 * filling an ItemViewHolder from one CommonItemType item at its list position.
 */
package com.dortabex.center.ui.adapter2;

import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * Row factory and binders for MultiTypeAdapter: createHolder makes the row view for a type, and
 * bindType2001..bindType2012 fill rows of that type. Every method does nothing by default.
 */
public class ItemBinder {

    /**
     * Returns null unless overridden, so a caller gets no view for any type the subclass leaves
     * unhandled.
     */
    public View createHolder(int viewType, ViewGroup parent) {
        return null;
    }

    /**
     * Each bindType method gets the holder, the item and its position. Left empty, a recycled row
     * of that type keeps whatever its views showed before.
     */
    public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2002(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2003(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2004(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2005(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2006(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2007(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2008(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2009(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2010(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2011(ItemViewHolder holder, CommonItemType item, int position) {
    }

    public void bindType2012(ItemViewHolder holder, CommonItemType item, int position) {
    }
}
