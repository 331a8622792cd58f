/*
 * Builds IPhotonView objects from XML. createViewFromXml loads a Document by file name and hands
 * its root element to buildView. buildView resolves the element to a class name, creates an
 * instance through a (Context, ParamsHolder) constructor, then calls load on it with the element.
 * Exceptions caught along the way are printed and yield null.
 */
package com.tencent.photon;

import android.content.Context;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.utils.DocumentLoader;
import com.tencent.photon.utils.ViewClassResolver;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class PhotonViewFactory {
    public PhotonViewFactory() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public final IPhotonView createViewFromXml(Context context, String fileName, ParamsHolder params) {
        IPhotonView result = null;
        Document document = DocumentLoader.getInstance().loadDocument(fileName);
        // A null document or root element gives null.
        if (document != null) {
            try {
                Element rootElement = document.getDocumentElement();
                if (rootElement != null) {
                    result = createViewFromElement(context, rootElement, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    public final IPhotonView createViewFromElement(Context context, Element element, ParamsHolder params) {
        // A view created this way has no parent view map.
        return buildView(context, element, params, null);
    }

    public final IPhotonView buildView(Context context, Element element, ParamsHolder param, Map<String, IPhotonView> parentViewMap) {
        IPhotonView iPhotonView = null;
        // A null element or null params returns null. A null context is passed through to the
        // constructor.
        if (!(element == null || param == null)) {
            Object resultInstance;
            try {
                String className = new ViewClassResolver().resolveViewClass(element);
                Class[] paramTypes = new Class[]{Context.class, ParamsHolder.class};
                Object[] initParams = new Object[]{context, param};
                // An empty class name from the resolver means no view, so null is returned.
                if (className.compareToIgnoreCase("") == 0) {
                    return iPhotonView;
                }
                // The class needs a public constructor taking exactly (Context, ParamsHolder).
                // Otherwise the reflective exception is caught below and null is returned.
                resultInstance = Class.forName(className).getConstructor(paramTypes).newInstance(initParams);
                // An instance that does not implement IPhotonView is dropped and null is returned.
                if (!(resultInstance instanceof IPhotonView)) {
                    return iPhotonView;
                }
                IPhotonView createdView = (IPhotonView) resultInstance;
                if (!(createdView == null || element == null)) {
                    // load runs only after construction succeeds, with the same element and the
                    // caller's parentViewMap.
                    createdView.load(element, parentViewMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultInstance = null;
            }
            iPhotonView = (IPhotonView) resultInstance;
        }
        return iPhotonView;
    }
}
