/*
 * Base class for one server reply and its outcome. A caller first records the result with
 * setJsonBody or setFailure, then calls dispatch. dispatch parses the body only when code is not
 * -1000, treats status -10 as an expired login, passes other bodies to the subclass's parseJson,
 * and posts the object on the EventBus whether or not it succeeded. Listeners can then call
 * showError to show the message or handle expiry. Code 1 marks success and -1000 failure across
 * the subclasses.
 */
package com.m3.xingzuo.network;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse {

    public int code;
    protected String message;
    private String jsonBody;

    /**
     * Set only by dispatch on status -10 and cleared at the start of each parse, so showError
     * reacts to the latest reply only.
     */
    private boolean expired = false;

    //设置请求失败返回的错误信息
    public ApiResponse setFailure(int readType) {
        //设置还回的错误码
        this.code = -1000;
        // readType 0 is reported as a fetch failure, any other value as a server error.
        if (readType == 0) {
            message = "获取数据失败";
        }
        else {
            message ="服务器异常";
        }
        return this;
    }

    public ApiResponse setJsonBody(int readType, String jsonString) {
        this.jsonBody = jsonString;
        if (TextUtils.isEmpty(jsonString)) {
            //设置还回的错误码
            this.code = -1000;
            message = "获取数据失败";
        }
        else {
            // Provisional success so dispatch will parse; parseJson or the expiry check may still
            // change it.
            this.code = 1;
        }
        return this;
    }

    protected void setParseFailure() {
        this.code = - 1000;
        message = "数据解析错误";
    }

    /**
     * 
     * 显示获取数据的错误码
     * 
     */
    public void showError(Activity context, boolean showMessage) {
        if(context == null){
            return;
        }
        // Expiry wins over showMessage: it logs out (as AppActions.logout) even when showMessage is
        // false.
        if (expired) {
            Toast.makeText(context,
                    "已过期，请重新登录", Toast.LENGTH_LONG).show();
            // The session user is reloaded before the relogin broadcast is sent through the
            // application context.
            com.m3.xingzuo.app.AppSession.getInstance().reloadUser();
            Intent i = new Intent();
            i.setAction("com.m3.relogin");
            context.getApplicationContext().sendBroadcast(i);
        }
        else if (showMessage) {
            Toast.makeText(context,
                    TextUtils.isEmpty(message) ? "" : message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void parseJson(JSONObject json) throws JSONException;

    public void dispatch() {
        if (code != -1000) {
            expired = false;
            try {
                JSONObject json = new JSONObject(jsonBody);
                if(json.has("status")){
                    int status = json.getInt("status");
                    if(status == -10) { // expired
                        expired = true;
                        this.code = -1000;
                    } else {
                        parseJson(json);
                    }
                } else {
                    parseJson(json);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                setParseFailure();
            }
        }

        // hand the result on to its listeners
        EventBus.getDefault().post(this);
    }

    /**
     * Never returns null.
     */
    public String getMessage() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

}
