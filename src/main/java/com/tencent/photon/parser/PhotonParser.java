/*
 * Base class for the element parsers: parse turns one XML element into settings on a view that
 * already exists. It copies the element's attributes into the attributes map, hands them to the
 * ParamsHolder to build layout params, and calls the subclass's applyAttributes with the element's
 * child nodes. For an IPhotonViewGroup it then builds each child element through
 * PhotonViewFactory, adds it to the ViewGroup and records it in the public views map. Subclasses
 * chain applyAttributes through super, so each level of the hierarchy applies its own keys.
 */
package com.tencent.photon.parser;

import android.view.ViewGroup;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.PhotonViewFactory;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.utils.IdGenerator;
import com.tencent.photon.view.IPhotonView;
import com.tencent.photon.view.IPhotonViewGroup;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PhotonParser {

    /**
     * Attribute names and values copied from parsed elements. Entries are only added, never
     * cleared, so a reused parser keeps keys that the next element lacks.
     */
    private Map<String, String> attributes;

    public ParamsHolder paramProvider;

    /**
     * Child views keyed by id, filled by addChildViews here and in subclasses.
     */
    public Map<String, IPhotonView> views;

    protected abstract void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes);

    PhotonParser(ParamsHolder paramProvider) {
        // When both NotDoVerifyClasses.DO_VERIFY_CLASSES and PatchConfig.verifyEnabled are true,
        // the AntiLazyLoad class is printed to standard output before the maps are created.
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        attributes = new ConcurrentHashMap<String, String>();
        views = new ConcurrentHashMap<String, IPhotonView>();

        this.paramProvider = paramProvider;
    }

    public final String getId() {
        return attributes == null ? null : attributes.get("id");
    }

    /**
     * Returns false only when view or item is null. Otherwise it returns true even if copying the
     * attributes failed, since that exception is printed and parsing goes on.
     */
    public final boolean parse(IPhotonView view, Element item, Map<String, IPhotonView> platformViews) {
        if (view == null || item == null) {
            return false;
        }

        // get xml attributes
        try {
            if (item != null) {
                NamedNodeMap attributeMap = item.getAttributes();
                for (int i = 0; i < attributeMap.getLength(); i++) {
                    attributes.put(attributeMap.item(i).getNodeName(), attributeMap.item(i).getNodeValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (paramProvider != null) {
            // Layout params are initialised before applyAttributes runs and before children are
            // built, with platformViews passed through unchanged.
            paramProvider.initLayoutParams(platformViews, attributes);
        }

        // apply xml attributes to the view
        applyAttributes(attributes, view, childNodesOf(item));

        // set xml children to layout frames
        if (view instanceof IPhotonViewGroup) {
            addChildViews((IPhotonViewGroup) view, item);
        }

        return true;
    }

    /**
     * Returns null if reading the children throws, so applyAttributes can receive a null NodeList.
     */
    private static NodeList childNodesOf(Element view) {
        NodeList subChilds = null;
        try {
            subChilds = view.getChildNodes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subChilds;
    }

    protected synchronized void addChildViews(IPhotonViewGroup view, Element item) {
        if (item == null || view == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view.getView();
        PhotonViewFactory viewFactory = new PhotonViewFactory();
        NodeList subChilds = null;
        try {
            subChilds = item.getChildNodes();
            for (int i = 0; i < subChilds.getLength(); i++) {
                Node subItem = subChilds.item(i);
                if (subItem.getNodeType() == Node.ELEMENT_NODE) {
                    Element subElement = (Element) subItem;
                    IPhotonView subPhotonView = viewFactory.buildView(view.getView().getContext(),
                            subElement, view.getParams(), views);
                    if (subPhotonView != null) {
                        viewGroup.addView(subPhotonView.getView(), subPhotonView.getParser().paramProvider
                                .getLayoutParams());
                        String id = subPhotonView.getParser().getId();
                        // A child without an "id" attribute gets an id from IdGenerator, so
                        // children without an id are still recorded in views.
                        if (id == null) {
                            id = IdGenerator.getInstance().nextId();
                        }
                        views.put(id, subPhotonView);
                    }
                }
            }
        } catch (Exception e) {
            // An exception for one child is printed and ends the loop, so later children are
            // skipped.
            e.printStackTrace();
        }
    }

}
