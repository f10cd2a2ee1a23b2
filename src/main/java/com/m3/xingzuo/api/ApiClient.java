/*
 * Builds and sends the app's backend requests, one static method per endpoint, each on its own
 * freshly created client. Every method gets a LoggingHttpClient from createClient, fills a
 * RequestParams and posts asynchronously. createClient stamps the device, timestamp, version, os
 * and api headers plus a derived signature header. No result is returned directly: the reply
 * reaches the caller's callback through ApiResponseHandler, SmsResponseHandler or
 * UserInfoResponseHandler. A mobile number is sent raw, through Helper.encode or through
 * Helper.getAccountKey depending on the endpoint, so the same number can appear in different
 * forms.
 */
package com.m3.xingzuo.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.m3.xingzuo.app.AppSession;
import com.m3.xingzuo.app.Helper;
import com.m3.xingzuo.callback.ResultCallback;
import com.m3.xingzuo.model.User;
import com.m3.xingzuo.network.ApiResponse;
import com.m3.xingzuo.network.DetailResponse;
import com.m3.xingzuo.network.ItemResponse;
import com.m3.xingzuo.network.LoginResponse;
import com.m3.xingzuo.network.TagListResponse;
import com.m3.xingzuo.network.TokenResponse;
import com.m3.xingzuo.network.UserInfoResponse;
import com.m3.xingzuo.util.AppLog;
import com.m3.xingzuo.util.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.entity.ByteArrayEntity;

public class ApiClient {

    private static final String URL_TAG_CATS = "http://api.backend.example/tag";
    private static final String URL_REGISTER = "http://api.backend.example/register";
    private static final String URL_LOGIN = "http://api.backend.example/login";
    private static final String URL_LOGOUT = "http://api.backend.example/logout";
    private static final String URL_MY_INFO = "http://api.backend.example/getMyinfo";
    private static final String URL_UPDATE_FRIEND_INFO = "http://api.backend.example/updateFriendInfo";
    private static final String URL_SMS = "http://api.backend.example/swisseph/sms";
    private static final String URL_USER_INFO_MUL = "http://api.backend.example/getmoreuserinfo";
    private static final String URL_SIGN_DETAIL = "http://api.backend.example/signdetail";

    /**
     * Sent as the "api" header on every request.
     */
    static final int API_VER = 1;

    public static void fetchTags(int family_id, TagListResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        // The tag parameter is shifted to one-based, so family_id 0 posts "1" and family_id 11
        // posts "12".
        params.put("tag", "" + (family_id + 1));

        client.post(URL_TAG_CATS, params, new ApiResponseHandler(callback));
    }

    public static void fetchSignDetails(int family_id, ApiResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        // The sign parameter gets the same one-based shift as in fetchTags.
        params.put("sign", "" + (family_id + 1));

        client.post(URL_SIGN_DETAIL, params, new ApiResponseHandler(callback));
    }

    public static void fetchMoreUserInfo(Application application,String mobile,String token,String[] users_mobile,ResultCallback callback){
        // When users_mobile is null or empty, only a log line is written and the callback is never
        // invoked.
        if(users_mobile!=null&&users_mobile.length!=0) {
            StringBuffer mobilesBuffer = new StringBuffer();
            for(String mobilei:users_mobile){
                // Only entries exactly 13 characters long go through Helper.encode; other entries
                // are appended as they are, and a null entry is appended as the text "null".
                if(mobilei!=null&&mobilei.length()==13){
                    mobilei= Helper.encode(application.getApplicationContext(),mobilei);
                }
                mobilesBuffer.append(mobilei).append(",");
            }
            AppLog.logRaw("users == "+ users_mobile);
            final AsyncHttpClient client = createClient();
            final RequestParams params = createRequestParams();
            params.put("mobile", mobile);
            params.put("token", token);
            // Drops the trailing comma, so entries "a" and "b" build "a,b," and send "a,b"; the
            // array is non-empty here, so at least one comma is always present.
            params.put("users_mobile",mobilesBuffer.substring(0,mobilesBuffer.length()-1));
            AppLog.logRaw("uses = "+mobilesBuffer.substring(0,mobilesBuffer.length()-1));
            // Unlike the other endpoints, the form string from params.toString() is transformed by
            // Helper.encodeBody and posted as raw bytes, so the response handler must reverse it
            // with Helper.decodeBody.
            ByteArrayEntity bae = new ByteArrayEntity(Helper.encodeBody(application, params.toString()));
            // Replies whose content type is not in the given list are routed by
            // BinaryHttpResponseHandler to onFailure.
            client.post(application.getApplicationContext(), URL_USER_INFO_MUL,bae,"application/x-www-form-urlencoded",
                    new UserInfoResponseHandler(new String[]{"text/html; charset=UTF-8"},application,callback));
        }else{
            AppLog.logRaw("users == null");
        }
    }



