/*
 * Checks two OAID providers, each of which reports ids through a callback into ids. MiitIdProvider
 * is tested once with the MSA SDK on the classpath and once reloaded in a class loader that hides
 * com.bun classes, where it must report nothing. HuaweiIdProvider binds the identifier service
 * intent, which Robolectric is told to answer with a local binder. Its tests check the reported id
 * both on a normal reply and when the read throws RemoteException.
 */
package com.valdanor.pap.core.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.valdanor.pap.core.oaid.huawei.HuaweiIdProvider;
import com.valdanor.pap.core.oaid.miit.MiitIdProvider;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.identifier.IIdentifierInterface;
import com.zalvaza.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class IdProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, because provider callbacks may add to it while the test thread polls it.
     */
    private final List<String> ids = new CopyOnWriteArrayList<>();

    @Test
    public void miitProviderReadsTheOaidOfTheMsaSdk() {
        MiitIdProvider provider = new MiitIdProvider();
        provider.init(app, ids::add);
        // The id arrives asynchronously, so the test waits for the first one.
        Await.until(() -> !ids.isEmpty());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), provider.getOaid());
        // The SDK's own OAID (OaidListener at app start) comes from the same MSA SDK.
        assertEquals(ZSUtils.oaid, ids.get(0));
    }

    @Test
    public void miitProviderWithoutMsaSdkNeverCallsBack() throws Exception {
        // The test's own loader; every class except MiitIdProvider's is delegated to it.
        final ClassLoader parent = getClass().getClassLoader();
        // Loads MiitIdProvider itself, so its Class.forName calls see no com.bun classes.
        ClassLoader withoutMsa = new ClassLoader(parent) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // MSA SDK classes are refused even though the parent could load them.
                if (name.startsWith("com.bun.")) {
                    throw new ClassNotFoundException(name);
                }
                // MiitIdProvider and its nested classes, whose names start with its name, are
                // defined here. Everything else, IdProvider included, comes from the parent, which
                // is what lets the cast below succeed.
                if (!name.startsWith(MiitIdProvider.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Returns a copy already defined by this loader, since defining the same name
                // twice in one loader fails.
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // Reads the class bytes from the parent's resources and defines them in this
                // loader, so the class resolves its references, and Class.forName lookups based on
                // its loader, through the override above.
                try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    return defineClass(name, out.toByteArray(), 0, out.size());
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // The instance belongs to the reloaded class, but IdProvider is the parent's type, so the
        // cast holds.
        IdProvider provider = (IdProvider) withoutMsa.loadClass(MiitIdProvider.class.getName()).newInstance();
        // init is skipped: the context is set by hand and fetchId is called directly, and ids is
        // checked at once with no wait.
        provider.context = app;
        provider.fetchId(ids::add);
        assertTrue(ids.isEmpty());
        assertNull(provider.getOaid());
    }

    private static Intent identifierIntent() {
        // The intent the shadow application matches to the binder supplied in each test.
        return new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
    }

    @Test
    public void huaweiProviderReadsTheOaidFromTheIdentifierService() {
        // Answers as the service in another process does: the id comes back over transact.
        IBinder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString("hw-oaid-1");
                return true;
            }
        };
        // Robolectric's bindService for this intent then connects to the given binder under that
        // component name.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(identifierIntent(),
                new ComponentName("com.huawei.hwid", "OpenIdsService"), service);
        HuaweiIdProvider provider = new HuaweiIdProvider();
        provider.init(app, ids::add);
        // The test waits on isFinished rather than on ids, since a failed read adds nothing.
        Await.until(provider::isFinished);
        assertEquals("[hw-oaid-1]", ids.toString());
        assertEquals("hw-oaid-1", provider.getOaid());
    }

    @Test
    public void huaweiProviderFinishesWithoutIdWhenTheReadFails() {
        // A local stub whose read fails, to check that the provider still finishes.
        IBinder service = new IIdentifierInterface.IdentifierStub() {
            @Override
            public String getOaid() throws RemoteException {
                throw new RemoteException("denied");
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(identifierIntent(),
                new ComponentName("com.huawei.hwid", "OpenIdsService"), service);
        HuaweiIdProvider provider = new HuaweiIdProvider();
        provider.init(app, ids::add);
        Await.until(provider::isFinished);
        assertTrue(ids.isEmpty());
        assertNull(provider.getOaid());
    }
}
