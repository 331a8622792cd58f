package com.tencent.photon.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.parser.ReflectParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A text view (tag textview); its text, size and colours come through the ReflectParser.
 */
public class PhotonTextView extends TextView
    implements IPhotonView
{

    public PhotonTextView(Context context, ParamsHolder paramsholder)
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
