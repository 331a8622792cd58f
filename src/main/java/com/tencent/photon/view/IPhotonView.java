/*
 * Common contract for views built from layout XML: each one exposes a numeric id, the Android View
 * to attach, its parser, and load, which fills it from an element and a map of views keyed by
 * string.
 */
package com.tencent.photon.view;

import android.view.View;

import com.tencent.photon.parser.PhotonParser;

import java.util.Map;

import org.w3c.dom.Element;

public interface IPhotonView
{

    public abstract int getID();

    public abstract View getView();

    public abstract PhotonParser getParser();

    public abstract boolean load(Element element, Map<String, IPhotonView> map);
}
