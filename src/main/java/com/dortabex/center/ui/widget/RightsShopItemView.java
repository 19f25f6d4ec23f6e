/*
 * Inflates a goods cell and shows a bean's image, title and price through setData. The bean is
 * kept in a field so the click listener registered in the constructor can open its URL in
 * YouzanWebActivity.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.RightsShopItemBean;
import com.dortabex.center.ui.activity.YouzanWebActivity;
import com.dortabex.center.utils.ImageLoader;

/**
 * 权益中心商品格子; a click opens the goods page
 */
public class RightsShopItemView extends LinearLayout {

    private ImageView goodsImage;
    private TextView titleText;
    private TextView priceText;
    private RightsShopItemBean bean;

    /**
     * Lets adapters create cells in code without an AttributeSet.
     */
    public RightsShopItemView(Context context) {
        this(context, null);
    }

    public RightsShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rights_shop_item_view, this);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_image);
        titleText = (TextView) findViewById(R.id.tv_goods_title);
        priceText = (TextView) findViewById(R.id.tv_goods_price);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setData, or on a bean with a null or empty URL, do nothing.
                if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                    YouzanWebActivity.start(getContext(), bean.getUrl());
                }
            }
        });
    }

    /**
     * The bean must be non-null because its getters are called directly. It is stored first so a
     * later click uses the latest bean.
     */
    public void setData(RightsShopItemBean bean) {
        this.bean = bean;
        ImageLoader.load(goodsImage, bean.getImage(), R.mipmap.index_banner_default);
        titleText.setText(bean.getTitle());
        priceText.setText(bean.getPrice());
    }
}
