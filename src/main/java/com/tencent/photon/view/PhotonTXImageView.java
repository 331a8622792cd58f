package com.tencent.photon.view;

import android.content.Context;
import android.view.View;

import com.tencent.assistant.component.txscrollview.TxImageView;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.ImageViewParser;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A TxImageView (tag tximageview), which loads its picture from a URL, parsed through an ImageViewParser.
 */
public class PhotonTXImageView extends TxImageView
    implements IPhotonView
{

    public PhotonTXImageView(Context context, ParamsHolder paramsholder)
    {
        super(context);
        setId(Integer.parseInt(IdGenerator.getInstance().nextId()));
        mParser = new ImageViewParser(paramsholder);
    }

    @Override
    public int getID()
    {
        return getId();
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public PhotonParser getParser()
    {
        return mParser;
    }

    @Override
    public boolean load(Element element, Map<String, IPhotonView> map)
    {
        return mParser.parse(this, element, map);
    }

    private final ImageViewParser mParser;
}
