/*
 * Wraps one private SharedPreferences file named CACHE and stores values in several ways. Strings
 * go under an md5-hashed key with AES-encrypted values, and primitives are stored according to
 * their boxed runtime type. Lists of two bean types are stored as Gson JSON, and any Serializable
 * object is stored as Java serialisation encoded in Base64. Each writer commits synchronously
 * before returning, and the single instance is built on first use from the application context
 * held by KSDMyApplication.
 */
package com.xt.powersave.quick.ui.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xt.powersave.quick.app.KSDMyApplication;
import com.xt.powersave.quick.ui.account.bean.EQLClockBean;
import com.xt.powersave.quick.ui.account.bean.EQLLocalBillInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharedPreUtils {

    public static final String DEVICENO = "DEVICENO";// 设备号
    public static final String USER_LOGINNAME = "USER_LOGINNAME";// 登录用户名
    public static final String USER_AUTOLOGIN = "USER_AUTOLOGIN";// 自动登录
    public static final String CACHE = "CACHE";
    public static final String CACHE_SEED = "cache_seed";
    public static final String APP_PACKAGE_VERSION="APP_PACKAGE_VERSION";//当前app版本标示

    private static SharedPreUtils instance = null;
    private SharedPreferences sp;

    private SharedPreUtils(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    public static SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils(KSDMyApplication.ContextProvider.getCONTEXT());
        }

        return instance;
    }

    public String getValue(String key, String defaul) {
        // The same plain key always hashes to the same stored name, so setValue and getValue both
        // hash it before touching the file.
        key = EncryptUtils.md5(key);
        String val = sp.getString(key, defaul);
        // The default comes back as it is and is never decrypted; anything else is taken as
        // ciphertext written by setValue. defaul must not be null, since equals is called on it.
        if (!defaul.equals(val)) {
            return EncryptUtils.decryptAES(CACHE_SEED, val);
        }
        return val;
    }

    public void setValue(String key, String val) {
        key = EncryptUtils.md5(key);
        // Encrypted with the same CACHE_SEED that getValue uses to decrypt.
        val = EncryptUtils.encryptAES(CACHE_SEED, val);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        // commit blocks until the write finishes, so the value is on disk when setValue returns.
        editor.commit();
    }

    /**
     * 根据类型存入值
     */
    public void setParam(String key, Object param) {
        Object object = param;
        // The simple class name picks the editor method, e.g. passing 5 gives Integer and so
        // putInt. A Double or any other type matches no branch, so the commit writes nothing new,
        // and a null param throws NullPointerException here.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    /**
     * 根据类型取出值
     * @param defaultParam 决定取值类别的参数
     */
    public Object getParam(String key, Object defaultParam) {
        // defaultParam decides the read type, so it must match the type stored under key or
        // SharedPreferences throws ClassCastException; types not listed return null.
        String type = defaultParam.getClass().getSimpleName();

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultParam);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultParam);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultParam);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultParam);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultParam);
        }

        return null;
    }

    /**
     * List 集合存入
     * @param key 存入键
     * @param datalist 存入集合
     */
    public void setDataTimeList(String key, List<EQLClockBean> datalist) {
        // The whole list is written as one JSON string that replaces any earlier value under key,
        // so adding one item means saving the full list again.
        Gson gson = new Gson();
        //转换成json字符串
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * List 集合 取出
     */
    public List<EQLClockBean> getDataTimeList(String key) {
        List<EQLClockBean> datalist = new ArrayList<EQLClockBean>();
        String strJson = sp.getString(key, null);
        // A key that was never written yields an empty, modifiable list instead of null.
        if (null == strJson) {
            return datalist;
        }

        Gson gson = new Gson();
        // The TypeToken carries the element type, so Gson builds EQLClockBean objects rather than
        // generic maps.
        datalist = gson.fromJson(strJson, new TypeToken<List<EQLClockBean>>() {
        }.getType());
        return datalist;
    }

    /**
     * List<T> 集合存入
     * @param key 存入键
     * @param datalist 存入集合
     */

    public void setDataList(String key, List<EQLLocalBillInfo> datalist) {
        // Uses the same JSON scheme as setDataTimeList, for bill entries.
        Gson gson = new Gson();
        //转换成json字符串
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, strJson);
        editor.commit();
    }

    /**
     * List<T> 集合取出
     */
    public List<EQLLocalBillInfo> getDataList(String key) {
        List<EQLLocalBillInfo> datalist = new ArrayList<EQLLocalBillInfo>();
        String strJson = sp.getString(key, null);
        if (null == strJson) {
            // As with the clock list, a missing key gives an empty list.
            return datalist;
        }
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<List<EQLLocalBillInfo>>() {
        }.getType());
        return datalist;
    }

    /**
     * 清除全部信息
     */
    public void clearAllData() {
        SharedPreferences.Editor e = sp.edit();
        // Removes every key in the CACHE file, including the encrypted values, the saved lists and
        // the beans.
        e.clear();
        e.commit();
    }

    /**
     * 保存序列化对象
     */
    public void putBean(String key, Object object) {
        // Objects that are not Serializable are rejected before anything is written.
        if (object instanceof Serializable) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(baos);
                // writeObject walks the whole object graph, so the object is stored only if
                // everything it references can be serialised.
                oos.writeObject(object);
                // 将对象放到OutputStream中
                // 将对象转换成byte数组，并将其进行base64编码
                String objectStr = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                // Base64 turns the bytes into text that putString can hold; the commit replaces
                // any earlier bean under key.
                sp.edit().putString(key, objectStr).commit();
            } catch (IOException e) {
                // a field that can't be written: the caller is told that nothing was stored
                throw new IllegalArgumentException("the obj must implement Serializble", e);
            }
        } else {
            throw new IllegalArgumentException(
                    "the obj must implement Serializble");
        }
    }

    /**
     * 获取序列化对象
     */
    public Object getBean(String key) {
        Object obj = null;
        // 将base64格式字符串还原成byte数组
        String objectStr = sp.getString(key, "");
        if (objectStr.equals("")) {
            // A missing key returns null without any decoding.
            return null;
        }
        byte[] mobileBytes = Base64.decode(objectStr.getBytes(), Base64.NO_PADDING);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        // 将byte数组转换成对象
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            // readObject rebuilds the object as its runtime class and the caller must cast it; any
            // failure, such as corrupt data or a changed class, is printed and null is returned,
            // just as for a missing key.
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
