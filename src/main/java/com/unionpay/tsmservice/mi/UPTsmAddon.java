package com.unionpay.tsmservice.mi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The app's link to the TSM service, a bound service in another app. Its handler, UPTsmAddon$1,
 * brings the news of the connection to the main thread and on to the listeners.
 */
public class UPTsmAddon
{
  private static UPTsmAddon instance;
  private final Context mContext;
  private final ArrayList<UPTsmConnectionListener> mListeners = new ArrayList<UPTsmConnectionListener>();
  private final Handler mHandler = new Handler(Looper.getMainLooper(), new UPTsmAddon$1(this));
  // A member class, not an anonymous one: javac would name that UPTsmAddon$1 too.
  private final ServiceConnection mConnection = new TsmServiceConnection();

  private UPTsmAddon(Context context)
  {
    mContext = context;
  }

  public static synchronized UPTsmAddon getInstance(Context context)
  {
    if (instance == null) {
      instance = new UPTsmAddon(context.getApplicationContext());
    }
    return instance;
  }

  public void addConnectionListener(UPTsmConnectionListener listener)
  {
    mListeners.add(listener);
  }

  public boolean bind()
  {
    Intent intent = new Intent("com.unionpay.tsmservice.mi.action.TSM_SERVICE");
    intent.setPackage("com.unionpay.tsmservice.mi");
    return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }

  static void access$3500()
  {
    for (UPTsmConnectionListener listener : instance.mListeners) {
      listener.onTsmConnected();
    }
  }

  static void access$4000()
  {
    for (UPTsmConnectionListener listener : instance.mListeners) {
      listener.onTsmDisconnected();
    }
  }

  private final class TsmServiceConnection
    implements ServiceConnection
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
      mHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      mHandler.sendEmptyMessage(1);
    }
  }
}
