/*
 * Reads resource data from one VAST XML node held for the object's life: the text of its
 * HTMLResource, IFrameResource or StaticResource child, and the StaticResource creativeType
 * attribute, each looked up through XmlUtils on every call.
 */
package com.tappx.ads;

import java.util.Locale;

import org.w3c.dom.Node;

public class VastResource {
    private final Node node;

    public VastResource(Node node) {
        this.node = node;
    }

    public String getHtmlResource() {
        return XmlUtils.getText(XmlUtils.findChild(this.node, "HTMLResource"));
    }

    public String getIframeResource() {
        return XmlUtils.getText(XmlUtils.findChild(this.node, "IFrameResource"));
    }

    public String getStaticResource() {
        return XmlUtils.getText(XmlUtils.findChild(this.node, "StaticResource"));
    }

    public String getCreativeType() {
        final String creativeType = XmlUtils.getAttribute(XmlUtils.findChild(this.node, "StaticResource"), "creativeType");
        // Lower-cased with Locale.ROOT so later comparisons ignore case, e.g. Image/PNG becomes
        // image/png; an absent attribute stays null.
        String value = creativeType != null ? creativeType.toLowerCase(Locale.ROOT) : null;
        return value;
    }
}
