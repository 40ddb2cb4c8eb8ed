/*
 * Runs a TCP client for mHost:mPort. connect() opens the socket on a background thread, using
 * mTimeout as the connect timeout, and posts CONNECTED to GHandler, which starts a receive thread
 * and passes every status through the handler chain. The receive thread decodes messages from the
 * shared input stream with mDecoder and posts RECEIVE. send() queues beans for a single
 * SEND_THREAD that encodes them with mEncoder to mDos and posts SEND or FAIL_SEND. A failure in
 * the receive loop calls dispatchForceStop, which closes the socket and posts DISCONNECTED.
 */
package ra.genius.net.sock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ra.genius.net.GBean;
import ra.genius.net.GLog;
import ra.genius.net.sock.codec.ISockDecoder;
import ra.genius.net.sock.codec.ISockEncoder;
import ra.genius.net.sock.handler.ISockHandler;

public class GSockClient {
	
	/**************************************************************************************** 멤버 변수 */
	private Socket mSock 				= null;
	private DataInputStream mDis 		= null;
	private DataOutputStream mDos 		= null;
	private ConnectRunnable mConn 		= null;
	private SendRunnable mSend 			= null;
	private ReceiveRunnable mReceive 	= null;
	/**
	 * This is true only from dispatchForceStop until the disconnect it calls, so only a close
	 * caused by a failure produces a DISCONNECTED message.
	 */
	private AtomicBoolean isForceStop 	= new AtomicBoolean(false);
	
	private ArrayList<ISockHandler> mHandlerList = new ArrayList<ISockHandler>();
	
	//  CONNECT INFO
	private String mHost 		= "";
	private int mPort 			= 0;
	/**
	 * This connect timeout in milliseconds goes to Socket.connect; 5000 waits up to five seconds,
	 * and zero would wait with no limit.
	 */
	private int mTimeout 		= 5000;
	
	// CODECS
	private ISockDecoder mDecoder 	= null;
	private ISockEncoder mEncoder 	= null;
	
	/**
	 * The Handler binds to the looper of the thread that constructs this client, and all status
	 * messages and handler calls are delivered there.
	 */
	private GHandler mHandler = new GHandler();
	
	
	/******************************************************************************** 상태 정의 */
	public static final int CONNECTED 		= 1000;
	public static final int DISCONNECTED 	= 1001;
	public static final int RECEIVE 		= 1100;
	public static final int SEND 			= 1101;
	public static final int FAIL_CONNECTION	= 9000;
	public static final int FAIL_SEND 		= 9001;
	
	/************************************************************************************* 생성자 */
	public GSockClient() {		
		mConn 	 		= new ConnectRunnable();
		mSend 			= new SendRunnable();
		mReceive 		= new ReceiveRunnable();
	}
	
	/*************************************************************************************** 연결 */
	public void connect(String host, int port) {
		// Host and port are only stored here; the connect thread reads them when it builds the
		// address.
		mHost = host;
		mPort = port;
		
		connect();
	}
	
	/*************************************************************************************** 연결 */
	public void connect() {
		// 비동기 처리
		new Thread(mConn).start();
	}
	
