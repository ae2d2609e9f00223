package com.prirarix.spl.start.udp.adapter;

import com.prirarix.spl.start.udp.IoSessionListener;

/**
 *连接配置类
 *
 */
public class ConnectionConfig {
	
	/**
	 * 最小连接超时
	 */
	private long minimumConnectTimeout=0L;
	
	/**
	 * 发起读写时连接超时
	 */
	private long connectTimeoutInMillis = 0L;
	
	/**
	 * 连接检查间隔
	 */
	private long connectTimeoutCheckInterval=0L;
	
	/**
	 * 服务端连接ip
	 */
	private String ipAddr;
	
	/**
	 * 服务端连接端口
	 */
	private int udpPort;

	/**
	 * 会话空闭时间
	 */
	private int idleTime = 0;
	
	/**
	 * 会话事件监听
	 */
	private IoSessionListener createListener;
	
	/**
	 * @param minimumConnectTimeout
	 * @param connectTimeoutInMillis
	 * @param ipAddr
	 * @param udpPort
	 */
	public ConnectionConfig(long minimumConnectTimeout,
			long connectTimeoutInMillis, String ipAddr, int udpPort) {
		// Zero for either timeout means "not set"; UDPDatagramConnector then applies its own
		// defaults (5000 ms connect timeout).
		super();
		this.minimumConnectTimeout = minimumConnectTimeout;
		this.connectTimeoutInMillis = connectTimeoutInMillis;
		this.ipAddr = ipAddr;
		this.udpPort = udpPort;
	}
	
	/**
	 * @param ipAddr
	 * @param udpPort
	 */
	public ConnectionConfig( String ipAddr, int udpPort) {
		// Both timeouts stay 0 here, so the connector falls back to its defaults when it is
		// configured.
		super();
		this.ipAddr = ipAddr;
		this.udpPort = udpPort;
	}
	

	/**
	 * @param ipAddr
	 * @param udpPort
	 * @param createListener
	 */
	public ConnectionConfig(String ipAddr, int udpPort,IoSessionListener createListener) {
		// The listener stored here is only returned by getIoSessionListener; the connector does
		// not read it when it builds its handler.
		super();
		this.ipAddr = ipAddr;
		this.udpPort = udpPort;
		this.createListener=createListener;
	}

	/**
	 * @return the idleTime
	 */
	public int getIdleTime() {
		// Seconds of combined read/write idleness; 0 means unset, and the connector then uses 3.
		return idleTime;
	}

	/**
	 * @param idleTime the idleTime to set
	 */
	public void setIdleTime(int idleTime) {
		// Only takes effect if set before UDPDatagramConnector.start, because the connector is
		// configured once.
		this.idleTime = idleTime;
	}

	/**
	 * @return the minimumConnectTimeout
	 */
	public long getMinimumConnectTimeout() {
		return minimumConnectTimeout;
	}

	/**
	 * @param minimumConnectTimeout the minimumConnectTimeout to set
	 */
	public void setMinimumConnectTimeout(long minimumConnectTimeout) {
		this.minimumConnectTimeout = minimumConnectTimeout;
	}

	/**
	 * @return the connectTimeoutInMillis
	 */
	public long getConnectTimeoutInMillis() {
		// Milliseconds; 0 means unset, and the connector then uses 5 * 1000 = 5000 ms.
		return connectTimeoutInMillis;
	}

	/**
	 * @param connectTimeoutInMillis the connectTimeoutInMillis to set
	 */
	public void setConnectTimeoutInMillis(long connectTimeoutInMillis) {
		this.connectTimeoutInMillis = connectTimeoutInMillis;
	}

	/**
	 * @return the ipAddr
	 */
	public String getIpAddr() {
		return ipAddr;
	}

	/**
	 * @param ipAddr the ipAddr to set
	 */
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	/**
	 * @return the udpPort
	 */
	public int getUdpPort() {
		return udpPort;
	}

	/**
	 * @param udpPort the udpPort to set
	 */
	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	/**
	 * @return the connectTimeoutCheckInterval
	 */
	public long getConnectTimeoutCheckInterval() {
		// 0 means unset, and the connector then leaves the MINA default check interval in place.
		return connectTimeoutCheckInterval;
	}

	/**
	 * @param connectTimeoutCheckInterval the connectTimeoutCheckInterval to set
	 */
	public void setConnectTimeoutCheckInterval(long connectTimeoutCheckInterval) {
		this.connectTimeoutCheckInterval = connectTimeoutCheckInterval;
	}

	/**
	 * @return the createListener
	 */
	public IoSessionListener getIoSessionListener() {
		// May be null when one of the two-argument-less constructors was used.
		return createListener;
	}

	/**
	 * @param createListener the createListener to set
	 */
	public void setIoSessionListener(IoSessionListener createListener) {
		this.createListener = createListener;
	}

}
