/*
 * Tests St_MsgInfo.getBytes: each set field becomes a length byte that counts itself, an id byte
 * and then the text. For example, "Milk" gives 6, 1 and its four bytes. With no field set, the
 * result is null.
 */
package norlavio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;

public class St_MsgInfoTest {
    @Test
    public void encodesEachNonEmptyFieldAsLengthIdText() {
        St_MsgInfo msg = new St_MsgInfo();
        assertNull(msg.getBytes());
        msg.strPLUName = "Milk";
        msg.strPriceUnit = "kg";
        msg.strCode = "123";
        assertArrayEquals(new byte[]{6, 1, 'M', 'i', 'l', 'k', 4, 9, 'k', 'g', 5, 20, '1', '2', '3'}, msg.getBytes());
    }

    @Test
    public void cutsALongFieldSoItsLengthByteLeadsToTheNextField() {
        St_MsgInfo msg = new St_MsgInfo();
        char[] name = new char[300];
        Arrays.fill(name, 'A');
        msg.strPLUName = new String(name);
        msg.strPrice = "1";
        byte[] bytes = msg.getBytes();
        // The first length byte, read unsigned, is the offset of the price field {3, 2, '1'}.
        int next = bytes[0] & 0xFF;
        assertArrayEquals(new byte[]{3, 2, '1'}, Arrays.copyOfRange(bytes, next, bytes.length));
    }
}
