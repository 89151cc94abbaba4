/*
 * After a login through ShellDriver, submits role data of types 1, 4, 5, 2 and 3. It checks that
 * the test server recorded only types 2 and 3, in submit order, under the stored username. After
 * waiting for two roles, it checks /sdk/role was requested exactly twice, so the other types sent
 * nothing.
 */
package com.game.mobile;

import static org.junit.Assert.assertEquals;

import com.game.game.sdk.GameUserExtraData;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.sdk.H5TestMainActivity;
import com.game.sdk.SdkTestBase;
import com.game.sdk.ShellDriver;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** GameSubmitExtendData sends the role of data types 2 (create role) and 3 (enter server) only. */
public class RoleDataTest extends SdkTestBase {

    /**
     * The role name carries the type number, so each server record shows which submission it came
     * from.
     */
    private static GameUserExtraData role(int type, String sid, String level) {
        GameUserExtraData data = new GameUserExtraData();
        data.setDataType(type);
        data.setSid(sid);
        data.setRoleName("勇者" + type);
        data.setRoleLevel(level);
        return data;
    }

    @Test
    public void onlyCreateRoleAndEnterServerAreSent() throws Exception {
        H5TestMainActivity shell = ShellDriver.login();
        String username = SpHelperUtil.getInstance(shell).get("last_username", "");
        GamePlatform platform = GamePlatform.getInstance();
        platform.GameSubmitExtendData(shell, role(1, "", "1"));
        platform.GameSubmitExtendData(shell, role(4, "", "9"));
        platform.GameSubmitExtendData(shell, role(5, "", "9"));
        platform.GameSubmitExtendData(shell, role(2, "s1", "7"));
        platform.GameSubmitExtendData(shell, role(3, "h5_9", "8"));
        await(() -> server.roles().size() == 2);

        Map<String, String> created = server.roles().get(0);
        assertEquals(username, created.get("username"));
        assertEquals("勇者2", created.get("role_name"));
        // The created role is sent with level "0" although "7" was submitted. The entered-server
        // role keeps its "8".
        assertEquals("0", created.get("role_level"));
        assertEquals("s1", created.get("server_id"));
        Map<String, String> entered = server.roles().get(1);
        assertEquals("勇者3", entered.get("role_name"));
        assertEquals("8", entered.get("role_level"));
        assertEquals("h5_9", entered.get("server_id"));
        assertEquals(username, server.lastRequest("/sdk/role").get("username"));
        // Exactly two requests also rules out a late request from the other types after the wait.
        assertEquals(2, Collections.frequency(server.uris(), "/sdk/role"));
    }
}
