/*
 * Holds one request struct with its result code and response; finishRequest reads resultCode and
 * request from lists of these before reporting them.
 */
package com.tencent.assistant.protocol.security;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchConfig;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class ProtocolResult
{
  public JceStruct request = null;
  public int resultCode = 0;
  public JceStruct response = null;
  
  public ProtocolResult()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchConfig.hackEnabled) {
      System.out.print(AntiLazyLoad.class);
    }
  }
}
