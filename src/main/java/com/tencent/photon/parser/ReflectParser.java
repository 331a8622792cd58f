/*
 * Applies a view's parsed attribute map by taking each key, lower-casing it, prefixing "init", and
 * calling the private method of that name that takes a View and a String, passing the parent's
 * view and the value. Only methods declared on ReflectParser itself are found, because the lookup
 * uses ReflectParser.class. Keys with no matching handler are skipped silently, as are handlers
 * that throw (a cast to TextView on another view type, a bad number or a bad colour), so one bad
 * attribute does not stop the rest.
 */
package com.tencent.photon.parser;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.w3c.dom.NodeList;

public class ReflectParser extends PhotonParser {
    public ReflectParser(ParamsHolder paramsHolder) {
        super(paramsHolder);
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * The match ignores case, so "TRUE" and "True" give true. Any other text, including "1" or
     * "yes", gives false, and a null s throws.
     */
    protected static boolean parseBoolean(String s) {
        return (s.compareToIgnoreCase("true") == 0);
    }

    // Attribute handlers, found by applyAttributes as "init" + the attribute's name. Colours are hex
    // without "#", sizes are dp.
    private void inittext(View view, String value) {
        ((TextView) view).setText(value);
    }

    /**
     * A value of "14" sets 14dp text; a non-numeric value throws NumberFormatException, which
     * applyAttributes swallows.
     */
    private void inittextsize(View view, String value) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value));
    }

    private void inittextcolor(View view, String value) {
        ((TextView) view).setTextColor(Color.parseColor("#" + value));
    }

    /**
     * A value of "FF0000" becomes "#FF0000", which is red.
     */
    private void initbackgroundcolor(View view, String value) {
        view.setBackgroundColor(Color.parseColor("#" + value));
    }

    @Override
    protected void applyAttributes(Map<String, String> map, IPhotonView parentView, NodeList nodes) {
        // A null map means there are no attributes, not an error.
        if (map == null) {
            return;
        }

        // The handlers need a real view to cast and change.
        if (parentView == null || parentView.getView() == null) {
            return;
        }

        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();

            // Every handler must match this parameter signature, (View, String), exactly.
            Class classes[] = new Class[2];
            classes[0] = View.class;
            classes[1] = String.class;

            try {
                // The key "TextColor" becomes "inittextcolor".
                String methodName = "init" + entry.getKey().toLowerCase();
                Method method = ReflectParser.class.getDeclaredMethod(methodName, classes);
                // This is required because the handlers are private.
                method.setAccessible(true);
                method.invoke(this, parentView.getView(), entry.getValue());
            } catch (Exception e) {
                //empty
            }
        }
    }
}
