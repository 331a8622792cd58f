/*
 * An ImageView that loads its settings from a layout element through an ImageViewParser, built
 * lazily with the ParamsHolder given at construction. Its id is drawn once from the shared
 * IdGenerator and applied with setId while the view is being constructed. As a leaf view it
 * supplies no layout params.
 */
package com.tencent.photon.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.ImageViewParser;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

public class PhotonImageView extends ImageView
    implements IPhotonView
{
    public PhotonImageView(Context context, ParamsHolder paramsholder)
    {
        super(context);
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        mControlID = 0;
        mParser = null;
        mParentParam = null;
        // The id is taken from the shared counter now, so construction order fixes the ids of
        // sibling views.
        setId(getID());
        mParentParam = paramsholder;
    }

    @Override
    public int getID()
    {
        // The id is generated only on the first call; zero is the unassigned marker.
        if(mControlID == 0)
            mControlID = Integer.parseInt(IdGenerator.getInstance().nextId());
        return mControlID;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public PhotonParser getParser()
    {
        // Deferred to first use, when mParentParam has already been assigned.
        if(mParser == null)
            mParser = new ImageViewParser(mParentParam);
        return mParser;
    }

    @Override
    public boolean load(Element element, Map<String, IPhotonView> map)
    {
        return getParser().parse(this, element, map);
    }

    int mControlID;
    private ImageViewParser mParser;
    private ParamsHolder mParentParam;
}
