package com.lannera.yangcongtao.ui.base.wv;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlScheme
{
    private String mUrl;
    
    public UrlScheme(String url){
        mUrl = url;
    }
    
    public String getAction(){
        int actionStart = mUrl.indexOf(":") + 3;
        int actionEnd = mUrl.indexOf("?");
        return actionEnd != -1 ? mUrl.substring(actionStart, actionEnd) : mUrl.substring(actionStart);
    }
    
    public Uri getParamsUri(){
        int paramsStart = mUrl.indexOf('?') + 1;
        String paramsStr = mUrl.substring(paramsStart);
        return Uri.parse(mUrl);
    }
    
    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<String, String>();
        try{
            // Without a ?, indexOf gives -1 and the whole link is parsed as the query. A pair with
            // no value, such as b in a=1&b, or a= where split drops the empty tail, throws on
            // index 1. The outer catch then ends parsing and returns only the pairs before it.
            // Repeated keys keep the last value.
            int paramsStart = mUrl.indexOf('?') + 1;
            String paramsStr = mUrl.substring(paramsStart);
            String[] splits = paramsStr.split("&");
            for(String s : splits){
                String[] keyAndValue = new String[]{};
                try
                {
                    keyAndValue = s.split("=");
                    keyAndValue[0] = URLDecoder.decode(keyAndValue[0], "utf-8");
                    keyAndValue[1] = URLDecoder.decode(keyAndValue[1], "utf-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                params.put(keyAndValue[0], keyAndValue[1]);
            }
        }catch(Exception e){
            
        }
        
        return params;
    }
    
    public boolean isScheme(){
        return mUrl.startsWith("yct");
    }
    
}
