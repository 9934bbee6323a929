/*
 * Wraps a native magnetic card reader library behind the AclasDevice open, read, write and close
 * calls. AclasOpen picks a device path and opens it natively with retries, and sets the opened
 * flag that gates reading and writing. The first AclasRead with type 0 starts a CardReader thread
 * that polls startRead and readData and packs the three returned strings into one pending payload
 * under a lock. Later AclasRead calls take and clear that payload. AclasRead with type 1, or
 * AclasClose, stops the thread.
 */
package norlavio;

import CommDevice.CommDevice_2;
import CommDevice.USBPort;

import java.util.concurrent.locks.ReentrantLock;

public class aclasMagcardApi implements AclasDevice {
	static {
		// Every native method below depends on this library, which is loaded once when the class
		// is loaded.
		System.loadLibrary("AclasArmPos");
	}

	private boolean opened = false;
	private CardReader m_CreaderThread = null;
	private final String TAG = "AclasMagcard";
	private boolean m_needStopRedThread = false;
	
	public native int read(String[] str);
	private native int openWithDevice(CommDevice_2 dev);
	public native int beep();
	public native void close();
	private native int startRead();
	private native int readData(String []str);
	
	@Override
	public int AclasOpen(String path) {
		int iret = -1;
		String pathMagcard = null;
		// Failures check the count before decrementing, so attempts run at counts 5 down to 0: six
		// tries with 500 ms sleeps, after which the last negative result is returned.
		int retryCount = 5;
		while(true) {
			if(path==null || path.isEmpty()) {
				pathMagcard = USBPort.getDeviceName(1);
			}
			else {
				pathMagcard = path;
			}
			// With an empty path the native open gets a null port.
			USBPort magcardPort = pathMagcard.length()>0 ? new USBPort("",pathMagcard,"") : null;
			AclasTool.showLog(TAG, "Open Magcard str:"+pathMagcard);
			String VMCApath = USBPort.getDeviceName(4);
			String armType = System.getProperty("os.arch").toUpperCase();
			boolean bIsArm = armType.contains("ARM");
			boolean newType = bIsArm && VMCApath.length()==0;
			// on ARM without a device at index 4 the reader thread is interrupted instead of joined
			m_needStopRedThread = newType;
			iret = openWithDevice(magcardPort);
			// AclasRead and AclasWrite both return -1 unless this is true.
			opened = iret < 0 ? false : true;
			
			if(iret >= 0) break;
			else {
				try {
					Thread.sleep(500);
				}
				catch (Exception e) {}
				if(retryCount <=0) break;
				retryCount -=1;
			}
		}
		
		return iret;
	}

	@Override
	public void AclasClose() {
		opened = false;
		// Stopping the poller first keeps its native readData calls from running alongside close()
		// when stopThread joins.
		if(m_CreaderThread!=null) {
			m_CreaderThread.stopThread();
			m_CreaderThread=null;
		}
		close();
	}

	@Override
	public int AclasWrite(byte cbuf[], int len, int type) {
		if(opened && type==0) {
			beep();
			return 0;
		}
		
		return -1;
	}
	
