/*
 * Carries an integer code set at construction and a public params object, and formats both into a
 * debug string.
 */
package com.tencent.assistant.component.invalidater;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ViewInvalidateMessage
{
    private int what;

    public Object params;

    public ViewInvalidateMessage(int what)
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.verifyHackEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.what = what;
    }
    
    /**
     * arg1 and arg2 are printed as fixed zeros because the class holds no such fields; a null
     * params is appended by StringBuilder as the text null.
     */
    @Override
    public final String toString() 
    {
        StringBuilder b = new StringBuilder();
        b.append("ViewInvalidateMessage");
        b.append("{what=");
        b.append(this.what);
        b.append(", arg1=0");
        b.append(", arg2=0");
        b.append(", params=");
        b.append(this.params);
        b.append("}");
        return b.toString();
    }
}
