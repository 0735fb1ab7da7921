package com.garrilia.studio.apps.battery.saver.primeChangeBattery;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test-side shadow: Robolectric does not search a node tree, so the two searches the force-stop
 * service makes walk the node and its children here, as the platform does (text by
 * case-insensitive containment, view id by full resource name).
 */
@Implements(AccessibilityNodeInfo.class)
public class ForceStopNodeShadow extends ShadowAccessibilityNodeInfo {

    @RealObject
    AccessibilityNodeInfo real;

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        collect(real, text.toLowerCase(Locale.ROOT), null, found);
        return found;
    }

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        collect(real, null, viewId, found);
        return found;
    }

    private static void collect(AccessibilityNodeInfo node, String text, String viewId, List<AccessibilityNodeInfo> found) {
        CharSequence t = node.getText();
        if (text != null && t != null && t.toString().toLowerCase(Locale.ROOT).contains(text))
            found.add(node);
        if (viewId != null && viewId.equals(node.getViewIdResourceName()))
            found.add(node);
        for (int i = 0; i < node.getChildCount(); i++)
            collect(node.getChild(i), text, viewId, found);
    }
}
