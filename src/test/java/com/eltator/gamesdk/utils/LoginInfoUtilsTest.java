/*
 * Drives LoginInfoUtils under Robolectric through three saves with one name repeated, a raw read
 * of the stored file, a parsed read, the last-login lookup and a delete, all in the app's files
 * directory.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The saved accounts: written encrypted (SecurityUtils) to the app's files, read back, replaced by name, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Renders each account as user=password; in list order, so one string assertion checks order,
     * contents and an empty password together.
     */
    private String names(List<LoginInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (LoginInfo i : list) {
            sb.append(i.getU()).append('=').append(i.getP()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void savedAccountsRoundTripThroughTheEncryptedFile() {
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw1", true);
        // bob is saved with false and is expected back with an empty password (bob=), so the flag
        // decides whether the password is kept.
        LoginInfoUtils.addLoginInfoToSDCard(context, "bob", "pw2", false);
        // Saving alice again is expected to replace her entry and move it after bob, as the
        // assertion on saved shows.
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw3", true);

        String stored = LoginInfoUtils.readFileToString(new File(context.getFilesDir(), "logininfo/logininfo.ini"));
        assertTrue(stored.startsWith("DATA="));
        // Checks that the plain user name does not appear in the raw file, so the text after DATA=
        // is not stored readable.
        assertFalse(stored.contains("alice"));
        List<LoginInfo> saved = LoginInfoUtils.getInnerLoginInfo(context);
        assertEquals("bob=;alice=pw3;", names(saved));
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(context, saved);
        assertEquals("alice", last.getU());
        assertEquals("pw3", last.getP());

        LoginInfoUtils.delAccountFormSDCard(context, "alice");
        assertEquals("bob=;", names(LoginInfoUtils.getInnerLoginInfo(context)));
    }
}
