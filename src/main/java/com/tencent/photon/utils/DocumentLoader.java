/*
 * Turns a named cached file into a DOM tree. loadDocument fetches raw bytes from the
 * PhotonFileCache singleton, decodes them as UTF-8 and passes the text to parseDocument, which
 * builds a namespace-aware parser. A failure at either step is printed and reaches the caller as a
 * null Document, never as an exception. getInstance hands out one lazily created shared loader.
 */
package com.tencent.photon.utils;

import com.tencent.assistant.patch.PatchConfig;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public final class DocumentLoader
{

    public DocumentLoader()
    {
        if(com.tencent.radio.dalvikhack.NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.debugEnabled) System.out.print(com.tencent.radio.dalvikhack.AntiLazyLoad.class);
    }

    public static DocumentLoader getInstance()
    {
        if(instance == null)
            instance = new DocumentLoader();
        return instance;
    }

    /**
     * Synchronized on the loader, so parses through the shared instance run one at a time. A new
     * factory is built on every call.
     */
    private synchronized Document parseDocument(String s)
    {
        Document document = null;
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        documentbuilderfactory.setNamespaceAware(true);
        // External entities are not resolved; parsers without these features keep their defaults
        try
        {
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentbuilderfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(ParserConfigurationException parserconfigurationexception) { }
        try
        {
            // newDocumentBuilder can throw ParserConfigurationException, and parse can throw parse
            // or IO errors; the broad catch turns all of them into a null result.
            document = documentbuilderfactory.newDocumentBuilder().parse(new ByteArrayInputStream(s.getBytes()));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return document;
    }

    public Document loadDocument(String s)
    {
        Document document;
        byte abyte0[];
        document = null;
        // A null result means no tier of the cache held the name; parsing is then skipped and null
        // is returned.
        abyte0 = PhotonFileCache.getInstance().loadBytes(s, true);
        if(abyte0 != null)
            try
            {
                // The charset is named explicitly, so decoding does not depend on the device
                // default.
                document = parseDocument(new String(abyte0, "UTF-8"));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return document;
            }
        return document;
    }

    private static DocumentLoader instance;
}
