/*
 * Wraps the native BCSDK and vrsoft libraries behind static methods and routes the library's
 * callback messages to Android Handlers. RegUser (or GetId) registers a callback object with the
 * native side through UIRegWindow and keeps an XMSGHandler under the returned id. RegMsgId adds an
 * id to the subscriber list of a message id, and OnMessage sends each incoming message to the
 * addressed handler and then to every subscribed id that still has one. Both maps are guarded by
 * the lock on s_wnd_handler. SetApplication counts started versus stopped activities and, after a
 * short delay, reports foreground changes to the native side through SetActive.
 */
package com.lib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SDK 启动接口 
 */
public class BCSDK { 
    public static final int N_DEF_TIMEOUT = 0x2710;

    private BCSDK() {}

    // SDK 初始化
    //	appInfo	appid & appkey	分配的辅助标识
    public static native int Init(String appInfo); 
    public static native void SetActive( int bActive );
	public static native int SetSDKIntAttr(int nAttrID, int nAttrValue);
	public static native int GetSDKIntAttr(int nAttrID, int nAttrValue);
	public static native int SetObjIntAttr(int nAttrID, int nObjectID, int nAttrValue);
    public static native int GetObjIntAttr(int nAttrID, int nObjectID, int nAttrValue) ;    
    ///	PLAY BY URL SETVIER ==>EMediaAttrID
	public static native int	SetPlayView(int ID, Object SurfaceView );
    /// 播放媒体源
    /// @param  WindowID 对象ID
    /// @param  SurfaceView => Surface 视图		
    /// return 播放ID(推流，视频输出)
    public static native int	MediaPlayByUrl(int WindowID, String Url, String guid, Object SurfaceView, int bPlay);
    // 媒体播放相关控制 
    public static native int    MediaPause(int nPlayID, int bPause);
    public static native int    MediaStopPlay(int nPlayID);
    public static native int    MediaSnap(int nPlayID, String Name );  
    public static native int    SetPlaySpeed(int nPlayID, int nSpeed ); 
    public static native int    SetWatermark(int nPlayID, String sText );
    public static native int    StartDistribute(int nPlayID, String sUrl, String rl, String pu0, String pu1, int h265, int nBitrate, String pass, int nTime, int nWidth, int nHeight); 
    public static native void   StopDistribute();   
    public static native int    MediaDownloadByUrl(int WndID, String Url, String File, String guid );
    public static native int    MediaPauseDownloadByUrl(int nPlayID);    
    public static native int   SetAudioEffects(int nPlayID, int nType, String pValue );    
    //  播放语音提示
    public static native int PlaySound(int nType, int nValue, int nFlag);
    // Merge Card Search
    // Search Lan Device
    public static native int  SearchDevices( int nTime, int nType, int nFlag );
    public static native int  StartSearchBT ( int nTime, int nType );
    public static native int  BTConnect ( int sKey, String sUser, int nTime );
    public static native int  StartBTDistribute(int nPlayID, String sUrl, int nTime);
    public static native void  StopBTDistribute( int nPlayID );
    public static native void  BTDisconnect( int sKey );
    public static native int  CancelSearchBT ( );
    public static native int  Subscribe(int nObjID, String sKey, int nQos);
    public static native int  UnSubscribe(int nObjID, String sKey, int nQos);
    public static native String GetVersionInfo();                    // 版本信息
    public static native String TS(String key);                      // The SDK's text for a language key
    public static native void BTSendData(int nPlayID, String sData); // 发送串口报文
    public static native int  SendData(int nPlayID, byte[] pValue);  // 发送数据
    public static native void UnInit(); 
    public static native String DecDevRandomUserInfo(String sDevID, String sCode);
    public static native String DecQRCodeDevInfo(String sInfo);
    public static native int SetServerIPAndPort(String sServer, String sPort, int nVersion, int nElapse);
    public static native int UIRegWindow(long hWindow);
    public static native void UIUnRegWindow(int nID);      
    public static native int StartRecord(int nPlayID, String sName);
    public static native int StopRecord(int nPlayID);   
    public static native int OpenSendDataChannelByURL(int nBindId, String sUrl, String sName, int nType); 
    public static native int DevSysConfigNotLogin(int nMsgID, String sDevID, String sConfig, byte[] pValue, int nLen, int nTime, int nSeq);
    public static native int DevChnConfigNotLogin(int nMsgID, String sDevID, int nChn, String sConfig, byte[] pValue, int nLen, int nTime, int nSeq);
    public static native int AlarmInit(int nObjID, String sUser, int nTime);
        
