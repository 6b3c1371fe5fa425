/*
 * Sends signed form posts to the app's API and turns each reply into a typed callback. Every
 * request carries the stored token as a header and time and sign body fields. A reply with code 1
 * has its data Base64-decoded and parsed by fastjson into the type named on the ApiCallback. Any
 * other outcome reaches onError with a server, HTTP or local code. The public methods build
 * parameter maps, call post or uploadFile, store what the reply carries (token, user, script,
 * depot) and forward to a ResultCallback. Images go through CompressTask, which sets the fileInfo
 * field before uploading so that sendAutoMessage can pick imgtype from it.
 */
package com.rentalio.component.http;

import android.os.Environment;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rentalio.RedPackage;
import com.rentalio.RedProxy;
import com.rentalio.component.PreferenceUtils;
import com.rentalio.component.RedBagDatabase;
import com.rentalio.mode.FileInfo;
import com.rentalio.mode.bean.ChatMsg;
import com.rentalio.mode.bean.EmojiInfo;
import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.Script;
import com.rentalio.mode.bean.ScriptDepot;
import com.rentalio.mode.bean.UploadResult;
import com.rentalio.mode.bean.UserInfo;
import com.rentalio.util.Base64Decoder;
import com.rentalio.util.ObjectUtil;
import com.rentalio.util.ParamUtil;
import com.rentalio.util.PathUtil;
import com.rentalio.util.SignUtil;
import com.valdanor.pap.util.DeviceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApiClient {
    /**
     * Local store that is read for the saved user and written with user info and script depots.
     */
    private RedBagDatabase dataStore;
    /**
     * Overwritten each time registerSavedUser or sendRedPacket runs; it holds the last user read
     * from dataStore.
     */
    private UserInfo userInfo;
    /**
     * Source-image details from the latest compression, written by CompressTask before upload and
     * read by sendAutoMessage. As a field of the shared instance, every caller of that instance
     * sees the same value.
     */
    FileInfo fileInfo;

    /**
     * Returns the instance created lazily by Holder; the constructor is also public, so other
     * instances with their own fileInfo can exist.
     */
    public static ApiClient getInstance() {
        return Holder.instance;
    }

    public ApiClient() {
        this.dataStore = RedBagDatabase.getInstance();
    }

    /**
     * Posts params to the base URL plus url and routes the outcome to onSuccess or onError on the
     * callback, then onFinished. The base URL comes from the rentalio.api.url system property,
     * with the built-in default as fallback.
     */
    public <T> void post(String url, Map<String, Object> params, final ApiCallback<T> callback) {
        RequestParams header = createHeaderParams();
        header.setUri(System.getProperty("rentalio.api.url", "https://api.example/api/") + url);
        RequestParams newParams = addSignature(header, params);
        x.http().post(newParams, new Callback.CommonCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                // Code 1 is the only success code; any other server code and its message go to
                // onError unchanged.
                if (result.getCode() == 1) {
                    dispatchData(callback, result.getData());
                } else {
                    dispatchError(callback, result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure that is not an HttpException keeps code 4002; an HttpException gives
                // its HTTP status instead.
                String message = ex.getMessage();
                int code = 4002;
                if (ex instanceof HttpException) {
                    code = ((HttpException) ex).getCode();
                    message = ex.getMessage();
                }
                // A 401 asks RedProxy to refresh the user, but the error still reaches the
                // callback and the request is not repeated here.
                if (code == 401) {
                    RedProxy.getInstance().updateUser();
                }
                dispatchError(callback, code, message);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is reported as 4003.
                dispatchError(callback, 4003, cex.getMessage());
            }

            @Override
            public void onFinished() {
                // xUtils calls this after the success, error or cancel path, so the callback's
                // onFinished comes after its onSuccess or onError.
                callback.onFinished();
            }
        });
    }

    //成功获取数据后自动解密
    private <T> void dispatchData(ApiCallback<T> callback, Object result) {
        // Empty data counts as a failure with 4001 even though the server sent code 1; it goes
        // straight to onError, without the log line that dispatchError writes.
        if (ObjectUtil.isEmpty(result)) {
            callback.onError(4001, "data is empty");
            return;
        }
        try {
            // The payload is a Base64 string whose decoded text is JSON for the callback's type.
            String realData = Base64Decoder.decode(result.toString());
            LogUtil.d("解密后: " + realData);
            LogUtil.d("Class: " + callback.rawClass);
            T value;
            // For ApiCallback<List<ChatMsg>> rawClass is List, so the element class ChatMsg is
            // taken from type argument 0 and the text is parsed as a JSON array. Any other type,
            // such as Script, is parsed as one object with the full generic type.
            if (callback.rawClass == List.class) {
                value = (T) JSON.parseArray(realData, (Class) ParameterizedTypeUtil.getParameterizedType(callback.getType(), List.class, 0));
            } else {
                value = JSON.parseObject(realData, callback.getType());
            }
            callback.onSuccess(value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the code and message, then hands them to the callback.
     */
    private <T> void dispatchError(ApiCallback<T> callback, int code, String error) {
        LogUtil.d("request error : " + code + " ==> " + error);
        callback.onError(code, error);
    }

    private RequestParams createHeaderParams() {
        // The saved token, which registerUser and updateUserProfile store, is sent as the token
        // header on every request.
        String token = PreferenceUtils.getToken();
        RequestParams header = new RequestParams();
        header.setHeader("token", token);
        return header;
    }

    /**
     * Copies params into the body, then adds time and sign. The sign is SignUtil.sign over the
     * query string of params, which by then includes time, followed by the sign key.
     */
    private RequestParams addSignature(RequestParams header, Map<String, Object> params) {
        //添加参数
        if (ObjectUtil.isNotEmpty(params)) {
            for (String key: params.keySet()) {
                header.addBodyParameter(key, params.get(key));
            }
        } else {
            // With no params a fresh map is used so that time can still be signed; otherwise time
            // is put into the caller's own map.
            params = new HashMap<>();
        }
        // Seconds since the epoch, cut to int: 1,234,567,890,123 ms gives 1234567890.
        int mTimestamp = (int) (System.currentTimeMillis() / 1000);
        params.put("time", mTimestamp);
        String str = ParamUtil.toQueryString(params) + "YOUR_SIGN_KEY";
        String signature = SignUtil.sign(str);
        // time goes into the body here rather than in the loop above, because the loop ran before
        // time was put into params.
        header.addBodyParameter("time", mTimestamp);
        header.addBodyParameter("sign", signature);
        return header;
    }

    /**
     * Registers again with the app id, guid and name saved in dataStore. With no saved user
     * nothing is sent and the callback is never called.
     */
    public void registerSavedUser(final ResultCallback callback) {
        userInfo = dataStore.getUserInfo();
        if (ObjectUtil.isNotEmpty(userInfo)) {
            registerUser(userInfo.getApp_id(), userInfo.getGuid(), userInfo.getName(), callback);
        }
    }

    /**
     * Asks the server for a red packet in the saved user's group with the bag's title, count and
     * amount, with typedata always 1. With no saved user it logs and returns without calling the
     * callback.
     */
    public void sendRedPacket(RedBag bag, final ResultCallback callback) {
        userInfo = dataStore.getUserInfo();
        if (ObjectUtil.isEmpty(userInfo)) {
            LogUtil.d("userinfo is null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", userInfo.getGroup_id());
        map.put("title", bag.getTitle());
        map.put("typedata", 1);
        map.put("num", bag.getNum());
        map.put("amount", bag.getAmount());
        post("script/userRed", map, new ApiCallback<RedBag>() {
            @Override
            public void onSuccess(RedBag value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String error) {
                // Code 1101 shows the server's message as a toast on the app context; every error,
                // this one included, then reaches callback.onError.
                if (code == 1101) {
                    Toast.makeText(x.app(), error, Toast.LENGTH_SHORT).show();
                }
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reports the red packet in msg as opened, sending its id, and its price as money.
     */
    public void knockRedPacket(ChatMsg msg, int scriptId, ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("red_id", msg.getRed().getId());
        map.put("money", msg.getRed().getPrice());
        // part_id and serial are sent only for msgtype 0, and part_id carries the script id.
        if (msg.getMsgtype() == 0) {
            map.put("part_id", scriptId);
            map.put("serial", msg.getRed().getSerial());
        }
        post("script/knock", map, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches a new script for this device, named by the IMEI of SIM slot 0.
     */
    public void fetchNewScript(final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("imei", DeviceUtils.getImeiBySlot(x.app(), 0));
        post("script/get", map, new ApiCallback<Script>() {
            @Override
            public void onSuccess(Script value) {
                LogUtil.i("get new script：" + value.getId());
                // Before success is forwarded, this stores the script's hz as the alive time, the
                // script as JSON under its id, and a depot whose total count is the number of
                // detail entries.
                PreferenceUtils.saveAliveTime(value.getHz());
                String json = JSON.toJSONString(value);
                PreferenceUtils.saveScript(value.getId(), json);
                //save depot
                ScriptDepot depot = new ScriptDepot(value.getId());
                depot.setTotalCount(value.getDetail().size());
                dataStore.saveScriptDepot(depot);
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void sendChatMedia(final ChatMsg msg, final ResultCallback callback) {
        // Images are compressed and uploaded, and audio is uploaded as is. In both cases the
        // message is sent only after the upload succeeds, and a failed compression or upload
        // reaches onError.
        // Other types are sent with their own info.
        if (msg.getTypedata().equals("img")) {
            // Cleared first so that imgtype is not chosen from an earlier image; CompressTask sets
            // it again only when compression succeeds.
            fileInfo = null;
            compressAndUpload(msg, new ApiCallback<UploadResult>() {
                @Override
                public void onSuccess(UploadResult value) {
                    LogUtil.d("图片地址："+value.getFullurl());
                    sendAutoMessage(msg, callback, value.getFullurl());
                }

                @Override
                public void onError(int code, String content) {
                    callback.onError();
                }

                @Override
                public void onFinished() {

                }
            });

        } else if (msg.getTypedata().equals("audio")) {
            // For audio, info holds the local file path, and that file is uploaded without
            // compression.
            String path = msg.getInfo();
            uploadFile(new File(path), new ApiCallback<UploadResult>() {
                @Override
                public void onSuccess(UploadResult value) {
                    LogUtil.d("音频地址："+value.getFullurl());
                    sendAutoMessage(msg, callback, value.getFullurl());
                }

                @Override
                public void onError(int code, String content) {
                    callback.onError();
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            // Text and other types skip the upload, and their info is sent as is.
            sendAutoMessage(msg, callback, "");
        }
    }

    /**
     * Posts the message to script/auto and passes on the server's reply as a list of ChatMsg. For
     * images and audio, info is the uploaded URL; for other types it is msg's own info.
     */
    private void sendAutoMessage(final ChatMsg msg, final ResultCallback callback, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", msg.getTypedata());
        if (msg.getTypedata().equals("img")) {
            params.put("info", url);
            // imgtype stays 3 unless fileInfo has a width. It is 2 when that width equals the
            // screen width and the size is under 3,000,000, and 1 when the size is over 3,000,000.
            // On a 1080-wide screen, width 1080 with size 2,500,000 gives 2, width 720 with size
            // 4,000,000 gives 1, and width 720 with size 1,000,000 stays 3.
            int imgType = 3;
            if (fileInfo != null && fileInfo.getSrcWidth() > 0) {
                LogUtil.d("屏幕宽度："+RedPackage.screenWidth+"====屏幕高度： "+RedPackage.screenHeight);
                if (fileInfo.getSrcWidth() == RedPackage.screenWidth && fileInfo.getSrcSize() < 3000000) {
                    imgType = 2;
                } else if (fileInfo.getSrcSize() > 3000000) {
                    imgType = 1;
                }
            }
            params.put("imgtype", imgType);
        } else if (msg.getTypedata().equals("audio")) {
            params.put("info", url);
            // duration is sent as a string.
            params.put("duration", ""+msg.getDuration());
        } else {
            params.put("info", msg.getInfo());
        }
        post("script/auto", params, new ApiCallback<List<ChatMsg>>() {
            @Override
            public void onSuccess(List<ChatMsg> value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Creates the Luban image folder under external storage if needed and returns its path. mkdirs
     * returns false both when the folder already exists and when creation fails, and the same path
     * is returned either way.
     */
    final String getImageCacheDir() {
        String directoryPath = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(directoryPath);
        if (file.mkdirs()) {
            return directoryPath;
        }
        return directoryPath;
    }

    /**
     * Strips the file prefix from msg's info and runs compression and upload on the xUtils task
     * executor, so this returns before either one finishes.
     */
    public void compressAndUpload(ChatMsg msg, ApiCallback <UploadResult> callback) {
        LogUtil.d("原始地址："+msg.getInfo());
        String path = PathUtil.stripFilePrefix(msg.getInfo());
        x.task().run(new CompressTask(this, path, callback));
    }

    /**
     * 上传文件到服务器
     */
    void uploadFile(File file, final ApiCallback<UploadResult> callback) {
        // Only time is signed here, not the file. Transport errors and cancellation reach the
        // callback as in post, and onFinished follows either path.
        RequestParams header = createHeaderParams();
        header.setUri(System.getProperty("rentalio.api.url", "https://api.example/api/") + "common/upload");
        header.setMultipart(true);
        header.addParameter("file", file);
        int mTimestamp = (int) (System.currentTimeMillis() / 1000);
        // At time 1234567890 the signed text is time=1234567890 followed by the sign key.
        String str = "time=" + mTimestamp + "YOUR_SIGN_KEY";
        String signature = SignUtil.sign(str);
        header.addBodyParameter("time", mTimestamp);
        header.addBodyParameter("sign", signature);
        x.http().post(header, new Callback.CommonCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (result.getCode() == 1) {
                    // Success and server errors are handled as in post; the data decodes to an
                    // UploadResult that carries the file's full URL.
                    dispatchData(callback, result.getData());
                } else {
                    dispatchError(callback, result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LogUtil.d("ex: "+ex.getMessage());
                // Unlike post, a 401 here does not refresh the user.
                dispatchError(callback, ex instanceof HttpException ? ((HttpException) ex).getCode() : 4002,
                        ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dispatchError(callback, 4003, cex.getMessage());
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }

    /**
     * @description 登录报表
     */
    public void reportLogin() {
        // Records a login with only time and sign in the body; the result is ignored.
        post("user/loginnum", null, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object value) {

            }

            @Override
            public void onError(int code, String content) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @description 在线报表
     * @param millis 在线多少毫秒
     */
    public void reportOnline(long millis) {
        Map<String, Object> map = new HashMap<>();
        // Whole seconds as a string, rounded down: 90,500 ms gives "90".
        map.put("sec", String.valueOf(millis/1000));
        post("user/online", map, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object value) {

            }

            @Override
            public void onError(int code, String content) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @description 拉去指定剧本
     * @param scriptId 剧本id
     */
    public void fetchScriptById(String scriptId, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", scriptId);
        post("script/getOne", map, new ApiCallback<Script>() {
            @Override
            public void onSuccess(Script value) {
                // Unlike fetchNewScript, the alive time is fixed at 1000 instead of the script's
                // hz; the script and depot are saved the same way.
                PreferenceUtils.saveAliveTime(1000);
                String json = JSON.toJSONString(value);
                PreferenceUtils.saveScript(value.getId(), json);
                //save depot
                ScriptDepot depot = new ScriptDepot(value.getId());
                depot.setTotalCount(value.getDetail().size());
                dataStore.saveScriptDepot(depot);
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the profile to user/upfile; appId is sent under the guid key.
     */
    public void updateUserProfile(String nickName, String avatarUrl, String gender, String openId, int appId,
                                  final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickName);
        map.put("avatar", avatarUrl);
        map.put("gender", gender);
        map.put("guid", appId);
        map.put("openid", openId);
        post("user/upfile", map, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo value) {
                // An empty reply returns without calling the callback. Otherwise the new token is
                // saved, then the openid if present, then the user, so later requests carry the
                // new token.
                if (ObjectUtil.isEmpty(value)) {
                    return;
                }
                PreferenceUtils.saveToken(value.getToken());
                if (ObjectUtil.isNotEmpty(value.getOpenid())) {
                    PreferenceUtils.saveOpenId(value.getOpenid());
                }
                dataStore.saveUserInfo(value);
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers this device with the IMEI of slot 0, the given ids and name, and source android.
     */
    public void registerUser(int appId, int guid, String name, final ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("imei", DeviceUtils.getImeiBySlot(x.app(), 0));
        map.put("appid", appId);
        map.put("guid", guid);
        map.put("nickname", name);
        map.put("source", "android");
        post("user/nreg", map, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo value) {
                // Same storing as in updateUserProfile: an empty reply ends without a callback;
                // otherwise the token, the openid if present and the user are stored before
                // success is forwarded.
                if (ObjectUtil.isEmpty(value)) {
                    return;
                }
                PreferenceUtils.saveToken(value.getToken());
                if (ObjectUtil.isNotEmpty(value.getOpenid())) {
                    PreferenceUtils.saveOpenId(value.getOpenid());
                }
                dataStore.saveUserInfo(value);
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void fetchEmojis(final ResultCallback callback) {
        // Fetches the emoji list with no params; the List type makes dispatchData parse an array
        // of EmojiInfo.
        post("common/emoji", null, new ApiCallback<List<EmojiInfo>>() {
            @Override
            public void onSuccess(List<EmojiInfo> value) {
                callback.onSuccess(value);
            }

            @Override
            public void onError(int code, String content) {
                callback.onError();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Holds the shared instance, which the JVM creates the first time getInstance touches Holder.
     */
    static class Holder {
        private static final ApiClient instance = new ApiClient();
    }
}
