/*
 * Configures a TxExpandableScrollView from an XML element and fills it with header and footer
 * views. applyAttributes runs the ViewGroupParser pass and then can clear the group indicator and
 * the two dividers. addChildViews replaces PhotonParser's version: it builds every element child
 * with PhotonViewFactory.createViewFromElement, but attaches only those whose "childparam" names a
 * header or footer, and registers them in the inherited views map by id.
 */
package com.tencent.photon.parser;

import com.tencent.assistant.component.txscrollview.TxExpandableScrollView;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.PhotonViewFactory;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.photon.view.IPhotonViewGroup;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ExpandableListParser extends ViewGroupParser {

    public ExpandableListParser(ParamsHolder paramProvider) {
        super(paramProvider);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    protected final void applyAttributes(Map<String, String> attrs, IPhotonView view,
            NodeList childNodes) {
        String tempString;
        super.applyAttributes(attrs, view, childNodes);
        // Any view other than a TxExpandableScrollView gets only the inherited attributes.
        if (attrs == null || view == null || view.getView() == null
                || !(view.getView() instanceof TxExpandableScrollView)) {
            return;
        }

        // android attributes
        // group indicator
        TxExpandableScrollView groupIndicatorList = (TxExpandableScrollView) view.getView();
        tempString = attrs.get("groupindicator");
        // Each of these three keys acts only when its value is "null" in any letter case, which
        // removes that drawable. Any other value is ignored, so the list keeps its own indicator
        // or divider.
        if (groupIndicatorList != null && tempString != null
                && tempString.compareToIgnoreCase("null") == 0) {
            groupIndicatorList.setGroupIndicator(null);
        }
        // divider
        TxExpandableScrollView dividerList = (TxExpandableScrollView) view.getView();
        tempString = attrs.get("divider");
        if (dividerList != null && tempString != null
                && tempString.compareToIgnoreCase("null") == 0) {
            dividerList.setDivider(null);
        }
        // child divider
        TxExpandableScrollView childDividerList = (TxExpandableScrollView) view.getView();
        tempString = attrs.get("childdivider");
        if (childDividerList != null && tempString != null
                && tempString.compareToIgnoreCase("null") == 0) {
            childDividerList.setChildDivider(null);
        }

    }

    @Override
    protected final synchronized void addChildViews(IPhotonViewGroup view, Element item) {
        if (item == null || view == null) {
            return;
        }
        if (!(view.getView() instanceof TxExpandableScrollView)) {
            return;
        }

        TxExpandableScrollView viewGroup = (TxExpandableScrollView) view.getView();
        PhotonViewFactory viewFactory = new PhotonViewFactory();
        NodeList subChilds = null;
        try {
            subChilds = item.getChildNodes();
            for (int i = 0; i < subChilds.getLength(); i++) {
                Node subItem = subChilds.item(i);
                if (subItem.getNodeType() == Node.ELEMENT_NODE) {
                    Element subElement = (Element) subItem;
                    // Unlike the base class, this builds the child through createViewFromElement
                    // without passing the views map. A child whose childparam is neither value is
                    // built but never attached.
                    IPhotonView subPhotonView = viewFactory.createViewFromElement(view
                            .getView().getContext(), subElement, view.getParams());
                    if (subPhotonView != null) {
                        if (subElement.getAttribute("childparam") != null
                                && subElement.getAttribute("childparam").compareToIgnoreCase(
                                        "headerview") == 0) {
                            // The child's layout params come from its own parser's paramProvider
                            // and are set before the header is added, so the list lays it out with
                            // them; the footer branch below follows the same order.
                            subPhotonView.getView().setLayoutParams(
                                    subPhotonView.getParser().paramProvider.getLayoutParams());
                            viewGroup.addHeaderView(subPhotonView.getView());
                            views.put(subPhotonView.getParser().getId(), subPhotonView);
                        }
                        if (subElement.getAttribute("childparam") != null
                                && subElement.getAttribute("childparam").compareToIgnoreCase(
                                        "footerview") == 0) {
                            subPhotonView.getView().setLayoutParams(
                                    subPhotonView.getParser().paramProvider.getLayoutParams());
                            viewGroup.addFooterView(subPhotonView.getView());
                            views.put(subPhotonView.getParser().getId(), subPhotonView);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building or attaching a child is printed and ends the loop, so
            // later children of the element are not added.
            e.printStackTrace();
        }
    }

}