    static {
        // Runs once when the class is initialised, before any native method is bound. A Throwable
        // from either load is caught and dropped, so initialisation goes on; if loading BCSDK
        // throws, vrsoft is not attempted.
        try{
        	System.loadLibrary("BCSDK");  
        	System.loadLibrary("vrsoft");
        } catch (Throwable e) { 
        } 
    }      
    public static ActiveLifeListener s_actListener;
    // 检查当前SDK 活动状态
    public static boolean IsActive() {
    	// Until SetApplication has been given an Application there is no listener, so the SDK
    	// reads as inactive.
    	if(s_actListener != null)
    		return s_actListener.IsActive();
    	return false;
    }    
    //设置SDK Application 对象
    public static void SetApplication(Application app) {
        if ( null == app ) {
        	return;
        }
        // The listener is created only once, so the callbacks are registered with the first
        // non-null Application only and later calls do nothing. The listener is a Handler built on
        // the calling thread, so that thread needs a Looper.
        if ( s_actListener == null) {
        	s_actListener = new ActiveLifeListener();
        	// Of these callbacks only started and stopped change state; the rest just log.
        	app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					System.out.println("BCSDK-->onActivityCreated" + activity.toString());
				}
				@Override
				public void onActivityDestroyed(Activity activity) {
					System.out.println("BCSDK-->onActivityDestroyed" + activity.toString());
				}
				@Override
				public void onActivityPaused(Activity activity) {
					System.out.println("BCSDK-->onActivityPaused" + activity.toString());
				}
				@Override
				public void onActivityResumed(Activity activity) {
					System.out.println("BCSDK-->onActivityResumed" + activity.toString());
				}
				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					System.out.println("BCSDK-->onActivitySaveInstanceState" + activity.toString());
				}
				@Override
				public void onActivityStarted(Activity activity) {
					s_actListener.OnActive(true);
					System.out.println("BCSDK-->onActivityStarted" + activity.toString());
				}
				@Override
				public void onActivityStopped(Activity activity) {
					s_actListener.OnActive(false);
					System.out.println("BCSDK-->onActivityStopped" + activity.toString());
				}
			});
        }
    }
    
    /**
     * Counts started minus stopped activities in _nActive and mirrors a 0/1 foreground flag to the
     * native side through SetActive, only when that flag changes. _nSDKActive starts at 1, so
     * while an activity is started the first check sends nothing.
     */
    static class ActiveLifeListener extends Handler{
    	public int _nActive = 0;
    	public int _nSDKActive = 1;
    	@Override
    	public void handleMessage(Message msg) {
    		// Only what == 1 is posted by OnActive; the count is reduced to 0 or 1, so repeated
    		// starts within one foreground period send nothing.
    		if ( msg.what == 1 ) {
    			int nActive = (( _nActive <= 0 ) ? 0 : 1 );
    			if ( nActive != _nSDKActive ) {
    				_nSDKActive = nActive;
    				System.out.println("BCSDK--SetActive" + _nSDKActive);
    				SetActive(_nSDKActive);
    			}
    		} else {
    			System.out.println("BCSDK--SetActive--> NULL");
    		}
    	}
    	
    	/**
    	 * Every start or stop cancels the pending check and posts a new one: 2000 ms later when
    	 * nothing is started, 10 ms later otherwise. Example: activity A stops (1 to 0, check in
    	 * 2000 ms) and B starts 300 ms later (0 to 1); the pending check is removed, the 10 ms
    	 * check sees 1, which matches _nSDKActive, and SetActive is not called, so switching
    	 * activities does not report inactive.
    	 */
    	public void OnActive( boolean bActive ) {
    		if ( bActive ) {
    			_nActive ++;
    		} else {
    			_nActive --;
    		}
    		removeMessages(1);
    		// Clamped so a stop without a matching start cannot leave the count negative, which
    		// would keep the next start from counting as foreground.
    		if (_nActive <= 0) {
    			_nActive = 0;
    			sendEmptyMessageDelayed(1, 2000L);
    		} else {
    			sendEmptyMessageDelayed(1, 10L);
    		}
    	}
    	
    	public boolean IsActive() {
    		return ( _nActive > 0 );
    	}
    }
    //获取消息ID
    public static int GetId( int nID, IFunSDKResult sdk ){
        synchronized( s_wnd_handler ) {
            if ( s_wnd_handler.containsKey(nID) ) {
                if ( s_wnd_handler.get(nID).GetUserInterface().equals(sdk) ) {
                	System.out.println("BCSDK-->GetId " + nID );
                    return nID;
                }
            }
        }
        return RegUser(sdk);
    }
    // 注册回调接口
    public static int RegUser(IFunSDKResult sdk) {
        synchronized( s_wnd_handler ) {
        	// The native side is given the object's identity hash and returns the id used as the
        	// map key; an existing entry under the same id is replaced.
        	int _hWnd = UIRegWindow( System.identityHashCode(sdk) );
            System.out.println("BCSDK-->UIRegWindow " + _hWnd);
            XMSGHandler handler = new XMSGHandler(sdk);
            s_wnd_handler.put(_hWnd, handler);
            return _hWnd;
        }
    }
    // 注销回调接口 => hWnd
    public static void UnRegUser(int hWnd) {
        synchronized( s_wnd_handler ) {
            // An id not in the map is ignored without calling UIUnRegWindow, so a second call for
            // the same id does nothing.
            if (!s_wnd_handler.containsKey(hWnd)) {
            	return;
            }
            System.out.println("BCSDK-->UIUnRegWindow " + hWnd);
            UIUnRegWindow( hWnd );
            s_wnd_handler.remove(hWnd);            
            // Drops the id from every subscription list so OnMessage stops finding it; lists left
            // empty stay in s_wnd_msg.
            for ( ArrayList<Integer> pList : s_wnd_msg.values() ) {
                Iterator<Integer> it = pList.iterator();
                while( it.hasNext() ){
                    int curVal = it.next().intValue();
                    if (curVal == hWnd) {
                        it.remove();
                    }
                }
            }
        }
    }
    //注册消息接收回调ID
    public static int RegMsgId( int nMsgID , int hBind  ) {
        // Uses the same lock OnMessage holds while reading s_wnd_msg. An id already listed is not
        // added twice; hBind is not checked against registered handlers, and OnMessage skips ids
        // without one. Always returns 0.
        synchronized( s_wnd_handler ) { 
        	ArrayList<Integer> arrayList = null;
            if ( s_wnd_msg.containsKey(nMsgID) ) {
                arrayList = s_wnd_msg.get(nMsgID);
            } else {
                arrayList = new ArrayList<Integer>();
                s_wnd_msg.put(nMsgID, arrayList);
            }
            if ( !arrayList.contains(hBind) ) {            	
                arrayList.add(hBind);
            }
        }
        return 0;
    }
    // 注销消息接收回调ID
    public static int UnRegMsgId(int nMsgID, int hBind) {
        synchronized( s_wnd_handler ) { 
            if (s_wnd_msg.containsKey(nMsgID)) {
            	List<Integer> list = s_wnd_msg.get(nMsgID);
            	if ( null == list ) {
            		return 0;
            	}
                // Integer.valueOf selects remove(Object), removing the value hBind; remove(int)
                // would treat hBind as a list index.
                list.remove( Integer.valueOf(hBind) );
            }
        }
        return 0;
    }
    
    /// hWnd	  用户标识
    /// nMsgId 	  消息ID  => EShowMsgID
	/// arg1	  参数1	   
	/// arg2	  参数2	   
	/// param3	  参数3	   
	/// lParam	  参数4	   
	/// sParam1	  参数5	    
	/// msg_data  消息体
	/// nSeq	  消息序列	
    public static int OnMessage(int userData, int hWnd, int nMsgId,  int arg1, int arg2,   int param3,   long lParam, String sParam1, byte []msg_data,    int nSeq )
    {
		// A fresh MsgContent and Message are built for each target below, since an Android Message
		// can be queued only once; the msg_data array itself is shared by every copy.
		MsgContent content;
		content = new MsgContent();   
		content.arg3 = param3;
		content.lParam = lParam; 
		content.str = sParam1; 
		content.pData = msg_data;  
		content.seq = nSeq;
        content.sender = userData;
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = content;
        msg.what = nMsgId; 
        synchronized( s_wnd_handler ) {
        	// The addressed handler gets the message first; a missing hWnd is only logged to
        	// stderr, and subscribers are still served.
        	if ( s_wnd_handler.containsKey(hWnd) ) {
                Handler hd = s_wnd_handler.get(hWnd);
                if (null != hd) {
                    hd.sendMessage(msg);    
                }
            } else {
                System.err.println("OnMessage ERROR-->没有接收对象 " + nMsgId);
            }
            // Each id subscribed to nMsgId and still registered gets its own copy, so an hWnd that
            // is also subscribed receives the message twice. sendMessage only queues, so handlers
            // run later, outside this lock.
            if ( s_wnd_msg.containsKey(nMsgId) ) {
                List<Integer> list = s_wnd_msg.get(nMsgId);
                for ( int hVal : list ) {
                    if ( s_wnd_handler.containsKey(hVal) ) {
                    	content = new MsgContent();  
                        content.arg3 = param3;
                        content.lParam = lParam;
                        content.str = sParam1; 
                        content.pData = msg_data;  
                        content.seq = nSeq;
                        content.sender = userData;
                        msg = Message.obtain();
                        msg.arg1 = arg1;
                        msg.arg2 = arg2;
                        msg.obj = content;
                        msg.what = nMsgId; 
                        Handler hd = s_wnd_handler.get(hVal);                        
                        if ( null != hd ) {
                            hd.sendMessage(msg); 
                        }
                    }
                }
            }            
		}
        return 0;
    }
    /// 消息管理句柄
    private static Map<Integer, XMSGHandler> s_wnd_handler = new HashMap<Integer, XMSGHandler>();
    /// 消息注册句柄
    private static Map<Integer, ArrayList<Integer>> s_wnd_msg = new HashMap<Integer, ArrayList<Integer>>();
}
