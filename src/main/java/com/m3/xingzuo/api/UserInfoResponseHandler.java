/*
 * Turns the encoded binary reply from fetchMoreUserInfo into a result code and a userinfo value
 * for a ResultCallback. The body is decoded with Helper.decodeBody and then parsed as "key=value"
 * pairs joined by "&". The code is 1 when status is "1" and -1001 for any other status value. A
 * reply without "&" that contains "status=-10" gives -10. In every other case the code stays 0. A
 * success with a null body only logs and never calls the callback. A failure passes the raw HTTP
 * status on.
 */
package com.m3.xingzuo.api;

import android.app.Application;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.callback.ResultCallback;
import com.m3.xingzuo.util.AppLog;

import org.apache.http.Header;

final class UserInfoResponseHandler extends BinaryHttpResponseHandler {
    final ResultCallback callback;
    final Application application;
    UserInfoResponseHandler(String[] allowedContentTypes,Application application,ResultCallback callback) {
        super(allowedContentTypes);
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int status, Header[] headers, byte[] body) {
        int code = 0;
        AppLog.logRaw( "onSuccess status = "+status);
        if(body!=null){
            String resp = Helper.decodeBody(application,body);
            AppLog.logRaw( "resp = "+resp);
            String values = null;
            // Response is a "key=value&key=value" string
            try {
                if (resp.contains("&")) {

                    String[] strs = resp.split("&");
                    for (String stri : strs) {
                        // The limit of 2 keeps any "=" inside the value, so "userinfo=a=b" yields
                        // "a=b". A pair without "=" makes keys[1] throw; the catch below then
                        // keeps whatever code and values were already parsed.
                        String[] keys = stri.split("=", 2);

                        if ("status".equals(keys[0])) {
                            int cd = -1001;
                            if( "1".equals(keys[1])){
                                cd = 1;
                            }
                            code = cd;
                        } else if ("userinfo".equals(keys[0])) {
                            values = keys[1];
                        }
                    }
                } else {
                    // This is a substring test, so "status=-101" also yields -10, while a lone
                    // "status=1" leaves the code at 0.
                    if(resp.contains("status=-10")){
                        code = -10;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(callback!=null){
                callback.onResult(code,values);
            }
        }else {
            AppLog.logRaw( "resp = null");
        }
    }

    @Override
    public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {

        AppLog.logRaw( "status = "+status+", error="+error);
        if(body!=null){
            // The failure body is read with the platform default charset and is not passed through
            // Helper.decodeBody.
            String resp = new String(body);
            AppLog.logRaw(resp);
        }
        if(callback!=null){
            // The HTTP status itself becomes the result code, for example 0 when no response
            // arrived.
            callback.onResult(status, null);
        }
    }


}
