package norlavio.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class St_MsgInfo {

	public String strPLUName = "";// id=1
	public String strPrice = ""; // 标签单价 id=2
	public String strWeightNet = "";//标签重量 id=3
	public String strTotal = "";//标签总价 id=4
	public String strWeightUnit = "";//称量单位 id=8
	public String strPriceUnit = "";//报价单位 id=9
	public String strWeightTare = "";//皮重 id=10
	public String strPkgWeight = "";// id=12
	public String strPkgPrice = "";// id=13
	public String strPrintAuto = "";//自动打印 id=14
	public String strFlagTare = "";// id=15
	public String strFlagZero = "";// id=16
	public String strPriceLock ="";// 锁定标志, id=17
	public String strFlagStable = "";//稳定标志 id=18
	public String strNetWork = "";//id=19
	public String strCode = "";//条码信息 id=20
	
	/**
	 * Encodes every non-empty field as [length][id][GB18030 text]; ids 5, 6, 7 and 11 are always empty.
	 */
	public byte[] getBytes() {
		List<String>data = new ArrayList<String>(Arrays.asList(strPLUName, strPrice, strWeightNet, strTotal,"",
				"", "", strWeightUnit, strPriceUnit, strWeightTare, "", strPkgWeight, strPkgPrice, strPrintAuto,
				strFlagTare,strFlagZero,strPriceLock,strFlagStable,strNetWork,strCode));
		// The sizing pass uses id 0 because a field's encoded length does not depend on its id.
		int len=0;
		for(String sub:data) {
			byte[] encoded = encodeField(0, sub);
			if(encoded!=null) len+=encoded.length;
		}
		if(len > 0) {
			byte[]rtnPayload = new byte[len];
			byte[]oneMember;
			int dstPos=0;
			for(int i=0;i<data.size();i++) {
				// Ids are list position plus one, so the empty placeholders keep strPriceUnit at 9
				// and strCode at 20.
				oneMember = encodeField(i+1,data.get(i));
				if(oneMember!=null) {
					System.arraycopy(oneMember, 0, rtnPayload, dstPos, oneMember.length);
					dstPos+=oneMember.length;
				}
			}
			
			return rtnPayload;
		}
		
		// null when every field is empty.
		return null;
	}
	
	private static byte[] encodeField(int id , String strField) {
		byte rtnPayload[] = null;
		if(strField!=null && strField.length()>0) {
			byte []data;
			try {
				data = strField.getBytes("GB18030");
				// Text is cut to 253 bytes, so the first byte, which counts the two header bytes too,
				// stays within 255: "12.5" gives 6, id, then 4 text bytes.
				int len = data.length>253 ? 253 : data.length;
				rtnPayload = new byte[len+2];
				rtnPayload[0]=(byte)(len+2);
				rtnPayload[1]=(byte)id;
				System.arraycopy(data, 0, rtnPayload, 2, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rtnPayload;
	}
}
