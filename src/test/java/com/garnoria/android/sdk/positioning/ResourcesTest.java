package com.garnoria.android.sdk.positioning;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void committedIdsReachTheCompiledStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("positioning_tmp", context.getString(R.string.tmp_path));
    }
}
