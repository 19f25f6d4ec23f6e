package com.dortabex.center.business.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Values held in memory for the signed-in account; logout clears them.
 */
public class AccountDataManager {

    private static AccountDataManager instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized AccountDataManager getInstance() {
        if (instance == null) {
            instance = new AccountDataManager();
        }
        return instance;
    }

    public void clear() {
        values.clear();
    }
}
