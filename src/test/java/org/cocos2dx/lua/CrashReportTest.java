/*
 * After crash reporting is set up through init_crash_report and given a user id, testJavaCrash is
 * expected to throw a RuntimeException on the calling thread, where assertThrows catches it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertThrows;

import cn.mivivo.sdk.SdkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void crashReportInitThenJavaCrashIsThrown() {
        Robolectric.setupActivity(AppActivity.class);
        SdkInterface.init_crash_report("900000000", true, "mivivo", "1.0");
        SdkInterface.set_crash_report_userid("player1");
        assertThrows(RuntimeException.class, SdkInterface::testJavaCrash);
    }
}
