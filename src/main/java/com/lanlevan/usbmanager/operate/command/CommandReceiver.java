/*
 * Runs a background thread that keeps reading bulk USB transfers of up to 1024 bytes and
 * reassembles them into command packets, using the header status that PacketCodec reports. When a
 * packet's message id equals the one stored in the shared holder, the thread sets it as the
 * holder's response and calls notify, which wakes the waiting sender. Partial data, and bytes that
 * trail a complete packet, are kept in a 10240-byte buffer, with bufferLength counting the valid
 * bytes. How the next read is handled depends on whether that count is zero. Reading starts in the
 * constructor and ends after stop().
 */
package com.lanlevan.usbmanager.operate.command;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.PacketCodec;
import com.lanlevan.usbmanager.operate.entity.PacketResult;
import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.UsbPacketError;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;

/**
 * 请求接收
 */
public class CommandReceiver {

    private Thread thread;

    private UsbDeviceConnection connection;

    private UsbEndpoint endpoint;

    /**
     * Milliseconds each bulk read may block; this also bounds how long the loop takes to notice
     * stop().
     */
    private final int timeout = 5000;


    /**
     * Accumulation buffer for bytes that do not yet form a complete packet; only its first
     * bufferLength bytes are valid.
     */
    private byte[] buffer;

    private CommandHolder holder;

    /**
     * Volatile so that a stop() call from another thread is seen by the read loop, which exits at
     * its next check.
     */
    private volatile boolean running = true;

    /**
     * Count of pending bytes in buffer; zero means the next read is expected to start at a packet
     * header.
     */
    private int bufferLength;

    private final int bufferSize = 1024 * 10;

    private final int packetSize = 1024 * 1;