	/********************************************************************************* 연결 종료 */
	public void disconnect() {
		// Input and output are shut down before close, each in its own try, so one failure does
		// not skip the later steps.
		try { if (mSock != null) mSock.shutdownInput();
		} catch (IOException e) { } finally { mDis = null; }
		
		try { if (mSock != null) mSock.shutdownOutput();
		} catch (IOException e) { } finally { mDos = null; }
		
		try {
			if (mSock != null) mSock.close();
			// IOEXCEPTION 발생으로 인하여 강제 종료시 메세지 발생시킴
			if ( isForceStop.getAndSet(false) ) {
				mHandler.sendEmptyMessage(DISCONNECTED);
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			mSock = null;
		}
	}

	/*************************************************************************** 연결 강제 종료 */
	private void dispatchForceStop() {
		isForceStop.set(true);
		disconnect();
	}
	
	/********************************************************************************** 연결 여부 */
	public boolean isConnected() {
		// This relies on disconnect nulling mSock, because Socket.isConnected keeps returning true
		// after close.
		return mSock != null && mSock.isConnected();
	}
	
	/******************************************************************************** 메세지 송신 */
	public void send(GBean params) {
		mSend.queue.add(params);
		
		// For example, while a send thread is in PROCESS, send adds B and swaps in NEW_COMMAND; it
		// sees PROCESS and starts nothing, so the running loop picks B up.
		int state = mSend.state.getAndSet(SendRunnable.NEW_COMMAND);
		
		if (state == SendRunnable.STANDBY) {
			Thread th = new Thread(mSend);
			th.setName("SEND_THREAD");
			th.start();
		}
	}
	
	/******************************************************************************* 핸들러 추가 */
	public GSockClient addHandler(ISockHandler handler) {
		mHandlerList.add(handler);
		return this;
	}
	
	/*******************************************************************************  디코더 설정 */
	public GSockClient setDecoder(ISockDecoder decoder) {
		mDecoder = decoder;
		return this;
	}
	
	/********************************************************************************  엔코더 설정 */
	public GSockClient setEncoder(ISockEncoder encoder) {
		mEncoder = encoder;
		return this;
	}
	
	/**************************************************************************************** 실행 */
	private class ConnectRunnable implements Runnable {

		@Override
		public void run() {
			
			try {
				
				// A previous connected socket is replaced first and closed after, so its receive
				// thread, failing on the close, sees the new socket and leaves it alone. The streams
				// that belong to it are overwritten just below.
				Socket oldSock = mSock;
				mSock = new Socket();
				if ( oldSock != null && oldSock.isConnected() )	{
					oldSock.close();
				}
				
				//Building the InetSocketAddress
				InetSocketAddress socketAddress = new InetSocketAddress(mHost, mPort);
 
				 // Connecting the socket
				mSock.connect(socketAddress, mTimeout);
				
				// Streams are created only after connect returns; a timeout or refused connection
				// throws IOException and posts FAIL_CONNECTION instead.
				mDis = new DataInputStream(mSock.getInputStream());
				mDos = new DataOutputStream(mSock.getOutputStream());
				
				// SEND MESSAGE
				mHandler.sendEmptyMessage(CONNECTED);
				
				GLog.trace("소켓 연결이 완료되었습니다");
			}  catch (IOException e) {
				e.printStackTrace();
				
				mHandler.sendEmptyMessage(FAIL_CONNECTION);
				GLog.trace("소켓 연결간 오류가 발생했습니다.", e);
			}
		}
	}
	
	/******************************************************************************* HANDLER CLASS */
	@SuppressLint("HandlerLeak")
	private class GHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				super.handleMessage(msg);
			} else {
				GBean result = (GBean) msg.obj;
				int status = msg.what;
				
				// CONNECTED and DISCONNECTED come from sendEmptyMessage with no object, so they
				// get an empty bean here.
				if ( result == null ) result = new GBean();
				
				switch ( status ) {
					case CONNECTED :
						// Starting the receive thread from the handler puts it after the connect
						// thread has set mDis, which the thread reads when it starts.
						Thread th = new Thread(mReceive);
						th.setName("RECEIVE_THREAD");
						th.start();
						
						break;
										
					default :
						break;
				}
				
				// Each handler receives the status and the bean the previous handler returned;
				// returning null stops the remaining handlers for this message.
				for (int idx = 0; idx < mHandlerList.size() && result != null; idx++) {
					result = mHandlerList.get(idx).handle(status, result);
				}
			}
		}
	}
	
	/*************************************************************************************** RECV  */
	private class ReceiveRunnable implements Runnable {
		@Override
		public void run() {
			
			// The loop ends only on an exception. Any failure, EOF included, forces a disconnect
			// and posts DISCONNECTED, unless connect() has replaced this thread's socket since.
			Socket sock = mSock;
			DataInputStream dis = mDis;
			for (;;) {
				try {
					
					GBean result = mDecoder.decode(dis);
					Message msg = new Message();
					msg.what = RECEIVE;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					if ( mSock != null && mSock != sock ) return;
					if ( e instanceof EOFException ) {
						GLog.trace("서버에서 세션을 종료시켰습니다.", e);
						dispatchForceStop();
					} else if ( e instanceof SocketException ) {
						GLog.trace("소켓 에러", e);
						dispatchForceStop();
					} else {
						GLog.e(e.getMessage(), e);
						dispatchForceStop();
					}
					return;
				}
			}
		}
	}
	
	/*************************************************************************************** SEND  */
	private class SendRunnable implements Runnable {
		
		public static final int STANDBY 	= 0;
		public static final int PROCESS 	= 1;
		public static final int NEW_COMMAND = 2;
		
		public ConcurrentLinkedQueue<GBean> queue 	= new ConcurrentLinkedQueue<GBean>();
		public AtomicInteger state 					= new AtomicInteger(STANDBY);
		
		@Override
		public void run() {
			
			exit_loop: for (;;) {
				state.set(PROCESS);
				GBean params = queue.poll();
				
				if (params == null) { // COMMAND 없음 > STANDBY 전환 후 종료
					// A failed CAS means send() queued something after the poll and set
					// NEW_COMMAND, so the loop runs again rather than leaving that bean in the
					// queue with no thread to send it.
					if (state.compareAndSet(PROCESS, STANDBY)) {
						break exit_loop;
					}
				} else {
					// With no encoder the bean is removed from the queue and no message is posted.
					if ( mEncoder != null ) {
						Message msg = new Message();
						
						try {
							msg.what = SEND;
							GBean result = mEncoder.encode(mDos, params);
							msg.obj = result;
						} catch (Exception e) {
							GLog.trace("전송 실패", e);
							// On failure the handlers get the unsent params so they can see what
							// was lost.
							msg.what = FAIL_SEND;
							msg.obj = params;
						} finally {
							mHandler.sendMessage(msg);
						}
						
					}
				}
			}
		}
	}	
}
