package com.unionpay.tsmservice.mi;

public abstract interface UPTsmConnectionListener
{
  public abstract void onTsmConnected();

  public abstract void onTsmDisconnected();
}
