package com.dortabex.center.business.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * User data loaded from the server for the signed-in user; dataLoaded tells whether it is
 * present. Logout clears it.
 */
public class UserDataManager {

    public static boolean dataLoaded;

    private static UserDataManager instance;

    private final Map<String, Object> values = new HashMap<>();

    public static synchronized UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }
        return instance;
    }

    public void clear() {
        values.clear();
        dataLoaded = false;
    }
}
