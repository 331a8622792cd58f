/*
 * Hands out increasing numeric ids, as strings, from one shared counter that starts at 30000. Each
 * call pre-increments, so the first id returned is "30001" and the next is "30002". The views
 * parse these strings back to ints for setId.
 */
package com.tencent.photon.utils;

import com.tencent.assistant.patch.PatchConfig;

public final class IdGenerator
{

    public IdGenerator()
    {
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        counter = Integer.valueOf(30000);
    }

    public static IdGenerator getInstance()
    {
        if(instance == null)
            instance = new IdGenerator();
        return instance;
    }

    public String nextId()
    {
        counter = Integer.valueOf(1 + counter.intValue());
        return counter.toString();
    }

    private static IdGenerator instance;
    private Integer counter;
}