    private UsbMsgId msgId;

    Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // Each pass overwrites this array, so any bytes worth keeping are copied into buffer
            // before the next bulkTransfer.
            byte[] readBuffer = new byte[packetSize];
            while (running) {
                if (connection != null && endpoint != null) {
                    int count = connection.bulkTransfer(endpoint, readBuffer, readBuffer.length, timeout);
                    // bulkTransfer returns a negative value on failure or timeout; only positive
                    // counts are processed, and anything else just loops to read again.
                    if(count > 0){
                        UsbLog.info("获取到的数据长度:" + count);
                        // No pending bytes, so the new read is parsed as if it begins with a
                        // packet header.
                        if(bufferLength == 0){
                            PacketResult headerResult = PacketCodec.parseHeader(readBuffer, count);
                            UsbLog.logBytes("CommandReceiver count :" + count + ",usbPacketError :" + headerResult.getError() + ",data :\n" , readBuffer, count);
                            if(headerResult.getError() == UsbPacketError.PACKET_OK){
                                /**
                                 * 一个完整的网络数据包
                                 */
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(readBuffer, count);
                                // Delivery happens under the holder's lock so that the response
                                // and the notify pair with the sender's wait. A packet whose
                                // message id differs from the one the sender registered is logged
                                // and dropped.
                                synchronized (holder){
                                    UsbLog.info("notify");
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                            }else if(headerResult.getError() == UsbPacketError.PACKET_NOT_COMPELET){
                                /**
                                 * 数据未结束符
                                 */
                                System.arraycopy(readBuffer, 0, buffer, bufferLength, count);
                                // The read lacks its end, so its bytes are parked at the start of
                                // buffer and bufferLength becomes count.
                                bufferLength += count;
                            }else if(headerResult.getError() == UsbPacketError.PACKET_OVER){
                                /**
                                 * 具有下一个数据包的网络数据包
                                 */
                                int packetLength = headerResult.getLength();
                                // getLength gives the size of the first complete packet in the
                                // read. A size outside 0..count cannot be split off, so the whole
                                // read is dropped.
                                if(packetLength < 0 || packetLength > count){
                                    UsbLog.info("数据包错误");
                                    continue;
                                }
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(readBuffer, packetLength);
                                if(commandPacket != null){
                                    synchronized (holder){
                                        UsbLog.info("notify");
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                }
                                // Bytes after the first packet belong to the next one and move to
                                // the front of buffer. For example, count 100 with packetLength 60
                                // leaves 40 bytes, so bufferLength becomes 40.
                                System.arraycopy(readBuffer, packetLength, buffer, 0, count - packetLength);
                                bufferLength = count - packetLength + bufferLength;
                            }
                        }else{
                            /**
                             * 命令有数据堆积
                             */
                            UsbLog.info("命令有数据堆积");
                            // With bytes pending, the new read is first parsed on its own to see
                            // whether it begins a fresh packet.
                            PacketResult headerResult = PacketCodec.parseHeader(readBuffer, count);
                            if(headerResult.getError() == UsbPacketError.PACKET_OK){
                                /**
                                 * 一个完整的网络数据包
                                 */
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(readBuffer, count);
                                synchronized (holder){
                                    UsbLog.info("notify");
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        // Pending bytes are discarded only when this standalone
                                        // packet matches the awaited id; otherwise they stay, and
                                        // later reads append to them.
                                        bufferLength = 0;
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                            }else if(headerResult.getError() == UsbPacketError.PACKET_NOT_COMPELET){
                                /**
                                 * 数据堆积时候，数据未结束符
                                 */
                                bufferLength = 0;
                                // A new header has started, so the old pending bytes are abandoned
                                // and this partial packet replaces them.
                                System.arraycopy(readBuffer, 0, buffer, bufferLength, count);
                                bufferLength += count;
                            }else if(headerResult.getError() == UsbPacketError.PACKET_HEAD_NOT_RIGHT){
                                /**
                                 * 数据堆积时候，没有找打数据包头
                                 */
                                if(bufferLength < 0 || bufferLength + count > buffer.length){
                                    bufferLength = 0;
                                }
                                System.arraycopy(readBuffer, 0, buffer, bufferLength, count);
                                bufferLength += count;
                                // The joined bytes are parsed again; for example, 40 pending bytes
                                // plus an 80-byte read gives 120 bytes to test. Any result other
                                // than OK or OVER leaves them pending for the next read.
                                PacketResult bufferedResult = PacketCodec.parseHeader(buffer, bufferLength);
                                if(bufferedResult.getError() == UsbPacketError.PACKET_OK){
                                    CommandPacket commandPacket = PacketCodec.parseDataPacket(buffer, bufferLength);
                                    synchronized (holder){
                                        // The whole buffer formed exactly one packet, so it is
                                        // emptied whether or not the id matched.
                                        bufferLength = 0;
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            UsbLog.info("notify");
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                }else if(bufferedResult.getError() == UsbPacketError.PACKET_OVER){
                                    int bufferedPacketLength = bufferedResult.getLength();
                                    CommandPacket commandPacket = PacketCodec.parseDataPacket(buffer, bufferedPacketLength);
                                    synchronized (holder){
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            UsbLog.info("notify");
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                    if(bufferedPacketLength < 0 || bufferedPacketLength > bufferLength){
                                        bufferLength = 0;
                                    }else{
                                        // Leftover bytes after the packet are shifted to the front
                                        // through a temporary array. With 120 buffered bytes and a
                                        // 100-byte packet, 20 bytes remain and bufferLength
                                        // becomes 20.
                                        byte[] remainder = new byte[bufferLength - bufferedPacketLength];
                                        System.arraycopy(buffer, bufferedPacketLength, remainder, 0, bufferLength - bufferedPacketLength);
                                        System.arraycopy(remainder, 0, buffer, 0, bufferLength - bufferedPacketLength);
                                        bufferLength = bufferLength - bufferedPacketLength;
                                    }
                                }
                            }else if(headerResult.getError() == UsbPacketError.PACKET_OVER){
                                /**
                                 * 具有下一个数据包的网络数据包
                                 */
                                int packetLength = headerResult.getLength();
                                // A fresh header with trailing data replaces whatever was pending;
                                // afterwards only the new read's tail is kept.
                                bufferLength = 0;
                                if(packetLength < 0 || packetLength > count){
                                    UsbLog.info("数据包错误");
                                    continue;
                                }
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(readBuffer, packetLength);
                                synchronized (holder){
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        UsbLog.info("notify");
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                                System.arraycopy(readBuffer, packetLength, buffer, 0, count - packetLength);
                                bufferLength = count - packetLength;

                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The read thread starts at once. Its wake-ups reach only a sender that waits on this same
     * holder instance.
     */
    public CommandReceiver(UsbDeviceConnection connection, UsbEndpoint endpoint, CommandHolder holder) {

        this.holder = holder;
        this.endpoint = endpoint;
        this.connection = connection;
        buffer = new byte[bufferSize];
        bufferLength = 0;

        thread = new Thread(readTask);
        thread.start();
    }

    public void setMsgId(UsbMsgId msgId){
        this.msgId = msgId;
    }

    /**
     * Only clears the flag; the thread ends after its current bulkTransfer returns, which can take
     * up to the 5000 ms timeout.
     */
    public void stop(){
        this.running = false;
    }
}
