/*
 * Holds serial port settings as public fields, with constants for the values of each. Baud
 * constants equal their rate in bits per second, data-bit constants equal the bit count, and stop
 * and parity values are small codes. The no-argument constructor sets every field to -1, and the
 * copy constructor copies each field from another instance.
 */
package norlavio.data;

public class St_SerialPortPara2 {
	/**
	 * 波特率 
	 */
	public static final int BAUD1200 = 1200;
	public static final int BAUD1800 = 1800;
	public static final int BAUD2400 = 2400;
	public static final int BAUD4800 = 4800;
	public static final int BAUD9600 = 9600;
	public static final int BAUD19200 = 19200;
	public static final int BAUD38400 = 38400;
	public static final int BAUD57600 = 57600;
	public static final int BAUD115200 = 115200;
	public static final int BAUD230400 = 230400;
	public static final int BAUD460800 = 460800;
	public static final int BAUD500000 = 500000;
	public static final int BAUD576000 = 576000;
	public static final int BAUD1000000 = 1000000;
	public static final int BAUD600 = 600;
	
	/**
	 * 数据位
	 */
	public static final int CS8 =8;
	/**
	 * Derived from CS8, so CS7 is 7, CS6 is 6 and CS5 is 5.
	 */
	public static final int CS7 =(CS8-1);
	public static final int CS6 =(CS8-2);
	public static final int CS5 = (CS8-3);
	
	/**
	 * 停止位
	 */
	public static final int STOPONE =1;
	/**
	 * Equals 2.
	 */
	public static final int STOPTWO =(STOPONE+1);

	/**
	 * 校验位
	 */
	public static final int PARNone =0;
	public static final int PAROdd = 1;
	public static final int PAREven =2;
	public static final int PARMark =3;
	public static final int PARSpace =4;
	
	/*
	 * 串口属性
	 */
	public int iBaudrate;/* 波特率 */
	public int iSize;/* 数据位 */
	public int iStop;/* 停止位 */
	public int iParity;/* 校验位 */
	public byte bRTSCTS;/* 硬件流控 */
	public byte bDTRDSR;/* 硬件流控 */
	public byte bXONXOFF;/* 软件流控 */

	/**
	 * -1 matches none of the constants above.
	 */
	public St_SerialPortPara2() {
		iBaudrate=-1;
		iSize = -1;
		iParity = -1;
		iStop = -1;
		bDTRDSR = -1;
		bRTSCTS = -1;
		bXONXOFF = -1;		
	}
	
	public St_SerialPortPara2(St_SerialPortPara2 para) {
		this.iBaudrate = para.iBaudrate;
		this.iSize = para.iSize;
		this.iParity = para.iParity;
		this.iStop = para.iStop;
		this.bDTRDSR = para.bDTRDSR;
		this.bRTSCTS = para.bRTSCTS;
		this.bXONXOFF = para.bXONXOFF;
	}
}
