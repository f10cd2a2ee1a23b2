/*
 * Parses the JSON reply of the SMS endpoint into a code and content for a ResultCallback, while
 * BaseResponseHandler reports HTTP failures.
 */
package com.m3.xingzuo.api;

import com.m3.xingzuo.callback.ResultCallback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class SmsResponseHandler extends BaseResponseHandler {

    /**
     * ApiClient passes the same instance that the base class holds.
     */
    final ResultCallback callback;

    SmsResponseHandler(ResultCallback baseResultCallback,ResultCallback callback) {
        super(baseResultCallback);
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headers, String resp) {
        super.onSuccess(i, headers, resp);
        int code = 0;
        String content = "";
        try{
            JSONObject jo = new JSONObject(resp);
            code = jo.getInt("code");
            if(code==1){
                 // Code 1 combines two integers, so content 60 and sms 3 give "60,3"; any other
                 // code passes the msg string instead.
                 content = jo.getInt("content") + "," + jo.getInt("sms");
            }else{
                content = jo.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(callback!=null){
                callback.onResult(-1001,null);
            }
            return;
        } catch (Throwable e) {
            // Any other error still reports the code read so far before rethrowing; that code is 0
            // if it was never parsed.
            if(callback!=null){
                callback.onResult(code,null);
            }
            throw e;
        }
        if(callback!=null){
            callback.onResult(code, content);
        }
    }


}
