package com.m3.xingzuo.api;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.b.a.a.y;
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

    static final int API_VER = 1;

    public static void fetchTags(int family_id, TagListResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("tag", "" + (family_id + 1));

        client.a(URL_TAG_CATS, params, new ApiResponseHandler(callback));
    }

    public static void fetchSignDetails(int family_id, ApiResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("sign", "" + (family_id + 1));

        client.a(URL_SIGN_DETAIL, params, new ApiResponseHandler(callback));
    }

    public static void fetchMoreUserInfo(Application application,String mobile,String token,String[] users_mobile,ResultCallback callback){
        if(users_mobile!=null&&users_mobile.length!=0) {
            StringBuffer mobilesBuffer = new StringBuffer();
            for(String mobilei:users_mobile){
                if(mobilei!=null&&mobilei.length()==13){
                    mobilei= Helper.d(application.getApplicationContext(),mobilei);
                }
                mobilesBuffer.append(mobilei).append(",");
            }
            AppLog.logRaw("users == "+ users_mobile);
            final com.b.a.a.a_2 client = createCommonParams();
            final y params = createRequestParams();
            params.a("mobile", mobile);
            params.a("token", token);
            params.a("users_mobile",mobilesBuffer.substring(0,mobilesBuffer.length()-1));
            AppLog.logRaw("uses = "+mobilesBuffer.substring(0,mobilesBuffer.length()-1));
            ByteArrayEntity bae = new ByteArrayEntity(Helper.a(application, params.toString()));
            client.a(application.getApplicationContext(), URL_USER_INFO_MUL,bae,"application/x-www-form-urlencoded",
                    new UserInfoResponseHandler(new String[]{"text/html; charset=UTF-8"},application,callback));
        }else{
            AppLog.logRaw("users == null");
        }
    }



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

        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("id", id);
        params.a("sendcode", sendCode);
        params.a("name", name);
        params.a("sex", sex);
        params.a("birthday", birthday);
        params.a("birthday_type", cacheDate?"1":"0");
        params.a("cityid", cityId);
        params.a("real_mobile", deviceOrMobile);
        params.a("mobile", Helper.getN1(context,deviceOrMobile));
        params.a("pass", pass);
        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.a("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        client.a(URL_REGISTER, params, new ApiResponseHandler(callback));
    }

    public static void getMyInfo(Context context,String mobile, String token, UserInfoResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", Helper.getN1(context,mobile));
        params.a("token", token);

        client.a(URL_MY_INFO, params, new ApiResponseHandler(callback));
    }

    public static void login(Context context, String mobile, String pass, LoginResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", Helper.d(context,Helper.c(context, mobile)));
        params.a("pass", pass);
        client.a(URL_LOGIN, params, new ApiResponseHandler(callback));
    }

    public static void updateFriendInfo(Context context,
                                        String mobile, String token,
                                        String user_mobile, String name, int sex,
                                        String birthday, boolean cacheDate, int cityId,
                                        String imgPath, boolean invitation,
                                        ItemResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", mobile);
        params.a("token", token);
        params.a("user_mobile", Helper.getN1(context, user_mobile));
        if(invitation) {
            params.a("real_mobile", user_mobile);
        }
        params.a("name", name);
        params.a("sex", sex);
        params.a("birthday", birthday);
        params.a("birthday_type", cacheDate?"1":"0");
        params.a("cityid", cityId);
        params.a("invitation", invitation);

        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.a("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        client.a(URL_UPDATE_FRIEND_INFO, params, new ApiResponseHandler(callback));
    }
    public static void updateFriendInfoEncrypted(Context context,
                                        String mobile, String token,
                                        String user_mobile, String name, int sex,
                                        String birthday, boolean cacheDate, int cityId,
                                        String imgPath, boolean invitation,
                                        DetailResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", mobile);
        params.a("token", token);
        params.a("user_mobile", Helper.d(context, user_mobile));
        params.a("name", name);
        params.a("sex", sex);
        params.a("birthday", birthday);
        params.a("birthday_type", cacheDate?"1":"0");
        params.a("cityid", cityId);
        params.a("invitation", invitation);

        if (!TextUtils.isEmpty(imgPath)) {
            File f = new File(imgPath);
            try {
                params.a("img", f);
                AppLog.logRaw("img = "+f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        client.a(URL_UPDATE_FRIEND_INFO, params, new ApiResponseHandler(callback));
    }
    public static void logout(User mUser, ApiResponse callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", mUser.getAccountId());
        params.a("token", mUser.getToken());
        client.a(URL_LOGOUT, params, new ApiResponseHandler(callback));
    }
    public static void requestSmsCode(String phone, ResultCallback callback) {
        final com.b.a.a.a_2 client = createCommonParams();
        final y params = createRequestParams();
        params.a("mobile", phone);
        client.a(URL_SMS, params, new SmsResponseHandler(callback,callback));
    }
    private static y createRequestParams() {
        final y params = new y();
        return  params;
    }

    private static com.b.a.a.a_2 createCommonParams() {
        final com.b.a.a.a_2 client = new LoggingHttpClient();
        final long timestamp = System.currentTimeMillis();
        final String deviceID = AppSession.getInstance().getDeviceId2();

        String versionCode = "";
        try {
            versionCode = "" + AppSession.getInstance().getVersionCode();
        } catch (Exception e) {
        }

        client.a("timestamp", "" + timestamp);
        client.a("device", deviceID);
        client.a("ver", versionCode);
        client.a("os", "android");
        client.a("api", "" + API_VER);

        // Request signature: every second hex digit of the MD5 over device, timestamp, version and os
        final String clientSecret = Md5Util.md5Hex(deviceID + timestamp + versionCode + "android");
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < clientSecret.length(); i += 2) {
            sb.append(clientSecret.substring(i, i+1));
        }
        client.a("client", sb.toString());
        return client;
    }

}
