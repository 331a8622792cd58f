/*
 * Serializes a list of APP_bean records to XML on a stream supplied by the caller, encoding each
 * app's icon as Base64 and converting its date through the shared formatter and the util helpers.
 * savexml attempts to close the stream whether or not serialization succeeded, so callers must not
 * reuse the stream afterwards.
 */
package com.tallania.uninstaller.util;

import android.util.Base64;
import android.util.Xml;

import com.tallania.uninstall.bean.APP_bean;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class SaveXmlUtil {

    /**
     * Parses APP_bean date strings with a pattern that contains literal year, month and day
     * characters in the default locale; a date in any other shape fails to parse.
     */
    public static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault());

    /**
     * Writes each app as a "data" element holding free storage, followed by an "Information"
     * element. The stream is always flushed and closed, even after an error; false tells that the
     * document was left unfinished.
     */
    public static boolean savexml(List<APP_bean> person,OutputStream ou){
        boolean saved = true;
        try{
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(ou,"UTF-8");
            xmlSerializer.startDocument("UTF-8",true);
            xmlSerializer.startTag(null,"app");
            // An empty list produces only an empty app root element.
            for(APP_bean p :person){
                xmlSerializer.startTag(null,"data");
                xmlSerializer.startTag(null,"remaining_storage_space");
                // Both branches divide by 1000 and differ only in the suffix: 2500 becomes "2.5GB"
                // and 800 becomes "0.8M". The size is queried twice per app, so the condition and
                // the written value come from separate reads.
                if(util.getAvailableInternalMemorySize()>1000){

                    xmlSerializer.text(util.getAvailableInternalMemorySize()/1000f+"GB");
                }else{
                    xmlSerializer.text(util.getAvailableInternalMemorySize()/1000f+"M");
                }

                xmlSerializer.endTag(null,"remaining_storage_space");
                xmlSerializer.endTag(null,"data");
                xmlSerializer.startTag(null,"Information");
                String.valueOf(p.getAppName());
                xmlSerializer.startTag(null,"AppName");
                xmlSerializer.text(p.getAppName());
                xmlSerializer.endTag(null,"AppName");
                xmlSerializer.startTag(null,"PackageName");
                xmlSerializer.text(p.getPackageName());
                xmlSerializer.endTag(null,"PackageName");
                xmlSerializer.startTag(null,"FilePath");
                xmlSerializer.text(p.getNamePAK());
                xmlSerializer.endTag(null,"FilePath");
                xmlSerializer.startTag(null,"ifSystem");
                xmlSerializer.text(p.getIfSystemAPP());
                xmlSerializer.endTag(null,"ifSystem");
                xmlSerializer.startTag(null,"Icon");
                // Base64 flag 0 is DEFAULT, which wraps its output in lines; removing newlines,
                // carriage returns and tabs keeps the icon text on one line.
                xmlSerializer.text(Base64.encodeToString(util.Drawable2Bytes(p.getIcon()),0).replace("\n", "").replace("\r", "").replace("\t", ""));
                xmlSerializer.endTag(null,"Icon");
                xmlSerializer.startTag(null,"Size");
                xmlSerializer.text(p.getSize()+"M");
                xmlSerializer.endTag(null,"Size");
                xmlSerializer.startTag(null,"Date");
                // A date that does not match formatter throws ParseException, which is caught
                // below and makes the method return false with the document left unclosed.
                xmlSerializer.text(util.getTime(formatter.parse(p.getDate()))+"");
                xmlSerializer.endTag(null,"Date");
                xmlSerializer.endTag(null,"Information");
            }
            xmlSerializer.endTag(null, "app");
            xmlSerializer.endDocument();

        }catch(Exception e){
            e.printStackTrace();
            saved = false;
        }
        // Runs after success and failure alike, so the stream is closed even when serialization
        // stopped midway; a flush or close failure also yields false.
        try {
            ou.flush();
            ou.close();
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

}