    /**
     * deviceOrMobile is sent twice: raw as real_mobile and in Helper.getAccountKey form as mobile.
     */
    public static void register(Context context,
                                String name,
                                int sex,
                                String birthday,
                                boolean cacheDate,
                                int cityId, String deviceOrMobile,
                                String pass,
                                String imgPath,
                                String id,
                                String sendCode, TokenResponse callback) {

        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        params.put("id", id);
        params.put("sendcode", sendCode);
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        // true becomes birthday_type "1" and false becomes "0"; updateFriendInfo uses the same
        // mapping.
        params.put("birthday_type", cacheDate?"1":"0");
        params.put("cityid", cityId);
        params.put("real_mobile", deviceOrMobile);
        params.put("mobile", Helper.getAccountKey(context,deviceOrMobile));
        params.put("pass", pass);
        // A missing image file only prints a stack trace, and the registration is still posted
        // without img.
        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.put("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        client.post(URL_REGISTER, params, new ApiResponseHandler(callback));
    }

    public static void getMyInfo(Context context,String mobile, String token, UserInfoResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        params.put("mobile", Helper.getAccountKey(context,mobile));
        params.put("token", token);

        client.post(URL_MY_INFO, params, new ApiResponseHandler(callback));
    }

    public static void login(Context context, String mobile, String pass, LoginResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        // The number is normalised with Helper.internationalNumber before Helper.encode, whereas
        // getMyInfo sends it through Helper.getAccountKey.
        params.put("mobile", Helper.encode(context,Helper.internationalNumber(context, mobile)));
        params.put("pass", pass);
        client.post(URL_LOGIN, params, new ApiResponseHandler(callback));
    }

    public static void updateFriendInfo(Context context,
                                        String mobile, String token,
                                        String user_mobile, String name, int sex,
                                        String birthday, boolean cacheDate, int cityId,
                                        String imgPath, boolean invitation,
                                        ItemResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("user_mobile", Helper.getAccountKey(context, user_mobile));
        // real_mobile is added only for invitations; otherwise the number is sent only in
        // account-key form.
        if(invitation) {
            params.put("real_mobile", user_mobile);
        }
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("birthday_type", cacheDate?"1":"0");
        params.put("cityid", cityId);
        params.put("invitation", invitation);

        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.put("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        client.post(URL_UPDATE_FRIEND_INFO, params, new ApiResponseHandler(callback));
    }
    /**
     * Posts to the same endpoint as updateFriendInfo, but sends user_mobile through Helper.encode
     * instead of getAccountKey, never adds real_mobile and reports through a DetailResponse.
     */
    public static void updateFriendInfoEncrypted(Context context,
                                        String mobile, String token,
                                        String user_mobile, String name, int sex,
                                        String birthday, boolean cacheDate, int cityId,
                                        String imgPath, boolean invitation,
                                        DetailResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("user_mobile", Helper.encode(context, user_mobile));
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("birthday_type", cacheDate?"1":"0");
        params.put("cityid", cityId);
        params.put("invitation", invitation);

        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.put("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        client.post(URL_UPDATE_FRIEND_INFO, params, new ApiResponseHandler(callback));
    }
    public static void logout(User mUser, ApiResponse callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        // The account id and token come from the given User, which must not be null.
        params.put("mobile", mUser.getAccountId());
        params.put("token", mUser.getToken());
        client.post(URL_LOGOUT, params, new ApiResponseHandler(callback));
    }
    public static void requestSmsCode(String phone, ResultCallback callback) {
        final AsyncHttpClient client = createClient();
        final RequestParams params = createRequestParams();
        params.put("mobile", phone);
        // The same callback is passed twice: BaseResponseHandler reports failures to it and
        // SmsResponseHandler reports parsed successes to it.
        client.post(URL_SMS, params, new SmsResponseHandler(callback,callback));
    }
    private static RequestParams createRequestParams() {
        return new RequestParams();
    }

    private static AsyncHttpClient createClient() {
        final AsyncHttpClient client = new LoggingHttpClient();
        // The timestamp, device id and version are captured once and used both as headers and
        // inside the signature, so the two stay consistent within one request.
        final long timestamp = System.currentTimeMillis();
        final String deviceID = AppSession.getInstance().getDeviceId();

        String versionCode = "";
        try {
            // Any exception here leaves the version empty, and that empty value then goes into
            // both the ver header and the signature.
            versionCode = "" + AppSession.getInstance().getVersionCode();
        } catch (Exception e) {
        }

        client.addHeader("timestamp", "" + timestamp);
        client.addHeader("device", deviceID);
        client.addHeader("ver", versionCode);
        client.addHeader("os", "android");
        client.addHeader("api", "" + API_VER);

        // Request signature: every second hex digit of the MD5 over device, timestamp, version and os
        final String clientSecret = Md5Util.md5Hex(deviceID + timestamp + versionCode + "android");
        final StringBuffer sb = new StringBuffer();
        // Keeps the characters at even positions 0, 2, 4 and so on, so a 32-character digest
        // yields a 16-character header value.
        for (int i = 0; i < clientSecret.length(); i += 2) {
            sb.append(clientSecret.substring(i, i+1));
        }
        client.addHeader("client", sb.toString());
        return client;
    }

}
