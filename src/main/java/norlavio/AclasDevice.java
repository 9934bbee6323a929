package norlavio;

/**
 * A device of the terminal driven through open, close, write and read; cmd and type pick the kind
 * of data each driver handles.
 */
public interface AclasDevice {
    int AclasOpen(String param);

    void AclasClose();

    int AclasWrite(byte[] data, int length, int cmd);

    int AclasRead(byte[] buff, int cmd);
}
