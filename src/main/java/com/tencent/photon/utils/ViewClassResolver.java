/*
 * Maps a layout XML element to the fully qualified class name of the view that renders it. A
 * non-empty disposal attribute is returned as given. Otherwise the tag name is matched, ignoring
 * case, against eleven fixed names. An unknown tag or any exception gives the empty string, which
 * callers must treat as unresolved.
 */
package com.tencent.photon.utils;

import com.tencent.assistant.patch.PatchConfig;

import org.w3c.dom.Element;

public final class ViewClassResolver
{

    public ViewClassResolver()
    {
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
    }

    // An explicit "disposal" attribute wins; otherwise the view class is picked from the tag name
    public String resolveViewClass(Element element)
    {
        String s;
        try
        {
            // DOM getAttribute returns "" for a missing attribute, so emptiness is tested rather
            // than null; a null element throws and is caught below.
            s = element.getAttribute("disposal");
            if(s.compareToIgnoreCase("") == 0)
            {
                s = element.getTagName();
                // Matching ignores case, so "LinearLayout" and "LINEARLAYOUT" both map to
                // PhotonLinearLayout. The webview and listview tags map to classes whose names
                // differ from the tag.
                if(s.compareToIgnoreCase("userview") == 0)
                    return "com.tencent.photon.view.PhotonUserView";
                if(s.compareToIgnoreCase("relativelayout") == 0)
                    return "com.tencent.photon.view.PhotonRelativeLayout";
                if(s.compareToIgnoreCase("linearlayout") == 0)
                    return "com.tencent.photon.view.PhotonLinearLayout";
                if(s.compareToIgnoreCase("absolutelayout") == 0)
                    return "com.tencent.photon.view.PhotonAbsoluteLayout";
                if(s.compareToIgnoreCase("textview") == 0)
                    return "com.tencent.photon.view.PhotonTextView";
                if(s.compareToIgnoreCase("imageview") == 0)
                    return "com.tencent.photon.view.PhotonImageView";
                if(s.compareToIgnoreCase("tximageview") == 0)
                    return "com.tencent.photon.view.PhotonTXImageView";
                if(s.compareToIgnoreCase("progressbar") == 0)
                    return "com.tencent.photon.view.PhotonProgressBar";
                if(s.compareToIgnoreCase("webview") == 0)
                    return "com.tencent.photon.view.PhotonTXWebView";
                if(s.compareToIgnoreCase("imagebutton") == 0)
                    return "com.tencent.photon.view.PhotonImageButton";
                if(s.compareToIgnoreCase("listview") == 0)
                    return "com.tencent.photon.view.PhotonTXExpandableListView";
                return "";
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return "";
        }
        // Reached only with a non-empty disposal value, which is returned unchanged.
        return s;
    }
}
