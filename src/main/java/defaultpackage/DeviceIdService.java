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
     * Binder-side base; asInterface chooses between the in-process object and a proxy.
     */
    public static abstract class Stub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null)return null;
            // In the same process the binder returns the local object, so calls skip parceling.
            IInterface iInterface = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if ((iInterface != null) && ((iInterface instanceof DeviceIdService))) {
                return (DeviceIdService) iInterface;
            }
            // Otherwise every call is marshalled through transact to the remote process.
            return new Proxy(binder);
        }

        /**
         * Each method writes the interface token first, then its arguments, then calls transact
         * with its own code. The remote side dispatches on that code, so the codes and the
         * argument order must stay as they are.
         */
        public static class Proxy implements DeviceIdService {

            public IBinder remote;

            public Proxy(IBinder paramIBinder)
            {
                this.remote = paramIBinder;
            }

            @Override
            public String getDeviceId()
            {
              try
              {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try
                {
                  localParcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                  // Flags 0 makes this a blocking two-way call that waits for the reply.
                  this.remote.transact(1, localParcel1, localParcel2, 0);
                  // Rethrows an exception raised by the remote side before any result is read.
                  localParcel2.readException();
                  return localParcel2.readString();
                }
                finally
                {
                  // Both parcels are recycled on every path, including when transact throws.
                  localParcel2.recycle();
                  localParcel1.recycle();
                }
              }
              catch (Throwable thrown)
              {
                // RemoteException leaves this method unchecked through rethrow.
                throw rethrow(thrown);
              }
            }

            @Override
            public String getIdForKey(String key) {
                try
                {
                    Parcel localParcel1 = Parcel.obtain();
                    Parcel localParcel2 = Parcel.obtain();
                    try
                    {
                        localParcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        localParcel1.writeString(key);
                        this.remote.transact(4, localParcel1, localParcel2, 0);
                        localParcel2.readException();
                        return localParcel2.readString();
                    }
                    finally
                    {
                        localParcel2.recycle();
                        localParcel1.recycle();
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
                    Parcel localParcel1 = Parcel.obtain();
                    Parcel localParcel2 = Parcel.obtain();
                    try
                    {
                        localParcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        localParcel1.writeString(group);
                        this.remote.transact(5, localParcel1, localParcel2, 0);
                        localParcel2.readException();
                        return localParcel2.readString();
                    }
                    finally
                    {
                        localParcel2.recycle();
                        localParcel1.recycle();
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
                    Parcel localParcel1 = Parcel.obtain();
                    Parcel localParcel2 = Parcel.obtain();
                    try {
                        localParcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        this.remote.transact(3, localParcel1, localParcel2, 0);
                        localParcel2.readException();
                        // The remote side sends a boolean as an int; any nonzero value means true.
                        return localParcel2.readInt() != 0;
                    } finally {
                        localParcel2.recycle();
                        localParcel1.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public boolean isLimitedTracking(String key)
            {
                try {
                    Parcel localParcel1 = Parcel.obtain();
                    Parcel localParcel2 = Parcel.obtain();
                    try {
                        localParcel1.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                        localParcel1.writeString(key);
                        this.remote.transact(6, localParcel1, localParcel2, 0);
                        localParcel2.readException();
                        return localParcel2.readInt() != 0;
                    } finally {
                        localParcel2.recycle();
                        localParcel1.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Rethrows checked exceptions (such as RemoteException from transact) without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // Declared to return RuntimeException so callers can write throw rethrow(...) and
                // satisfy the compiler; it never actually returns.
                throw (T) thrown;
            }
        }
    }

    /**
     * Declared after Stub but implemented by Proxy like the other methods, using transaction code
     * 6.
     */
    boolean isLimitedTracking(String paramString);

}
