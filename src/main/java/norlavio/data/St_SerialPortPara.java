package norlavio.data;

import java.util.Arrays;

/**
 * Serial port settings in the layout of a termios structure.
 */
public class St_SerialPortPara {
	public St_SerialPortPara() {
		Arrays.fill(c_cc, (byte)0);
	}
	public St_SerialPortPara(St_SerialPortPara other) {
		c_iFlag=other.c_iFlag;
		c_oFlag=other.c_oFlag;
		c_cFlag=other.c_cFlag;
		c_lFlag=other.c_lFlag;
		c_line=other.c_line;
		// Copies into this object's own array, so changing one object's control characters never
		// affects the other.
		System.arraycopy(other.c_cc, 0, c_cc, 0, c_cc.length);
	}
	public int c_iFlag=-1; /* input mode flags */
	public int c_oFlag=-1; /* output mode flags */
	public int c_cFlag=-1; /* control mode flags */
	public int c_lFlag=-1; /* local mode flags */
	public byte c_line=-1; /* line discipline */
	public byte c_cc[] = new byte[19]; /* control characters */
}