	final class CardReader extends Thread{
		private String []strBuf = new String[3];
		private aclasMagcardApi m_caller = null;
		private volatile boolean IsRunning = false;
		private ReentrantLock m_lock = new ReentrantLock();
		/**
		 * Latest built payload, null when none is pending or it was already taken. A new read
		 * overwrites one not yet taken.
		 */
		private byte []orgPayload = null;
		/**
		 * Hands out a copy and clears the field under m_lock, so each payload is returned at most
		 * once.
		 */
		private byte[]gePayload() {
			byte[]rtnPayload=null;
			m_lock.lock();
			if(orgPayload!=null) {
				rtnPayload = new byte[orgPayload.length];
				System.arraycopy(orgPayload, 0, rtnPayload, 0, orgPayload.length);
				orgPayload=null;
			}
			m_lock.unlock();
			return rtnPayload;
		}
		// joins the three tracks with ';' separators
		private synchronized void buildPayload(){
			try {
				m_lock.lock();
				byte[]orgStr1=null;
				int payloadLen=0;
				if(strBuf[0]!=null) {
					orgStr1 = strBuf[0].getBytes();
					payloadLen +=orgStr1.length;
				}
				byte[]orgStr2=null;
				if(strBuf[1]!=null) {
					orgStr2 = strBuf[1].getBytes();
					payloadLen +=orgStr2.length;
				}
				byte[]orgStr3=null;
				if(strBuf[2]!=null) {
					orgStr3 = strBuf[2].getBytes();
					payloadLen +=orgStr3.length;
				}
				
				// Two separators are always added; "AB", null, "C" gives 2+0+1+2 = 5 bytes,
				// "AB;;C". Text uses the platform default charset.
				payloadLen+=2;
				orgPayload = new byte[payloadLen];
				int destPos=0;
				if(orgStr1!=null) {
					System.arraycopy(orgStr1, 0, orgPayload, destPos, orgStr1.length);
					destPos += orgStr1.length;
				}
				orgPayload[destPos++]=';';
				if(orgStr2!=null) {
					System.arraycopy(orgStr2, 0, orgPayload, destPos, orgStr2.length);
					destPos += orgStr2.length;
				}
				orgPayload[destPos++]=';';
				if(orgStr3!=null) {
					System.arraycopy(orgStr3, 0, orgPayload, destPos, orgStr3.length);
					destPos += orgStr3.length;
				}
				m_lock.unlock();
				return ;
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public final void run() {
			while(IsRunning) {
				if(m_caller.startRead()==0) {
					// After startRead returns 0, readData is tried up to 10 times 400 ms apart,
					// about 4 s, before startRead runs again.
					int retryCount=10;
					while(IsRunning) {
						if(retryCount<=0) break;
						retryCount--;
						if(m_caller.readData(strBuf)>0) {
							buildPayload();
							break;
						}
						if(IsRunning) {
							try {
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				try {
					Thread.sleep(50);
				}catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		CardReader(){
			m_caller = aclasMagcardApi.this;
		}
		public final synchronized void start() {
			// Set before super.start so run does not see false and exit at once.
			IsRunning = true;
			super.start();
		}
		public final synchronized void stopThread() {
			// Clearing the flag ends both loops at their next check; join waits out a pending
			// sleep, while interrupt cuts it short.
			IsRunning = false;
			try {
				if(m_caller.m_needStopRedThread)
					interrupt();
				else
					join();
				AclasTool.showLog(TAG, "stopThread after");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public final synchronized byte[] takePayload() {
			return gePayload();
		}
	}
	
	/**
	 * Opens device index 1 once, without retries, and leaves opened unchanged.
	 */
	public int open() {
		String path = USBPort.getDeviceName(1);
		USBPort magcardPort = null;
		if(path.length() > 0)
			magcardPort = new USBPort(null,path,null);
		return openWithDevice(magcardPort);
	}
	
	@Override
	public int AclasRead(byte cbuf[], int type) {
		if(opened && type==0) {
			int len = -1;
			// The thread starts on the first read, so that call usually finds no payload and
			// returns -1.
			if(m_CreaderThread==null) {
				m_CreaderThread = new CardReader();
				m_CreaderThread.start();
			}
			byte[]data = m_CreaderThread.takePayload();
			if(data!=null) {
				len = data.length;
				// Data longer than cbuf is cut to cbuf.length.
				if(len > cbuf.length) {
					len = cbuf.length;
					AclasTool.showError(TAG, "AclasRead in len error!!!!!!!!!!");
				}
				System.arraycopy(data, 0, cbuf, 0, len);
				return len;
			}
			return len;
		}
		else if(type==1) {
			if(m_CreaderThread!=null) {
				m_CreaderThread.stopThread();
				m_CreaderThread=null;
			}
		}

		return -1;
	}
}
