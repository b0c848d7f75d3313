/*
 * Drives CommandSender, CommandReceiver and PacketCodec against an anonymous UsbDeviceConnection.
 * Its bulkTransfer serves IN reads from a queue and, for each OUT write, queues a reply before
 * returning. Sender and receiver share one CommandHolder: the receiver stores parsed replies
 * there, and the callback or a polling loop reads them. Any receiver a test starts is stopped
 * after it.
 */
package com.lanlevan.usbmanager.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.lanlevan.usbmanager.operate.command.CommandCallback;
import com.lanlevan.usbmanager.operate.command.CommandHolder;
import com.lanlevan.usbmanager.operate.command.CommandReceiver;
import com.lanlevan.usbmanager.operate.command.CommandSender;
import com.lanlevan.usbmanager.operate.entity.UsbEncType;
import com.lanlevan.usbmanager.operate.entity.UsbFrameType;
import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;
import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The USB packet rules: a command gets its reply however fast the device answers, replies split
 * over reads are joined, and packets of any message id or frame type are read.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbProtocolTest {
    private static final UsbEndpoint OUT = new UsbEndpoint(0x01, 2, 512, 0);
    /**
     * Address 0x82 has the USB direction bit set, so this is the device-to-host bulk endpoint;
     * 0x01 above is host-to-device.
     */
    private static final UsbEndpoint IN = new UsbEndpoint(0x82, 2, 512, 0);
    /**
     * Each queued array comes back whole from one IN transfer, so how a test splits bytes across
     * entries is exactly how the receiver sees them.
     */
    private final BlockingQueue<byte[]> reads = new LinkedBlockingQueue<>();
    private CommandReceiver receiver;

    /** A device connection whose IN endpoint gives the queued reads; a command is answered at once. */
    private final UsbDeviceConnection connection = new UsbDeviceConnection(null) {
        @Override
        public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            try {
                // Endpoints are told apart by identity, so only the OUT constant counts as a
                // write.
                if (endpoint == OUT) {
                    // the device answers before the host's write call has returned
                    reads.add(reply(buffer[8], "calibration"));
                    // Holding the write for 100 ms makes the reply readable before sendRequest's
                    // transfer returns.
                    Thread.sleep(100);
                    return length;
                }
                // Returns -1 when nothing is queued within the timeout, as a failed transfer
                // would.
                byte[] read = reads.poll(timeout, TimeUnit.MILLISECONDS);
                if (read == null) return -1;
                System.arraycopy(read, 0, buffer, 0, read.length);
                return read.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    };

    @After
    public void stop() {
        // Stays null in the codec-only test, which starts no receiver.
        if (receiver != null) receiver.stop();
    }

    @Test
    public void aReplyThatComesAtOnceReachesTheCommand() throws Exception {
        CommandHolder holder = new CommandHolder();
        receiver = new CommandReceiver(connection, IN, holder);
        CompletableFuture<String> text = new CompletableFuture<>();
        new CommandSender(connection, OUT, holder).sendRequest(new CommandPacket(UsbMsgId.MSG_CAMERA_PARAM), new CommandCallback() {
            @Override
            public void onResult(CommandPacket packet) {
                text.complete(packet.getText());
            }

            @Override
            public void onError(int code) {
                // An error completes the future too, so the assertion shows the code instead of
                // timing out.
                text.complete("error " + code);
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals("calibration", text.get(3, TimeUnit.SECONDS));
    }

    @Test
    public void repliesSplitOverReadsAreJoined() throws Exception {
        CommandHolder holder = new CommandHolder();
        // No command is sent here, so the holder is told up front which id the replies carry.
        holder.setMsgId(UsbMsgId.MSG_CAMERA_PARAM);
        receiver = new CommandReceiver(connection, IN, holder);
        // Worked sizes: first is 25 bytes and second is 26, so the reads are 18 bytes, then 25
        // (first's last 7 plus second's first 18), then second's last 8.
        byte[] first = reply(6, "first"), second = reply(6, "second");
        // the end of one reply and the start of the next come in the same read
        reads.add(Arrays.copyOf(first, 18));
        byte[] middle = Arrays.copyOfRange(first, 18, first.length + 18);
        System.arraycopy(second, 0, middle, first.length - 18, 18);
        reads.add(middle);
        reads.add(Arrays.copyOfRange(second, 18, second.length));
        long end = System.currentTimeMillis() + 3000;
        // Polls every 10 ms for up to 3 s until the stored reply reads "second", which means both
        // packets were parsed in order.
        while (!(holder.getResponse() != null && "second".equals(holder.getResponse().getText()))) {
            assertTrue("second reply not read", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void packetsOfAnyMessageIdOrFrameTypeAreRead() {
        byte[] unknown = reply(0x99, "");
        assertEquals(UsbMsgId.MSG_UNKNOW, PacketCodec.parseDataPacket(unknown, unknown.length).getMsgId());
        // 0x10006 differs from 6 only above the low 16 bits, yet it must still map to
        // MSG_CAMERA_PARAM.
        byte[] reply = reply(0x10006, "6_725");
        CommandPacket parameters = PacketCodec.parseDataPacket(reply, reply.length);
        assertEquals(UsbMsgId.MSG_CAMERA_PARAM, parameters.getMsgId());
        assertEquals("6_725", parameters.getText());

        // An Annex B start code, then header byte 0x65, whose type bits (5) mark an H.264 IDR
        // slice.
        byte[] unit = {0, 0, 0, 1, 0x65, 7};
        // The 52 header bytes are 8 of magic, three ints, a long and six ints. The length field,
        // 42, counts every byte after it.
        ByteBuffer frame = ByteBuffer.allocate(52 + unit.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.put(PacketCodec.getHeadMagic()).putInt(0).putInt(36 + unit.length).putInt(9).putLong(0)
                .putInt(1440).putInt(720).putInt(30).putInt(48000).putInt(1).putInt(unit.length).put(unit);
        FramePacket packet = PacketCodec.parseFramePacket(frame.array(), frame.capacity());
        // Frame-type value 9 is expected to read as TYPE_END.
        assertEquals(UsbFrameType.TYPE_END, packet.getFrameType());
        assertEquals(1440, packet.getWidth());
        assertEquals(720, packet.getHeight());
        assertEquals(UsbEncType.TYPE_IDR_FRAME, packet.getEncType());
        assertArrayEquals(unit, packet.getData());
    }

    /** A reply packet: magic, message id, length of the rest, result 0, text. */
    private static byte[] reply(int msgId, String text) {
        // The 20 bytes are 8 of magic plus three ints, and the length field counts the result int
        // and the text. Worked example: reply(6, "first") is 25 bytes with length 9.
        return ByteBuffer.allocate(20 + text.length()).order(ByteOrder.LITTLE_ENDIAN).put(PacketCodec.getHeadMagic())
                .putInt(msgId).putInt(4 + text.length()).putInt(0).put(text.getBytes()).array();
    }
}
