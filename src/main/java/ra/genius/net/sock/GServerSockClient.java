/*
 * Runs a TCP server that serves one peer at a time. connect() opens a listening socket on mPort on
 * a background thread, accepts one peer and posts CONNECTED to GHandler. GHandler then starts a
 * receive thread and passes every status through the handler chain. The receive thread decodes
 * messages with mDecoder and posts RECEIVE, while send() queues beans for one SEND_THREAD that
 * writes them with mEncoder to the shared mDos. The socket, streams and server socket are fields
 * that these threads share, so a decoder must be set before a peer connects.
 */
package ra.genius.net.sock;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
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

public class GServerSockClient {
	
	/**************************************************************************************** 멤버 변수 */
	private Socket mSock 				= null;
	private ServerSocket mServerSock	= null;
	private DataInputStream mDis 		= null;
	private DataOutputStream mDos 		= null;
	private ConnectRunnable mConn 		= null;
	private SendRunnable mSend 			= null;
	private ReceiveRunnable mReceive 	= null;
	/**
	 * Only dispatchForceStop sets this to true, so disconnect() posts DISCONNECTED for failures
	 * the receive thread sees; a direct call to disconnect() leaves it false and posts nothing.
	 */
	private AtomicBoolean isForceStop 	= new AtomicBoolean(false);
	
	private ArrayList<ISockHandler> mHandlerList = new ArrayList<ISockHandler>();
	
	//  CONNECT INFO
	private String mHost 		= "";
	private int mPort 			= 0;
	private int mTimeout 		= 5000;
	
	// CODECS
	private ISockDecoder mDecoder 	= null;
	private ISockEncoder mEncoder 	= null;
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * object, so handler callbacks and the start of the receive thread run on that thread.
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
	public GServerSockClient() {
		mConn 	 		= new ConnectRunnable();
		mSend 			= new SendRunnable();
		mReceive 		= new ReceiveRunnable();
	}
	
	/*************************************************************************************** 연결 */
	public void connect(int port) {
		// A port of zero lets ServerSocket choose any free port.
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
		// Each close step has its own try, so a failed shutdown still lets the socket and then the
		// server socket close; the stream fields are nulled whatever happens.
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
		
		try { if (mServerSock != null) mServerSock.close();
		} catch (Exception e) {
		} finally {
			mServerSock = null;
		}
	}
	
	/*************************************************************************** 연결 강제 종료 */
	private void dispatchForceStop() {
		isForceStop.set(true);
		disconnect();
	}
	
	/********************************************************************************** 연결 여부 */
	public boolean isConnected() {
		// disconnect nulls mSock, and that matters here because Socket.isConnected still returns
		// true after a socket is closed.
		return mSock != null && mSock.isConnected();
	}
	
	/******************************************************************************** 메세지 송신 */
	public void send(GBean params) {
		mSend.queue.add(params);
		
		// getAndSet shows whether a send thread is already running: only the value STANDBY means
		// none is, so a thread starts only when none is running.
		int state = mSend.state.getAndSet(SendRunnable.NEW_COMMAND);
		
		if (state == SendRunnable.STANDBY) {
			Thread th = new Thread(mSend);
			th.setName("SEND_THREAD");
			th.start();
		}
	}
	
	/******************************************************************************* 핸들러 추가 */
	public GServerSockClient addHandler(ISockHandler handler) {
		mHandlerList.add(handler);
		return this;
	}
	
	/*******************************************************************************  디코더 설정 */
	public GServerSockClient setDecoder(ISockDecoder decoder) {
		mDecoder = decoder;
		return this;
	}
	
	/********************************************************************************  엔코더 설정 */
	public GServerSockClient setEncoder(ISockEncoder encoder) {
		mEncoder = encoder;
		return this;
	}
	
	/**************************************************************************************** 실행 */
	private class ConnectRunnable implements Runnable {

		@Override
		public void run() {
			
			try {
				// The earlier listening socket is closed first, so the new ServerSocket can bind
				// the same port.
				if ( mServerSock != null && mServerSock.isBound() )	{
					mServerSock.close();
				}
				
				mServerSock = new ServerSocket(mPort);
				// A peer still connected is dropped only now, so its receive thread, failing on the
				// close, sees the new listening socket and leaves it alone.
				if ( mSock != null ) {
					mSock.close();
				}
				GLog.trace("서버 생성이 완료되었습니다 " + mServerSock.getInetAddress().toString());
				
				GLog.trace("mPort " + (mServerSock.getInetAddress()).toString());
				// accept blocks this thread until a peer connects; streams are created and
				// CONNECTED is posted only after that.
				mSock = mServerSock.accept();
				
				mDis = new DataInputStream(mSock.getInputStream());
				mDos = new DataOutputStream(mSock.getOutputStream());
				
				// SEND MESSAGE
				mHandler.sendEmptyMessage(CONNECTED);
				
				GLog.trace("소켓 연결이 완료되었습니다 " + mSock.getInetAddress().toString());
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
				
				// Empty messages such as CONNECTED carry no object, so handlers get an empty bean
				// rather than null.
				if ( result == null ) result = new GBean();
				
				switch ( status ) {
					case CONNECTED :
						// The receive thread starts only once CONNECTED reaches this looper, after
						// the connect thread has set mDis, which the thread reads when it starts.
						Thread th = new Thread(mReceive);
						th.setName("RECEIVE_THREAD");
						th.start();
						
						break;
										
					default :
						break;
				}
				
				// Handlers run in the order they were added, and each gets the bean the one before
				// it returned; a null return ends the chain for this message.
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
			
			// Each decode call reads one message from this connection's stream. The loop ends only
			// on an exception, and every exception forces a disconnect and exits the thread, unless
			// connect() has opened a new listening socket since.
			ServerSocket serverSock = mServerSock;
			DataInputStream dis = mDis;
			for (;;) {
				try {
					
					GBean result = mDecoder.decode(dis);
					Message msg = new Message();
					msg.what = RECEIVE;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					if ( mServerSock != null && mServerSock != serverSock ) return;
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
					// If send() set NEW_COMMAND between the poll and this line, the CAS fails and
					// the loop polls again. For example, poll returns null, then send adds B, sees
					// PROCESS and starts no thread; the CAS fails, and the next pass sends B.
					if (state.compareAndSet(PROCESS, STANDBY)) {
						break exit_loop;
					}
				} else {
					// With no encoder set, the polled bean is used up and nothing is posted.
					if ( mEncoder != null ) {
						Message msg = new Message();
						
						try {
							msg.what = SEND;
							GBean result = mEncoder.encode(mDos, params);
							msg.obj = result;
						} catch (Exception e) {
							GLog.trace("전송 실패", e);
							// FAIL_SEND carries the original params instead of an encoder result,
							// so handlers can tell which bean failed.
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
