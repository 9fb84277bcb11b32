/*
 * Passes one result from a worker thread to a reader. setResponse stores status, bytes and mode
 * and calls notifyAll, while read waits on the same monitor until ready is set, copies the bytes
 * into the caller's buffer and may remap the status. Both methods synchronize on the instance, so
 * the flag and fields are seen consistently across threads.
 */
package kr.co.dratelix.api.net;

import kr.co.dratelix.api.codec.FileLogger;
import kr.co.dratelix.api.codec.PacketUtils;
import kr.co.dratelix.api.transport.ResponseChannel;

public final class ResponseReader implements ResponseChannel
{
    private int status;
    private byte[] data;
    private int mode;
    private boolean ready;

    public ResponseReader()
    {
        // -99 is what read returns if it is interrupted before any response has been set.
        status = -99;
        data = null;
        this.ready = false;
    }

    public final synchronized void setResponse(int result, byte[] response, int mode)
    {
        ready = true;
        status = result;
        data = response;
        this.mode = mode;
        // ready is set before notifyAll, so a woken reader leaves its loop instead of waiting
        // again.
        notifyAll();
    }

    @Override
    public final synchronized int read(byte[] dst)
    {
        byte[] buf;

        // An interrupt is logged, kept on the thread, and ends the wait with -99.
        while (ready == false)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                FileLogger.writeLog(decodeString(0, (byte) -encodedBytes[4], (byte) 0), decodeString(0, 3, (byte) -encodedBytes[20]));
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return status;
            }
        }

        // dst must be at least data.length bytes long, and data must have been set non-null, or
        // arraycopy throws.
        System.arraycopy(data, 0, dst, 0, data.length);

        // Status -12 is remapped. It becomes 5 when the extracted field matches the decoded
        // command, mode is 3 and the four bytes at offset 48 equal one of four decoded codes;
        // otherwise it becomes 3.
        if (status == -12)
        {
            buf = new byte[4];

            new PacketUtils();
            byte[] cmd = PacketUtils.extractField(dst, 1024, 1);
            System.arraycopy(dst, 48, buf, 0, 4);
            String sCmd = new String(cmd);
            
            // seedValue & 5 is 219 & 5 = 1, so decodeString gets lengthSeed 1 and yields a
            // four-char string, and the second argument becomes 0.
            if ((sCmd.equals(decodeString((byte) (seedValue & 5), (byte) ((byte) (seedValue & 5) - 1), (byte) (43 | ((byte) (seedValue & 5) - 1)))) == true) && (mode == 3))
            {
                String code = new String(buf);

                if (code.equals(decodeString((byte) (seedValue & 5), (byte) encodedBytes[25], (byte) (33 | encodedBytes[25]))) == true)
                {
                    status = 5;
                }
                else if (code.equals(decodeString((byte) (seedValue & 5), (byte) (seedValue & 5), (byte) 42)) == true)
                {
                    status = 5;
                }
                else if (code.equals(decodeString((byte) (seedValue & 5), (byte) encodedBytes[26], (byte) 41)) == true)
                {
                    status = 5;
                }
                else if (code.equals(decodeString((byte) (seedValue & 5), (byte) -encodedBytes[9], (byte) 40)) == true)
                {
                    status = 5;
                }

            }

            if (status == -12)
                status = 3;
        }

        return status;
    }
	private static int seedValue = 219;
    private static final byte[] encodedBytes;

    /**
     * Length is 10 - 6 * lengthSeed, so 0 gives ten chars and 1 gives four. The first char is 91 -
     * valueSeed, and each next one subtracts table[index] + 7, with index starting at 3 *
     * indexSeed + 4.
     */
    private static String decodeString(int lengthSeed, int indexSeed, byte valueSeed) {
        int length = 10 - lengthSeed*6;
        byte[] table = encodedBytes;
        byte[] chars = new byte[length];
        int index = indexSeed*3 + 4;
        int value = 91 - valueSeed;
        int pos = 0;

        while (true) {
            chars[pos] = (byte) value;
            pos++;
            if (pos == length)
                break;
            value = value - table[index] - 7;
            index++;
        }
        
        return new String(chars, 0).intern();
    }
    
    static
    {
        byte[] b = new byte[] {16, -64, 119, 119, -7, -7, -7,
                -7, -7, -6, -6, -7, -6, 15, -15, -18,
                45, -44, -20, -7, -4, -10, -5, -7, -6,
                10, 2, -24, 30, -24, -25, -6, -11, -17,
                -8, -7, -6 };

        encodedBytes = b;
    }
}
