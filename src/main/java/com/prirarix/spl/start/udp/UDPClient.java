/*
 * Keeps one process-wide UDP client that starts a MINA connector on a single background thread,
 * sends heart-beat requests through a shared message queue and table, and tracks the link as
 * connecting, connected or disconnected. init builds the connector and a listener whose idle
 * callback sends heart beats through trySend, and sendHeartBeat parks its caller on the message
 * object until the message is marked done or 3000 ms pass. Socket errors, closed sessions and
 * exhausted retries set the status to disconnected and call realse, which shuts the executor down
 * so a later init can start a fresh one.
 */
package com.prirarix.spl.start.udp;

import android.content.Context;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.suservice.udp.APPUDPClient;
import com.prirarix.spl.start.udp.adapter.ConnectionConfig;
import com.prirarix.spl.start.udp.adapter.HandlerAdapter;
import com.prirarix.spl.start.udp.adapter.UDPDatagramConnector;
import com.prirarix.spl.start.udp.exception.InvalidConfigException;
import com.prirarix.spl.start.udp.exception.SocketErrorException;
import com.prirarix.spl.start.udp.exception.TimeOutException;
import com.prirarix.spl.start.udp.pojo.MessageCollection;
import com.prirarix.spl.start.udp.pojo.MessageObject;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class UDPClient{
	public static boolean action=false;
	// 0: connecting, 1: connected, 2: disconnected
	private AtomicInteger connectStatus = new AtomicInteger(0);
	private UDPClient(){}
	/**
	 * Holder class: the JVM creates the instance when getInstance first touches it, which gives
	 * one lazily made instance without locking.
	 */
	static class SingleUDPClient
	{
		public static UDPClient client = new UDPClient();
	}
	
	public static UDPClient getInstance()
	{
		return SingleUDPClient.client;
	}
	
	
	private Future<?> future = null;
	private ExecutorService service = null;
	
	/**
	 * Queues a message with the given version and content, without registering it in the table and
	 * without waiting for a reply.
	 */
	public void send(String key, String requestContent,byte version) {
		BlockingQueue<MessageObject> queue = MessageCollection.getMessageQueue();
		MessageObject messageObj = new MessageObject();
		messageObj.setVer(version);
		messageObj.setRequestContent(requestContent);
		queue.add(messageObj);
	}
	/**
	 * Registering under key lets notifyMessageObjectRun find the pending message, and the caller
	 * then waits on the message's own monitor for up to 3000 ms. It returns the response, null on
	 * timeout, or "SOCKET_ERROR". The finally block drops the table entry in every case.
	 */
	public String sendHeartBeat(String key, String requestContent,byte version) throws InterruptedException{
		Hashtable<String,MessageObject> table = MessageCollection.getMessageTable();
		BlockingQueue<MessageObject> queue = MessageCollection.getMessageQueue();
		MessageObject messageObj = new MessageObject();
		messageObj.setVer(version);
		messageObj.setRequestContent(requestContent);
		if (key != null )
		{
			table.put(key, messageObj);
		}
		queue.add(messageObj);
		try {
				synchronized (messageObj) {
					messageObj.wait(300 * 10);
				}
				// wait can also end by timeout or by a spurious wakeup, so the done flag, not the
				// return of wait, decides whether a reply arrived.
				if (!messageObj.isDone()) {
					throw new TimeOutException("Time is out : 3000ms");
				}
				// This identity check matches the interned literal that notifyMessageObjectRun
				// stores.
				if (messageObj.getResponseContent()=="SOCKET_ERROR")
				{
					throw new SocketErrorException("SOCKET_ERROR");
				}
				return messageObj.getResponseContent();
			} catch (TimeOutException e) {
					return null;
			} catch (SocketErrorException e){
				return "SOCKET_ERROR";
			}finally {
				if (key != null)
				{
					table.remove(key);
				}
			}
	}
	
	/**
	 * Cancels the background task with interruption and stops the executor. Once it is shut down,
	 * init sees isShutdown and creates a new executor.
	 */
	public void realse()
	{
		if (future != null)
		{
			System.out.println("释放连接线程");
			future.cancel(true);
		}
		if (service != null)
		{
			service.shutdownNow();
		}
	}
	
	/**
	 * Retries by recursion: num 3 allows the first attempt plus three more, each waiting up to
	 * 3000 ms, so about 12 s pass before it gives up. A socket error or the last timeout marks the
	 * link disconnected and releases both the connector and this client. Any non-null reply
	 * returns true.
	 */
	public boolean trySend(String key,String requestContent,final UDPDatagramConnector connector,int num) throws InterruptedException {
		String nes = sendHeartBeat(key, requestContent, APPUDPClient.PACKET_PROTOCOL_VER);
		boolean hasResults = false;
		if ("SOCKET_ERROR".equals(nes))
		{
			showToast("SOCKET_ERROR", R.string.netiswrong);
			connectStatus.set(2);
			connector.realse();
			realse();
		}else{
			if(nes  == null){
				if(num>0) hasResults=trySend(key, requestContent,connector, num-1);
				else {
					System.out.println("time out "+ num);
					connectStatus.set(2);
					connector.realse();
					realse();
				}
			}else{
				hasResults  = true;
			}
		}
		return hasResults;
	}
	/**
	 * Synchronized so two callers cannot both see no live executor and start two connectors. A
	 * call made while the executor is running only logs.
	 */
	public synchronized void init(final ConnectionConfig config)
	{
		if (service == null || service.isShutdown())
		{
			service = Executors.newFixedThreadPool(1);
			Future<?> future = service.submit(new Runnable() {
				@Override
				public void run() {
					// The connector is final so the anonymous listeners below can release it.
					final UDPDatagramConnector connector = new UDPDatagramConnector();
					connectStatus.set(0);
					HandlerAdapter handler = new HandlerAdapter();
					// This listener owns the heart-beat and failure handling, and the config's own
					// listener is added afterwards as a second one.
					handler.setHeartBeatListener(new IoSessionListener() {

						@Override
						public void sessionIdle(IoSession session,
								IdleStatus status) throws Exception {
							// Runs on a new thread because trySend can block for several 3000 ms
							// waits.
							new Thread(new Runnable(){

								@Override
								public void run() {
									// The dash-free UUID serves both as the request-id and as the
									// table key that sendHeartBeat registers.
									String uuid = UUID.randomUUID().toString().replaceAll("-", "");
									JSONObject jobj=new JSONObject();
									jobj.put("HeartBeat", "HeartBeat");
									StringBuffer message = new StringBuffer();
									message.append("{\"business\":\"" + SuServiceCode.HEART_BEAT + "\",");
									message.append("\"request-id\":\"" + uuid + "\",");
									message.append("\"terminal\":\""+Constants.wifiAdmin.getMacAddress()+"\",");
									message.append("\"busi-param\":" + jobj + "}");
									try {
										// Success marks the link connected. On the SU network it
										// also records the link as stable and saves its SSID,
										// which the failure callbacks compare against.
										if(trySend(uuid, message.toString(), connector,3)){
											connectStatus.set(1);
											if(UserStateUtil.isSuWiFi){
												UserStateUtil.isSuWiFiStable=true;
												Constants.sysInfoEditor.putString("suWifiSSID",Constants.wifiAdmin.getSSID());
												Constants.sysInfoEditor.commit();
											}
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
										System.out.println(e.getMessage());
									}
								}}).start();
							
						}
						@Override
						public void messageSent(IoSession session, Object message)
								throws Exception {
						}
						@Override
						public void messageReceived(IoSession session, Packet message)
								throws Exception {
						}
						@Override
						public void messageReceived(IoSession session, Object message)
								throws Exception {
						}
						@Override
						public void exceptionCaught(IoSession session, Throwable cause)
								throws Exception {
							// Failure path: marks the link disconnected, and clears the stable
							// flag only when the saved SSID is the current one. It then wakes
							// pending heart beats with SOCKET_ERROR so they do not sit out their
							// timeout, and releases everything.
							Exception exception = new Exception(cause);
							exception.printStackTrace();
							System.out.println("存在异常，无法连接到小锐 wifi");
							showToast(2,R.string.xiaoruissidnotstable);
							connectStatus.set(2);
							
							String savedSsid = Constants.sysInfoSpre.getString("suWifiSSID", null);
							if(savedSsid != null && savedSsid.equals(Constants.wifiAdmin.getSSID())){
								UserStateUtil.isSuWiFiStable=false;
							}
							notifyMessageObjectRun();
							connector.realse();
							realse();
						}
						@Override
						public void IoSessionOpen(IoSession session) {
						}
						@Override
						public void IoSessionCreate(IoSession session) {
						}
						@Override
						public void IoSessionClose(IoSession session) {
							// Same as the exception path, except that pending heart beats are not
							// woken and keep waiting until their own timeout.
							showToast(2,R.string.servernotresponse);
							connectStatus.set(2);
							
							String savedSsid = Constants.sysInfoSpre.getString("suWifiSSID", null);
							if(savedSsid != null && savedSsid.equals(Constants.wifiAdmin.getSSID())){
								UserStateUtil.isSuWiFiStable=false;
							}
							connector.realse();
							realse();
						}

					});
					handler.addIoSessionListener(config.getIoSessionListener());
					connector.setHandler(handler);
					connector.setConfig(config);
					try {
						connector.start();
					} catch (InvalidConfigException e) {
						// A bad config marks the status disconnected and shuts the single-thread
						// service down so a later init can start again.
						System.err.println("请配置连接参数...");
						connectStatus.set(2);
						realse();
					}
				}
			});
			
			// Stored only after submit returns, taken from the local variable that shadows the
			// field.
			this.future = future;
		}
		else
		{
			System.out.println("后台存在连接线程");
		}
	}
	/**
	 * Shows the toast only while the fragment tagged "suwifi" is current, the user state is one of
	 * the three SU states, and error is "SOCKET_ERROR".
	 */
	private void showToast(String error,int show){
		if(MainActivity.getCurrentFragmentContent().getFragment().getTag().equals("suwifi")
					&&(	UserStateUtil.getUserState()==UserStateUtil.SU_WIFI_BLOCKING||
					UserStateUtil.getUserState()==UserStateUtil.SU_WIFI_RESTRICTED||
					UserStateUtil.getUserState()==UserStateUtil.SU_WIFI)){
				if ("SOCKET_ERROR".equals(error)) {
					Constants.toast_text(getContext(), getContext().getResources().getString(show));
				}
			}
	}
	/**
	 * Uses the same guards as the String overload, but fires only for error code 2.
	 */
	private void showToast(int error,int show){
		if(MainActivity.getCurrentFragmentContent().getFragment().getTag().equals("suwifi")
				&&(	UserStateUtil.getUserState()==UserStateUtil.SU_WIFI_BLOCKING||
				UserStateUtil.getUserState()==UserStateUtil.SU_WIFI_RESTRICTED||
				UserStateUtil.getUserState()==UserStateUtil.SU_WIFI)){
			if (error==2) {
				Constants.toast_text(getContext(), getContext().getResources().getString(show));
			}
		}
	}
	/**
	 * Sample entry point: builds a config with a listener that just prints events, then starts the
	 * client.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		ConnectionConfig config = new ConnectionConfig("192.168.54.130", 20000);
		
		config.setIoSessionListener(new IoSessionListener(){
			@Override
			public void IoSessionOpen(IoSession session) {
				System.out.println("open");
			}
			
			@Override
			public void IoSessionCreate(IoSession session) {
				System.out.println("创建");
			}
			
			@Override
			public void IoSessionClose(IoSession session) {
				System.out.println("关闭");
			}
			
			@Override
			public void messageSent(IoSession session, Object message)
					throws Exception {
			}

			@Override
			public void messageReceived(IoSession session, Object message)
					throws Exception {
				
			}

			@Override
			public void messageReceived(IoSession session, Packet message)
					throws Exception {
				System.out.println("get" + new String(message.getData(), "UTF-8"));
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause)
					throws Exception {
				System.out.println("Error:");
			}

			@Override
			public void sessionIdle(IoSession session, IdleStatus status)
					throws Exception {
			}
			
		});
		
		UDPClient.getInstance().init(config);
	}
	/**
	 * Returns 0, 1 or 2, with the meanings noted on connectStatus.
	 */
	public int getConnect(){
		return connectStatus.intValue();
	}
	/**
	 * Finds every unfinished table entry whose request JSON carries the heart-beat business code,
	 * marks it done with "SOCKET_ERROR" and notifies it, so sendHeartBeat returns "SOCKET_ERROR"
	 * at once. Entries with other business codes are left waiting.
	 */
	private void notifyMessageObjectRun(){
		Hashtable<String,MessageObject> msgObjectCollection=MessageCollection.getMessageTable();
		Set<String> keys=msgObjectCollection.keySet();
		Iterator<String> its=keys.iterator();
		while(its.hasNext()){
			String key=its.next();
			MessageObject msgObject=msgObjectCollection.get(key);
			if(msgObject.isDone()){
				continue;
			}
			JSONObject jsonRequestObject=(JSONObject) JSONValue.parse(msgObject.getRequestContent());
			String business=(String) jsonRequestObject.get("business");
			if(SuServiceCode.HEART_BEAT.equals(business)){
				msgObject.setDone(true);
				msgObject.setResponseContent("SOCKET_ERROR");
				// notify must hold the same monitor that sendHeartBeat waits on.
				synchronized (msgObject) {
					msgObject.notify();
				}
			}
		}
	}
	/**
	 * Must be set before any toast is shown, since both showToast overloads read it.
	 */
	public static Context context;
	public static Context getContext() {
		return context;
	}
	public static void setContext(Context context) {
		UDPClient.context = context;
	}
}
