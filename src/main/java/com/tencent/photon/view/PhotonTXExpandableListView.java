package com.tencent.photon.view;

import android.content.Context;
import android.view.View;

import com.tencent.assistant.component.txscrollview.TxExpandableScrollView;
import com.tencent.photon.param.AbsListLayoutParams;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.ExpandableListParser;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * An expandable list (tag listview); its header and footer children are list rows.
 */
public class PhotonTXExpandableListView extends TxExpandableScrollView
    implements IPhotonViewGroup
{

    public PhotonTXExpandableListView(Context context, ParamsHolder paramsholder)
    {
        super(context);
        setId(Integer.parseInt(IdGenerator.getInstance().nextId()));
        mParser = new ExpandableListParser(paramsholder);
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
    public ParamsHolder getParams()
    {
        return new AbsListLayoutParams(getContext());
    }

    @Override
    public boolean load(Element element, Map<String, IPhotonView> map)
    {
        return mParser.parse(this, element, map);
    }

    private final ExpandableListParser mParser;
}
