/*
 * One int balance with a getter only; an absent field reads as 0.
 */
package com.dortabex.center.bean;

/**
 * 游币余额 (getBTCoin)
 */
public class BTCoinEntity {
    private int btCoin;

    public int getBtCoin() {
        return btCoin;
    }
}
