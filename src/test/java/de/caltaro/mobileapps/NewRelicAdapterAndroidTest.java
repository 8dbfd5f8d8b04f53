/*
 * Checks that every NewRelicAdapterAndroid call writes exactly one INFO line under the tag
 * NewRelicAdapter, naming the call and its arguments, and that the two calls returning a String
 * give an empty one.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewRelicAdapterAndroidTest {

    @Test
    public void eachCallLeavesOneInfoLineWithItsArguments() {
        NewRelicAdapterAndroid.startNewRelicWithToken("token", RuntimeEnvironment.getApplication());
        // Getters log too, so getCrossProcessId leaves its own line.
        assertEquals("", NewRelicAdapterAndroid.getCrossProcessId());
        NewRelicAdapterAndroid.log("warning", "low memory");
        // A String value is logged as setString, not setAttribute.
        NewRelicAdapterAndroid.setAttribute("user", "erika");
        assertEquals("", NewRelicAdapterAndroid.startInteraction("import"));
        NewRelicAdapterAndroid.setCustomEvent("Import", "{\"count\":1}");
        // The value 3 is logged as an integer, with no decimal point.
        NewRelicAdapterAndroid.recordMetricWithName("contacts", "import", 3);
        NewRelicAdapterAndroid.setNetworkFailure("/api", "GET", 500, "server error", 42L);

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NewRelicAdapter")) {
            assertEquals(Log.INFO, item.type);
            lines.add(item.msg);
        }
        // Comparing whole lists also proves the order of calls and that no extra line was logged
        // under the tag.
        assertEquals(Arrays.asList(
                "startNewRelicWithToken()",
                "getCrossProcessId()",
                "log(warning - low memory)",
                "setString(user, erika)",
                "startInteraction(Interaction name: import)",
                "setCustomEvent(Event: Import Event attributes: {\"count\":1})",
                "recordMetric(Name: contacts Category: import value: 3)",
                "setNetworkFailure(URL: /api Method: GET status code: 500 message: server error start time: 42)"), lines);
    }
}
