/*
 * Describes a device ID service reached over Android Binder, with five queries: a device ID, an ID
 * for a key, a supplemental ID for a group, whether IDs are supported, and a limited-tracking
 * check for a key. Stub.asInterface turns a service IBinder into this interface, using a
 * same-process object when there is one and otherwise wrapping the binder in Proxy. Each Proxy
 * method writes the interface token and any string argument into a pooled Parcel and makes a
 * blocking transact call with its own code. It then rethrows any exception the service reported,
 * reads one result and recycles both Parcels.
 */
package defaultpackage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Zui设备ID服务
 */
public interface DeviceIdService extends IInterface {

    String getDeviceId();

    String getIdForKey(String key);

    String getSupplementalId(String group);

    boolean isIdSupported();

    /**
     * Abstract Binder base whose interface methods are left to subclasses; callers obtain an
     * instance from an IBinder through its static asInterface.
     */
    public static abstract class Stub extends Binder implements DeviceIdService {

        /**
         * Returns null for a null binder. queryLocalInterface returns an object only when the
         * service lives in this process under the same descriptor, and then calls go to it
         * directly; otherwise every call is marshalled through a new Proxy.
         */
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null)return null;
            IInterface iInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if (iInterface instanceof DeviceIdService) {
                return (DeviceIdService) iInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements DeviceIdService {

            /**
             * Binder to the service; every call is sent through it, and asBinder returns it.
             */
            public IBinder remote;

            public Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public String getDeviceId()
            {
              try
              {
                // Both Parcels come from Android's pool and must go back to it, which the finally
                // block does even when transact or a read throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                  data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                  // Code 1 selects this method on the service side, and flag 0 makes the call wait
                  // for the reply.
                  this.remote.transact(1, data, reply, 0);
                  // Rethrows any exception the service wrote into the reply, before the result is
                  // read.
                  reply.readException();
                  return reply.readString();
                }
                finally
                {
                  reply.recycle();
                  data.recycle();
                }
              }
              catch (Throwable thrown)
              {
                // Any failure, including a RemoteException when the service process is gone,
                // leaves through rethrow unchanged, because the interface method declares no
                // checked exception.
                throw rethrow(thrown);
              }
            }

            @Override
            public String getIdForKey(String key) {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        // The key follows the token, in the order the service reads them; code 4
                        // selects this query.
                        data.writeString(key);
                        this.remote.transact(4, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    }
                    finally
                    {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw rethrow(thrown);
                }
            }

            @Override
            public IBinder asBinder()
            {
              return this.remote;
            }

            @Override
            public String getSupplementalId(String group)
            {
                try
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try
                    {
                        data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        // The group string follows the token; code 5 selects this query.
                        data.writeString(group);
                        this.remote.transact(5, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    }
                    finally
                    {
                        reply.recycle();
                        data.recycle();
                    }
                }
                catch (Throwable thrown)
                {
                    throw rethrow(thrown);
                }
            }

            @Override
            public boolean isIdSupported()
            {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        this.remote.transact(3, data, reply, 0);
                        reply.readException();
                        // The service answers with an int, and any nonzero value means true.
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public boolean isLimitedTracking(String key)
            {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        data.writeString(key);
                        // Code 6 with the key argument; as in isIdSupported, a nonzero int in the
                        // reply means true.
                        this.remote.transact(6, data, reply, 0);
                        reply.readException();
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions (such as RemoteException from transact) without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    boolean isLimitedTracking(String key);

}
