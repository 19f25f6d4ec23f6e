/*
 * Checks that UrlConfig derives its environment type, pub.php address, web root, shop page and
 * handle URL from baseUrl, walking a table of four base URLs and restoring the original value
 * after each test.
 */
package com.dortabex.center.application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    /**
     * Read when JUnit builds the test instance, so it holds the value from before the test changes
     * baseUrl.
     */
    private final String production = UrlConfig.baseUrl;

    @After
    public void restore() {
        UrlConfig.baseUrl = production;
        // Re-deriving is needed because setting baseUrl alone would leave the derived URLs on the
        // last table row for later tests.
        UrlConfig.initUrlsForEnv();
    }

    @Test
    public void initUrlsForEnvDerivesThePagesOfEachEnvironment() {
        String[][] envs = {
                {"https://api.gamepad-api.example/", "1", "https://www.gamepad-web.example/"},
                {"http://api.lan.gamepad-lan.example/", "2", "http://game2.lan.gamepad-lan.example/"},
                {"https://alpha.api.gamepad-api.example/", "4", "https://alpha.www.gamepad-web.example/"},
                {"http://127.0.0.1:8080/", "3", "http://beta.www.gamepad-web.example/"},
        };
        for (String[] env : envs) {
            UrlConfig.baseUrl = env[0];
            UrlConfig.initUrlsForEnv();
            assertEquals(Integer.parseInt(env[1]), UrlConfig.getEnvType());
            assertEquals(env[0] + "pub.php", UrlConfig.getPubUrl());
            assertEquals(env[2], UrlConfig.getWebRootUrl());
            assertEquals(env[2] + "shop", UrlConfig.getShopUrl());
            assertTrue(UrlConfig.handleUrl.startsWith(env[2]));
        }
    }
}
