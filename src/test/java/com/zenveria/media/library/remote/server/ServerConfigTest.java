/*
 * Every read goes through load, which drops the cached default data and builds the entity again.
 * Each read therefore reflects the JSON stored under server_url_config_json at that moment. The
 * test first lets ServerDataHelper save a config, then overwrites the stored string by hand to see
 * which values are used.
 */
package com.zenveria.media.library.remote.server;

import android.app.Application;

import com.zenveria.media.library.remote.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * A2: the server addresses come from the app's server_config.json, or from a saved update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigTest {

    /**
     * Vod address expected from the app's server_config.json.
     */
    private static final String ASSET_VOD = "http://vod.stand-in.example";

    @Before
    public void reset() {
        ServerConfigEntity.clearDefaultData(null);
    }

    private ServerConfigEntity load() {
        ServerConfigEntity.clearDefaultData(null);
        return ServerConfigEntity.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedConfigIsUsedOnlyWithRetCodeZero() throws Exception {
        // the start-up check saves the newer config the stand-in serves at the asset's backup entry
        StandInServer.start();
        ServerDataHelper.updateServerConfig(RuntimeEnvironment.getApplication());
        // The update runs in the background; the loop polls up to 200 times, 50 ms apart, until
        // the JSON has been saved.
        for (int i = 0; i < 200 && PreferenceUtil.getString("server_url_config_json") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, load().getVersion());
        PreferenceUtil.putString("server_url_config_json", "{\"retCode\":1,\"server_vod\":\"http://saved.example\"}");
        // A saved config whose retCode is not 0 is ignored, and the asset address is used.
        assertEquals(ASSET_VOD, load().getServerVod());
        PreferenceUtil.putString("server_url_config_json", "{\"retCode\":0,\"server_vod\":\"http://saved.example\"}");
        assertEquals("http://saved.example", load().getServerVod());
        PreferenceUtil.putString("server_url_config_json", "not json");
        // Text that does not parse also falls back to the asset address.
        assertEquals(ASSET_VOD, load().getServerVod());
    }
}
