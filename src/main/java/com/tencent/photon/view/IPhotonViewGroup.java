/*
 * Container views also hand out a ParamsHolder that matches their layout type.
 */
package com.tencent.photon.view;

import com.tencent.photon.param.ParamsHolder;

public interface IPhotonViewGroup
    extends IPhotonView
{

    public abstract ParamsHolder getParams();
}
