/*
 * Wraps an Android ProgressBar instead of extending it. The constructor only stores the context
 * and ParamsHolder; load builds the bar from the element's style attribute, sets the generated id
 * on it and runs a ProgressBarParser. Until load has run with a non-null element, getView returns
 * null, so load has to come before the view is attached.
 */
package com.tencent.photon.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.assistant.patch.PatchConfig;
import com.tencent.photon.param.ParamsHolder;
import com.tencent.photon.parser.PhotonParser;
import com.tencent.photon.parser.ProgressBarParser;
import com.tencent.photon.utils.IdGenerator;

import java.util.Map;

import org.w3c.dom.Element;

public class PhotonProgressBar
    implements IPhotonView
{

    public PhotonProgressBar(Context context, ParamsHolder paramsholder)
    {
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
        mControlID = 0;
        mParser = null;
        mParentParam = null;
        mProgressBar = null;
        mContext = null;
        mContext = context;
        mParentParam = paramsholder;
    }

    @Override
    public int getID()
    {
        // Unlike the subclassing views, no id is drawn at construction; the first call, normally
        // from load, assigns it.
        if(mControlID == 0)
            mControlID = Integer.parseInt(IdGenerator.getInstance().nextId());
        return mControlID;
    }

    @Override
    public View getView()
    {
        // Null until load has run with a non-null element.
        return mProgressBar;
    }

    @Override
    public PhotonParser getParser()
    {
        if(mParser == null)
            mParser = new ProgressBarParser(mParentParam);
        return mParser;
    }

    // The progress bar is created here, since its style can only be set at construction
    @Override
    public boolean load(Element element, Map<String, IPhotonView> map)
    {
        boolean flag;
        String s;
        flag = false;
        // A null element leaves the bar unbuilt and makes load return false.
        if(element != null)
        {
            // Each call builds a new bar that replaces any earlier one, while mControlID keeps the
            // same id.
            s = element.getAttribute("style");
            // A missing style attribute comes back as "", which takes the default-style branch.
            if(s != null && s.compareToIgnoreCase("") != 0)
            {
                // Style names compare ignoring case, so "Horizontal" selects
                // progressBarStyleHorizontal; an unrecognized name falls back to the plain
                // constructor, the same as no style.
                if(s.compareToIgnoreCase("horizontal") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
                else
                if(s.compareToIgnoreCase("small") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
                else
                if(s.compareToIgnoreCase("large") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
                else
                if(s.compareToIgnoreCase("inverse") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
                else
                if(s.compareToIgnoreCase("smallinverse") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmallInverse);
                else
                if(s.compareToIgnoreCase("largeinverse") == 0)
                    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLargeInverse);
                else
                    mProgressBar = new ProgressBar(mContext);
            } else
            {
                mProgressBar = new ProgressBar(mContext);
            }
            if(mProgressBar != null)
            {
                // The id is put on the wrapped bar before the parser runs.
                mProgressBar.setId(getID());
                // The wrapper, not the bar, is passed to the parser, and the parse result becomes
                // load's result.
                flag = getParser().parse(this, element, map);
            }
        }
        return flag;
    }

    int mControlID;
    private ProgressBarParser mParser;
    private ParamsHolder mParentParam;
    private ProgressBar mProgressBar;
    private Context mContext;
}
