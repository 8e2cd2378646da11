/*
 * Collects every layout name the style code can ask for and checks that each resolves to a
 * resource id and inflates. The names come from the CellLayout enum, the ZappCellStyle and
 * HeaderStyle layout maps, and the layout items declared in layout_aliases.xml. Failures are
 * gathered instead of thrown, so one run reports every broken name.
 */
package com.calletro.genericapp.components.styles;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calletro.genericapp.zapp.model.ZappCellStyle;
import com.calletro.testing.TestApplication;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ComponentStyleTest {

    /** Every layout the style tables name, and every alias of layout_aliases.xml, resolves by name and inflates. */
    @Test
    public void everyNamedCellLayoutInflates() throws Exception {
        // A TreeSet drops names shared between the tables and gives the failure list a sorted
        // order.
        TreeSet<String> names = new TreeSet<>();
        for (ComponentStyle.CellLayout layout : ComponentStyle.CellLayout.values()) {
            names.add(layout.getLayoutName());
        }
        names.addAll(ZappCellStyle.layouts.values());
        names.addAll(HeaderStyle.layouts.values());
        // Reads the alias file by a path relative to the working directory; only items written
        // with name before type="layout" match.
        Matcher m = Pattern.compile("<item name=\"(\\w+)\" type=\"layout\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/layout_aliases.xml")), StandardCharsets.UTF_8));
        while (m.find()) {
            names.add(m.group(1));
        }
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            // An id of 0 means the name resolved to no layout resource.
            int id = OSUtil.getLayoutResourceIdentifier(name);
            try {
                // Uses the FrameLayout only for layout params and does not attach, so each
                // inflation stands alone.
                if (id == 0 || inflater.inflate(id, parent, false) == null) {
                    failed.add(name);
                }
            } catch (RuntimeException e) {
                // An inflation error is recorded with its exception text, and the loop goes on to
                // the next name.
                failed.add(name + ": " + e);
            }
        }
        // Comparing with an empty list makes a failure message show every bad name at once.
        assertEquals(new ArrayList<String>(), failed);
    }
}
