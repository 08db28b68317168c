package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SPUtils' typed reads (shared with TwUtils' preference methods) and TwUtils.addRInfo against the built resources.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void spUtilsReadsAsTheDefaultsTypeInTheFileTwUtilsUses() {
        SPUtils.put(context, "i", 7);
        SPUtils.put(context, "l", 8L);
        SPUtils.put(context, "f", 1.5f);
        SPUtils.put(context, "b", true);
        SPUtils.put(context, "s", "x");
        assertEquals(7, SPUtils.get(context, "i", 0));
        assertEquals(8L, SPUtils.get(context, "l", 0L));
        assertEquals(1.5f, SPUtils.get(context, "f", 0f));
        assertEquals(true, SPUtils.get(context, "b", false));
        assertEquals("x", SPUtils.get(context, "s", ""));
        assertEquals(3, SPUtils.get(context, "missing", 3));

        assertEquals("x", TwUtils.getStringKeyForValue(context, "s"));
        assertTrue(TwUtils.getStringKeyForBoolValue(context, "b"));
        TwUtils.setSharePreferences(context, "t", false);
        assertEquals(false, SPUtils.get(context, "t", true));
        SPUtils.remove(context, "s");
        assertFalse(SPUtils.contains(context, "s"));
        assertEquals("", TwUtils.getStringKeyForValue(context, "s"));
    }

    @Test
    public void addRInfoFindsTheBuiltResourcesByName() {
        View loading = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        assertNotNull(loading.findViewById(TwUtils.addRInfo(context, "id", "tv_loadview_msg")));
        assertFalse(context.getString(TwUtils.addRInfo(context, "string", "eltator_serverentering")).isEmpty());
        assertEquals(0xFF3389EC, context.getColor(TwUtils.addRInfo(context, "color", "eltator_forget_password")));
        assertEquals(0, TwUtils.addRInfo(context, "layout", "eltator_no_such_layout"));
    }
}
