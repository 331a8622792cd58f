package com.tencent.photon.view;

import android.content.Context;
import android.view.View;

import com.tencent.assistant.component.DownloadButton;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.parser.ReflectParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The SDK's own widget in a layout (tag userview): the download button of a download-centre row.
 */
public class PhotonUserView extends DownloadButton
    implements IPhotonView
{

    public PhotonUserView(Context context, ParamsHolder paramsholder)
    {
        super(context);
        setId(Integer.parseInt(IdGenerator.getInstance().nextId()));
        mParser = new ReflectParser(paramsholder);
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

    private final ReflectParser mParser;
}
