/*
 * Gets the OAID from the MdidSdk library entirely through reflection, so the class compiles and
 * loads without it. fetchId loads MdidSdk and one of two listener interfaces, builds a dynamic
 * proxy of that interface backed by MiitCallbackHandler, and passes the proxy to InitSdk. When the
 * SDK later calls OnSupport on the proxy, the handler reads the id, stores it on the owner, sets
 * finished and forwards the id to the callback.
 */
package com.valdanor.pap.core.oaid.miit;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pap.exception.IdProviderException;
import com.valdanor.pap.core.oaid.IdCallback;
import com.valdanor.pap.core.oaid.IdProvider;
import com.valdanor.pap.util.AppLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 通过{@link com.bun.miitmdid.core.MdidSdk}获取OAID
 */
public class MiitIdProvider extends IdProvider {


    @Override
    public void fetchId(IdCallback callback) {
        // Any failure here, including a missing class or method, is swallowed, which leaves
        // finished false and the callback uncalled.
        try {
            MiitCallbackHandler miitCallbackHandler = new MiitCallbackHandler(this, callback);
            Class<?> mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");
            Class<?> identifierListenerClazz = loadListenerClass();
            Object idListenerProxy = Proxy.newProxyInstance(identifierListenerClazz.getClassLoader(), new Class[]{identifierListenerClazz}, miitCallbackHandler);
            Method method = mdidSdkClass.getDeclaredMethod("InitSdk", Context.class, identifierListenerClazz);
            method.setAccessible(true);
            Object sdkObj = mdidSdkClass.newInstance();
            method.invoke(sdkObj, context, idListenerProxy);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Tries the com.bun.miitmdid.core name first and falls back to com.bun.supplier, logging each
     * miss. It throws only when both names fail, and fetchId's catch then absorbs that exception.
     */
    private Class<?> loadListenerClass() throws ClassNotFoundException {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
        } catch (ClassNotFoundException e) {
            AppLog.e(e);
        }
        if (clazz == null) {
            try {
                clazz = Class.forName("com.bun.supplier.IIdentifierListener");
            } catch (ClassNotFoundException e) {
                AppLog.e(e);
            }
        }
        if (clazz == null) {
            throw new ClassNotFoundException("Didn't find class IIdentifierListener");
        } else {
            return clazz;
        }
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    public static class MiitCallbackHandler implements InvocationHandler {

        public final IdCallback callback;
        public final MiitIdProvider owner;

        public MiitCallbackHandler(MiitIdProvider owner, IdCallback callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IdProviderException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            String methodName = method.getName();
            if (methodName.equals("OnSupport")) {
                // Argument index 1 holds the id supplier. Its declared type, taken from the method
                // signature, is used to look up getOAID, so no supplier class name is hardcoded.
                Class<?> idSupplierClass = method.getParameterTypes()[1];
                Object idSupplierObj = args[1];
                Method oaidMethod = idSupplierClass.getDeclaredMethod("getOAID");
                String id = "";
                if (idSupplierObj != null) {
                    oaidMethod.setAccessible(true);
                    id = (String) oaidMethod.invoke(idSupplierObj);
                }
                // A null supplier leaves id empty, so it also ends here; nothing is stored and
                // finished stays false.
                if (TextUtils.isEmpty(id) || callback == null) {
                    throw new IdProviderException();
                }
                // Stored before the callback runs, so getOaid and isFinished already answer inside
                // onIdFetched.
                owner.setOaid(id);
                owner.finished = true;
                callback.onIdFetched(id);
                return null;
            }
            // Every other method reaching the proxy, including toString, equals and hashCode, also
            // throws.
            throw new IdProviderException();
        }
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

}
