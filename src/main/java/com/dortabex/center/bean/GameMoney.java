/*
 * The balance is a String, so it is shown as given, not computed.
 */
package com.dortabex.center.bean;

/**
 * 账户游币 (shopInfo)
 */
public class GameMoney {
    private String gameMoney;

    public String getGameMoney() {
        return gameMoney;
    }
}
