/*
 * Wraps a serial device as Java file streams. Each constructor records the device path with either
 * a baud rate and flags or a parameter object, first granting read/write access through su when
 * needed. openCom later calls the matching native open and builds input and output streams on the
 * returned descriptor. m_iTypeOpen records which constructor ran so openCom picks the right native
 * call, and the streams stay null until an open succeeds.
 */
package norlavio;

import norlavio.data.St_SerialPortPara;
import norlavio.data.St_SerialPortPara2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("unused")
public class SerialPort {
    private File mdevice = null;
    private int mbaudrate, mflags;
    private St_SerialPortPara2 mPara2 = null;
    private St_SerialPortPara mPara = null;
    private int m_iTypeOpen = 0; //0:open1   1:OpenbyPara 2:OpenbyPara2
    /**
     * Descriptor from the native open; both streams wrap it, so they share one device handle.
     */
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    // JNI
    public native void close();
    /**
     * openCom and openFinger treat a null descriptor from these calls as failure and throw
     * IOException.
     */
    private static native FileDescriptor open(String path, int baudrate, int flags);
    private static native FileDescriptor openFinger(String path, int baudrate, int flags);
    private static native FileDescriptor openByPara(String path, int flags, St_SerialPortPara  Para);
    private static native FileDescriptor openByPara2(String path, int flags, St_SerialPortPara2  Para);

    static {
        System.loadLibrary("AclasArmPos");
    }

    /**
     * Records settings only; the device is opened later by openCom or openFinger. An existing
     * device the process cannot read or write is chmod-ed to 666 through su. A failing su, a
     * non-zero exit or still-missing access raises SecurityException, and a null or missing device
     * skips the check.
     */
    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (device != null) {
            if (device.exists()) {
                if (!device.canRead() || !device.canWrite()) {
                    try {
                        Process su = Runtime.getRuntime().exec("/system/bin/su");
                        String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                                + "exit\n";
                        // The command text goes to su's stdin; waitFor then blocks until su exits
                        // after the trailing exit line.
                        su.getOutputStream().write(cmd.getBytes());
                        if ((su.waitFor() != 0) || !device.canRead()
                                || !device.canWrite()) {
                            throw new SecurityException();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new SecurityException();
                    }
                }
            }
        }
        mdevice = device;
        mbaudrate = baudrate;
        mflags = flags;
        m_iTypeOpen = 0;

    }

    /**
     * Same permission step as the baud-rate constructor. Keeps a new St_SerialPortPara built from
     * para and marks openCom to use openByPara; mbaudrate stays 0 here.
     */
    public SerialPort(File device, int flags, St_SerialPortPara para) throws SecurityException, IOException {
        if (device != null) {
            if (device.exists()) {
                if (!device.canRead() || !device.canWrite()) {
                    try {
                        Process su = Runtime.getRuntime().exec("/system/bin/su");
                        String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                                + "exit\n";
                        su.getOutputStream().write(cmd.getBytes());
                        if ((su.waitFor() != 0) || !device.canRead()
                                || !device.canWrite()) {
                            throw new SecurityException();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new SecurityException();
                    }
                }
            }
        }
        this.mdevice = device;
        this.mflags = flags;
        this.mPara = new St_SerialPortPara(para);
        this.m_iTypeOpen = 1;

    }


    /**
     * Like the previous constructor, but for St_SerialPortPara2 and openByPara2.
     */
    public SerialPort(File device, int flags, St_SerialPortPara2 para) throws SecurityException, IOException {
        if (device != null) {
            if (device.exists()) {
                if (!device.canRead() || !device.canWrite()) {
                    try {
                        Process su = Runtime.getRuntime().exec("/system/bin/su");
                        String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                                + "exit\n";
                        su.getOutputStream().write(cmd.getBytes());
                        if ((su.waitFor() != 0) || !device.canRead()
                                || !device.canWrite()) {
                            throw new SecurityException();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new SecurityException();
                    }
                }
            }
        }
        this.mdevice = device;
        this.mflags = flags;
        this.mPara2 = new St_SerialPortPara2(para);
        this.m_iTypeOpen = 2;
    }

    /**
     * Dispatches on m_iTypeOpen and creates the streams only for a non-null descriptor. A null
     * device only logs and leaves the streams unset, so the getters then return null.
     */
    public void openCom() throws IOException {
        if (this.mdevice != null) {
            switch (m_iTypeOpen) {
                case 0:
                    this.mFd = open(this.mdevice.getAbsolutePath(), this.mbaudrate, this.mflags);
                    break;
                case 1:
                    this.mFd = openByPara(this.mdevice.getAbsolutePath(), this.mflags, this.mPara);
                    break;
                case 2:
                    this.mFd = openByPara2(this.mdevice.getAbsolutePath(), this.mflags, this.mPara2);

                    break;
                default:
                    break;
            }
            if (this.mFd == null) {
                AclasTool.showError("AclasSerialPort", "native open returns null");
                throw new IOException();
            }
            this.mFileInputStream = new FileInputStream(this.mFd);
            this.mFileOutputStream = new FileOutputStream(this.mFd);
        } else {
            AclasTool.showError("AclasSerialPort", "mdevice null!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Uses the baud rate and flags from the first constructor; after either parameter constructor,
     * mbaudrate is still 0.
     */
    public void openFinger() throws IOException {
        if (this.mdevice != null) {
            this.mFd =  openFinger(this.mdevice.getAbsolutePath(), this.mbaudrate, this.mflags);
            if (this.mFd == null) {
                AclasTool.showError("AclasSerialPort", "native open returns null");
                throw new IOException();
            }
            this.mFileInputStream = new FileInputStream(this.mFd);
            this.mFileOutputStream = new FileOutputStream(this.mFd);
        } else {
            AclasTool.showError("AclasSerialPort", "mdevice null!!!!!!!!!!!!!!!");
        }
    }

    /**
     * Null until openCom or openFinger succeeds.
     */
    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

}
