/*
 * Declares native card operations: opening over a CommDevice_2, reading card numbers,
 * authenticating a block with a key, setting a block password, reading and writing blocks, and
 * beeping. All of them run in the library loaded when the class initialises.
 */
package norlavio;

import CommDevice.CommDevice_2;

public class Rfid {
    static {
        System.loadLibrary("AclasArmPos");
    }
    public native int open(CommDevice_2 dev);
    public native String ReadCardNo();
    public native String ReadCardNoNew();
    public native boolean AuthKey(int blockNo, byte[] bsKey);
    public native boolean SetCardPsw(int blockNo, byte[] bsOldPsw);
    public native byte[] ReadCardBlock(int blockNo);
    public native boolean WriteCardBlock(int blockNo, byte[] blockdata);
    public native int beep();
    public native int close();
    public native int beepWithDevice(CommDevice_2 dev);

}
