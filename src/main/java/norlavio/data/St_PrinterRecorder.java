/*
 * Holds four printer integers passed through the constructor and exposed as public fields.
 */
package norlavio.data;

public class St_PrinterRecorder {
	public int iSpeed;
	public int iChroma;
	public int iPrnLength;
	public int iCutCnt;
	public St_PrinterRecorder(int iSpeed,int iChroma,int iPrnLength,int iCutCnt) {
		this.iSpeed = iSpeed;
		this.iChroma = iChroma;
		this.iPrnLength = iPrnLength;
		this.iCutCnt = iCutCnt;
	}
}
