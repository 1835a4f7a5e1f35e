/*
 * An empty JCommonService subclass that gives the app its own JPush service class.
 */
package com.galvono.aiduo;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
